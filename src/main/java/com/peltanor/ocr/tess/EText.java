/*
 * Collects characters and turns them into a string. addChar stores a copy of each one in order.
 * getText walks the list, writing each character's leading spaces, its code as one byte and an
 * optional newline. It then decodes the bytes as UTF-8.
 */
package com.peltanor.ocr.tess;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EText {
  protected byte more, ocrAlive, errCode;
  private Vector chars;

  {
    chars = new Vector();
  }

  protected byte getMore() {
    return more;
  }

  protected void setMore(byte more) {
    this.more = more;
  }

  protected byte getOcrAlive() {
    return ocrAlive;
  }

  protected void setOcrAlive(byte ocrAlive) {
    this.ocrAlive = ocrAlive;
  }

  protected byte getErrCode() {
    return errCode;
  }

  protected void setErrCode(byte errCode) {
    this.errCode = errCode;
  }

  public void addChar(EANYCODEChar c)
  {
      // Storing a copy keeps later changes the caller makes to its own object out of the stored
      // text.
      EANYCODEChar newChar = c.copy();
      chars.addElement(newChar);
  }

  public String getText(){
    Vector bytes = new Vector();
    for(int i=0;i<chars.size();i++) {
      EANYCODEChar ch = (EANYCODEChar) chars.get(i);
      for(int j=0;j<ch.blanks;j++){
        bytes.addElement(new Byte((byte) ' '));
      }
      // A code above 255 keeps only its low 8 bits here.
      bytes.addElement(new Byte((byte)ch.charCode));
      if((ch.formatting&0x40)!= 0)
          bytes.addElement(new Byte((byte)'\n'));
    }
    byte[] stringBytes = new byte[bytes.size()];
    for(int j=0;j<bytes.size();j++){
      stringBytes[j] = ((Byte)bytes.get(j)).byteValue();
    }
    String text = "";
    try {
      text = new String(stringBytes,"UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return(text);
  }
}
