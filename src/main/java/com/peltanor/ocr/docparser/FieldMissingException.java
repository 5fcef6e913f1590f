/*
 * Reports a field not found in one repetition of a section, keeping the section, field and
 * repetition for the getters; the message reads e.g. "Field total in repetition 0 of section
 * footer not Found".
 */
package com.peltanor.ocr.docparser;

public class FieldMissingException extends DocParseException {

	private String sectionName;
	private String fieldName;
	private int repetition;

	public FieldMissingException(String sectionName, String fieldName, int repetition) {
		super("Field "+fieldName+" in repetition "+repetition+" of section "+sectionName+" not Found");

		this.sectionName=sectionName;
		this.fieldName=fieldName;
		this.repetition=repetition;
	}

	public String getErrorName() {
		return "FieldMissingError";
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
