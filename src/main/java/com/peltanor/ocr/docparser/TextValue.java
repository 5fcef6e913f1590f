/*
 * Holds a piece of text with its start and end positions and the line it was found on; the line
 * index stays -1 until it is set.
 */
package com.peltanor.ocr.docparser;

public class TextValue {
	private int start=0;
	private int end=0;
	private String value="";
	private int lineIndex=-1;
	
	public TextValue (){}
	
	public TextValue (String v, int s, int e){
		// Reversed bounds are swapped so start never exceeds end: (v, 9, 4) stores start 4 and end
		// 9.
		if (s<e) {
			start=s;
			end=e;
		} else {
			start=e;
			end=s;
		}
		value=v;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int i) {
		start = i;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int i) {
		end = i;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String string) {
		value = string;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public void setLineIndex(int i) {
		lineIndex = i;
	}

}
