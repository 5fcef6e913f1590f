/*
 * Holds the recognized text of one page as a single string, null until setString is called.
 */
package com.peltanor.ocr.tess3;

public class EText {

  private String text;

  public void setString(String text) {
    this.text = text;
  }

  public String getText(){
    return text;
  }
}
