package com.peltanor.ocr.tess3;

public class EText {

  private String text;

  public void setString(String THEtext) {
    this.text = THEtext;
  }

  public String getText(){
    return text;
  }
}
