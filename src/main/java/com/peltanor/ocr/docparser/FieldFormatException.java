/*
 * Reports a field with the wrong format, keeping the section, field and repetition for the
 * getters; the message embeds all three, e.g. "Field date in repetition 2 of section items has
 * wrong format".
 */
package com.peltanor.ocr.docparser;

public class FieldFormatException extends DocParseException {

	private String sectionName;
	private String fieldName;
	private int repetition;

	public FieldFormatException(String sectionName, String fieldName, int repetition) {
		super("Field "+fieldName+" in repetition "+repetition+" of section "+sectionName+" has wrong format");

		this.sectionName=sectionName;
		this.fieldName=fieldName;
		this.repetition=repetition;
	}

	public String getErrorName() {
		return "FieldFormatError";
	}
	
	public String getSectionName() {
		return sectionName;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public int getRepetition() {
		return repetition;
	}
}
