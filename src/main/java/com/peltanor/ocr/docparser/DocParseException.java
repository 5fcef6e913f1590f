/*
 * Checked parsing error whose default accessors report no section or field and a repetition of -1.
 */
package com.peltanor.ocr.docparser;

public class DocParseException extends Exception {

	public DocParseException(String msg) {
		super(msg);
	}

	public String getErrorName() {
		return "DocParseException";
	}
	
	public String getSectionName() {
		return "";
	}
	
	public String getFieldName() {
		return "";
	}
	
	public int getRepetition() {
		return -1;
	}
}
