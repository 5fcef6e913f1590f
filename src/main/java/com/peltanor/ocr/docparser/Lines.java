package com.peltanor.ocr.docparser;

/** 
 * This class is the one in charge of managing the document lines of text
 */


public class Lines {

	/**
	 * A single cursor over the lines; callers move it themselves with setLinePointer.
	 */
	private String[] lines;
	private int linePointer = 0;
	
	/**
	 * Creates the holder for the given document lines
	 */

	public Lines(String[] lines) {
		this.lines = lines;
	}
	
	/**
	 * This method returns the quantity of lines in the document
	 * @return The document lines count
	 */
	
	public int getCount() {
		return lines.length;
	}
	
	/**
	 * This method returns the line in the specified position
	 * @param index The index of the line to be returned
	 * @return The line
	 */
	
	public String getLine(int index) {
		
		if (index >= lines.length)
			return "";
		else
			return lines[index];
	}
	
	/**
	 * Current line in the document
	 * @return The line
	 */
	
	public String getCurrentLine() {
		return getLine(getLinePointer());
	}
	
	/**
	 * Checks if there is a page break (\f) in the current line
	 * @return True if the line is a page break
	 */
	
	public boolean isPageBreak() {
		return isPageBreak(getLinePointer());
	}
	
	/**
	 * Checks if there is a page break (\f) in the line in the specified position
	 * @param index The index of the line to be checked
	 * @return True if the line is a page break
	 */
	
	public boolean isPageBreak(int index) {
		if (index >= getCount())
			return false;
		else {
			return getLine(index).equals("\f");
		}
	}
	
	/**
	 * Checks if the end of the document lines has been reached in the current line
	 * @return True if the end has been reached
	 */
	
	public boolean endReached() {
		return endReached(getLinePointer());
	}
	
	/**
	 * Checks if the end of the document lines has been reached in the specified position
	 * @param index The index of the line to be checked
	 * @return True if the end has been reached
	 */
	
	public boolean endReached(int index) {
		
		if (index >= lines.length)
			return true;
		else
			return false;
	}

	/**
	 * Get the actual pointer value
	 * @return The current position of the line pointer
	 */
	
	public int getLinePointer() {
		return linePointer;
	}

	/**
	 * Set the actual pointer to the specified position
	 * @param linePointer The new position of the line pointer
	 */
	
	public void setLinePointer(int linePointer) {
		this.linePointer= linePointer;
	}
	
	
}
