package com.peltanor.ocr.tess3;

public class EText {

  private String text;

  public void setString(String THEtext) {
    // Every stored text gets one trailing space, so "ab" is returned as "ab ".
    this.text = THEtext + " ";
  }

  public String getText(){
    return text;
  }
}
