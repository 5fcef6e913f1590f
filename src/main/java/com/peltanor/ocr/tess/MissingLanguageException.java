/*
 * Checked exception carrying a message about a missing language data file.
 */
package com.peltanor.ocr.tess;

public class MissingLanguageException extends Exception{

  public MissingLanguageException(String message)
  {
      super(message);
  }
}
