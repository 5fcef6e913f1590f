/*
 * Runs OCR over each page of an image file and joins the page texts. Each page is converted to raw
 * bytes and scanned by a new Wrapper for the language. A form feed and newline go between pages,
 * and the loader is closed after the last one.
 */
package com.peltanor.ocr.tess;

import com.peltanor.ocr.utils.ImageFileLoader;
import com.peltanor.ocr.utils.OcrImage;

public class OCRFacade {

  public String recognizeFile(String fileName,String lang) throws MissingLanguageException{
    String text="";
    ImageFileLoader loader = ImageFileLoader.createImageFileLoader(fileName);
    int pages = loader.getPages();
    for(int page=0;page<pages;page++){
       OcrImage ocrImage = new OcrImage(loader.getImageForPage(page));
       Wrapper wrapper = new Wrapper(lang);
       EText eText = wrapper.scanPage(ocrImage.getWidth(),ocrImage.getHeight(),ocrImage.getBitPerPixels(),ocrImage.getImageBytes());
       String pageText = eText.getText();
       if(page>0)
         text += "\f\n";
       text += pageText;
    }
    loader.close();

    return(text);
  }

}
