/*
 * Runs OCR page by page on an image given either as a file name or as bytes with an extension.
 * Each page is converted to raw bytes and scanned by a new Wrapper built from the language and the
 * data directory. The page texts are joined with a form feed and newline. The data directory
 * defaults to the working directory and can be changed with setTessDataDir before a call.
 */
package com.peltanor.ocr.tess3;

import com.peltanor.ocr.utils.ImageFileLoader;
import com.peltanor.ocr.utils.OcrImage;

public class OCRFacade {

  private String tessDataDir = System.getProperty("user.dir");

  public String recognizeFile(String fileName,String lang) throws MissingLanguageException{
    String text="";
    ImageFileLoader loader = ImageFileLoader.createImageFileLoader(fileName);
    int pages = loader.getPages();
    for(int page=0;page<pages;page++){
       OcrImage ocrImage = new OcrImage(loader.getImageForPage(page));
       Wrapper wrapper = new Wrapper(lang,tessDataDir);
       // The row stride is width times bits per pixel over 8, so a 100 pixel wide 24-bit image
       // gives 300 bytes per line.
       EText eText = wrapper.scanPage(ocrImage.getWidth(),ocrImage.getHeight(),ocrImage.getBitPerPixels(),ocrImage.getImageBytes(),ocrImage.getWidth()*ocrImage.getBitPerPixels()/8);
       String pageText = eText.getText();
       if(page>0) {
         text += "\f\n";
       }
       text += pageText;
    }
    loader.close();

    return(text);
  }

  public String recognizeImage(byte[] fileData, String fileExtension, String lang) throws MissingLanguageException {
    String text="";
    ImageFileLoader loader = ImageFileLoader.createImageFileLoader(fileData, fileExtension);
    int pages = loader.getPages();
    for(int page=0;page<pages;page++) {
       OcrImage ocrImage = new OcrImage(loader.getImageForPage(page));
       Wrapper wrapper = new Wrapper(lang,tessDataDir);
       EText eText = wrapper.scanPage(ocrImage.getWidth(),ocrImage.getHeight(),ocrImage.getBitPerPixels(),ocrImage.getImageBytes(),ocrImage.getWidth()*ocrImage.getBitPerPixels()/8);
       String pageText = eText.getText();
       if(page>0) {
         text += "\f\n";
       }
       text += pageText;
    }
    return(text);
  }

  public void setTessDataDir(String tessDataDir){
    this.tessDataDir = tessDataDir;
  }
}
