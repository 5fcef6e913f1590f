/*
 * Holds one recognized character as plain mutable fields: its code, bounding box edges, font
 * index, confidence, point size, a count of preceding blanks and a formatting byte. The getters
 * and setters work on the same public fields, and copy lets a container keep its own instance
 * apart from the caller's.
 */
package com.peltanor.ocr.tess;

/**
 * This object is used internally, it is like a eText cut in pieces.
 * every character with its position, size, font etc...
 */

public class EANYCODEChar{

  /**
   * Only the low byte of this value reaches the text that EText.getText builds, because it casts
   * the code to a byte.
   */
  public int charCode;

  //bounding rectangle
  public short left, right, top, bottom;

  //Meta Data
  public short fontIndex;
  /**
   * EText.getText writes this many spaces before the character; zero adds none.
   */
  public byte confidence, pointSize,blanks = 0;
  /**
   * In EText.getText, bit 0x40 set here makes a newline follow the character.
   */
  public byte formatting;

  /**
   * Copies every field; all of them are primitives, so a change to the duplicate never alters this
   * object.
   */
  public EANYCODEChar copy(){
    EANYCODEChar newChar = new EANYCODEChar();
    newChar.blanks = this.blanks;
    newChar.left = this.left;
    newChar.right = this.right;
    newChar.top = this.top;
    newChar.bottom = this.bottom;
    newChar.charCode = this.charCode;  // utf 8 code
    newChar.fontIndex = this.fontIndex;
    newChar.confidence = this.confidence;
    newChar.pointSize = this.pointSize;
    newChar.formatting = this.formatting;
    return (newChar);
  }

  public int getCharCode() {
    return charCode;
  }

  public void setCharCode(int charCode) {
    this.charCode = charCode;
  }

  public short getLeft() {
    return left;
  }

  public void setLeft(short left) {
    this.left = left;
  }

  public short getRight() {
    return right;
  }

  public void setRight(short right) {
    this.right = right;
  }

  public short getTop() {
    return top;
  }

  public void setTop(short top) {
    this.top = top;
  }

  public short getBottom() {
    return bottom;
  }

  public void setBottom(short bottom) {
    this.bottom = bottom;
  }

  public short getFontIndex() {
    return fontIndex;
  }

  public void setFontIndex(short fontIndex) {
    this.fontIndex = fontIndex;
  }

  public byte getConfidence() {
    return confidence;
  }

  public void setConfidence(byte confidence) {
    this.confidence = confidence;
  }

  public byte getPointSize() {
    return pointSize;
  }

  public void setPointSize(byte pointSize) {
    this.pointSize = pointSize;
  }

  public byte getBlanks() {
    return blanks;
  }

  public void setBlanks(byte blanks) {
    this.blanks = blanks;
  }

  public byte getFormatting() {
    return formatting;
  }

  public void setFormatting(byte formatting) {
    this.formatting = formatting;
  }
}
