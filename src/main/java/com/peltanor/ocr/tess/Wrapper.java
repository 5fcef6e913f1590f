/*
 * Java side of a native OCR engine. The static block loads the native library. The constructor
 * checks that the language's unicharset file exists under tessdata before calling create. scanPage
 * passes raw pixels to imageOcr, and finalize calls release.
 */
package com.peltanor.ocr.tess;

import java.io.File;
import java.io.FileInputStream;

public class Wrapper
{
    /**
     * Starts at zero; the Java methods here never change it.
     */
    protected long cplusClassPointer = 0;

    protected native EText imageOcr(int width, int height, int wordSize, byte[] imageBytes);

    protected native void create(String langCode);

    protected native void release();

    public Wrapper(String langCode) throws MissingLanguageException
  {
      // The path is relative, so it resolves against the process's working directory.
      String testPath = "tessdata/"+langCode+".unicharset";
      if(!new File(testPath).exists())
          throw new MissingLanguageException("Language file "+testPath+" missing, please download language files from http://code.google.com/p/tesseract-ocr/downloads . Select files for version 2.00 and up");

      create(langCode);
  }

    protected void finalize()
    {
        release();
    }

    public EText scanPage(int width,int height,int bpp,byte[] pix)
    {
        EText text = imageOcr(width,height,bpp,pix);
        return(text);
    }

    static
    {
        System.loadLibrary("TessWrapperDLL");
    }

    public static void main(String[] args)
    {
        try
        {
            FileInputStream fis = new FileInputStream("c:\\dw\\bytes");
            byte[] pix = fis.readAllBytes();
            fis.close();
            Wrapper wrapper = new Wrapper("eng");

           EText text = wrapper.imageOcr(1728,4001,8,pix);

            String t = text.getText();

            java.lang.System.out.println(t);
      }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
