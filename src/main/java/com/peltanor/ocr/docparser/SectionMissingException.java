/*
 * An error naming a section not found in the input; it belongs to no field or repetition, so
 * getFieldName gives an empty string and getRepetition gives -1.
 */
package com.peltanor.ocr.docparser;

public class SectionMissingException extends DocParseException {
  private String sectionName;

  public SectionMissingException ( String sectionName ) {
    super("Section " + sectionName + " not found");
    this.sectionName = sectionName;
  }

  public String getErrorName () {
    return "SectionMissingError";
  }

  public String getSectionName() {
    return sectionName;

  }

  public String getFieldName() {
    return "";

  }

  public int getRepetition () {
    return -1;
  }

}
