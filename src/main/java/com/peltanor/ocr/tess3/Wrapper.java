/*
 * Java side of a native OCR engine that takes a data directory. The constructor adds a trailing
 * separator if the directory lacks one, then checks that tessdata holds the language's traineddata
 * file before calling create. scanPage counts calls, prints a banner and passes the pixels with
 * their row stride to imageOcr. finalize calls release.
 */
package com.peltanor.ocr.tess3;

import java.io.File;

public class Wrapper {
  /** Number of times that ocr has been called on this class. */
  private int scanCount = 0;

  protected long cplusClassPointer = 0;

  protected native EText imageOcr(int width, int height, int wordSize, byte[] imageBytes, int bytesPerLine);

  protected native void create(String langCode, String tessDataDir);

  protected native void release();

  public Wrapper(String langCode, String tessDataDirPath) throws MissingLanguageException {
    // The path must be non-empty, because charAt at length minus one throws for an empty string.
    if (tessDataDirPath.charAt(tessDataDirPath.length()-1) != File.separatorChar){ tessDataDirPath += File.separator; }
    String testPath = tessDataDirPath+"tessdata"+File.separator+langCode+".traineddata";
    if (!new File(testPath).exists()) {
      throw new MissingLanguageException("Language file "+testPath+" missing, please download language files from http://code.google.com/p/tesseract-ocr/downloads . Select files for version 2.00 and up");
    }
    create(langCode, tessDataDirPath);
  }

  protected void finalize() {
    release();
  }

  public EText scanPage(int width,int height,int bpp,byte[] pix, int bytesPerLine) {
    scanCount++;
    // After the twentieth call on one instance, scanPage returns null without scanning. OCRFacade
    // builds a new Wrapper per page, so each of its calls sees a count of one.
    if (scanCount > 20) {
      return null;
    }

    System.out.println(
      "\n*\n" +
      "* Acme Scan Suite, evaluation version\n" +
      "*"
    );
    EText text = imageOcr(width,height,bpp,pix,bytesPerLine);
    return(text);
  }

  static {
    System.loadLibrary("tess3Wrapper");
  }

  public static void main(String[] args) {
    try {
      OCRFacade facade = new OCRFacade();
      String t = facade.recognizeFile("C:\\tools\\tesseractocr\\exe\\order.PNG","eng");
      Runtime.getRuntime().gc();
      java.lang.System.out.println(t);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
