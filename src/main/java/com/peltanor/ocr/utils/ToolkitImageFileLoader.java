/*
 * Loads one image, from a file name or from bytes, through the AWT toolkit and returns it as an
 * ARGB BufferedImage. getImageForPage reads all the bytes and has the toolkit decode them. It
 * waits on a MediaTracker until loading finishes, then draws the image over a white background so
 * transparent areas turn white. Only page zero exists, and close has nothing to release.
 */
package com.peltanor.ocr.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * This class loads single page images through the AWT toolkit.
 *
 */


public final class ToolkitImageFileLoader extends ImageFileLoader{

  private String fileName = "";
  private byte[] data =null;

  public ToolkitImageFileLoader(String fileName){
    this.fileName = fileName;
  }

  public ToolkitImageFileLoader(byte[] fileData){
    this.data = fileData;
  }

  public final void close(){

  }

  public final int getPages(){
    return(1);
  }

  public final BufferedImage getImageForPage(int page){

    Image img;
    InputStream is = null;

    try {
      if(page!=0) {
        throw new Exception("Page " + page + " does not exist");
      }
      // Bytes given to the constructor take precedence; otherwise the file is opened again on each
      // call.
      if (this.data != null) {
        is = new ByteArrayInputStream(this.data);
      } else {
        is = new FileInputStream(this.fileName);
      }
      byte[] imgData = is.readAllBytes();
      img = Toolkit.getDefaultToolkit().createImage(imgData);
      is.close();

      // Toolkit images load asynchronously, so without this wait the width and height could still
      // read as -1.
      MediaTracker tracker = new MediaTracker(new Canvas());
      if (img != null) {
        tracker.addImage(img, 0);
        tracker.waitForID(0);
      }

      BufferedImage newImage = new BufferedImage(img.getWidth(null), img.
          getHeight(null), BufferedImage.TYPE_INT_ARGB);
      Graphics g = newImage.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, img.getWidth(null), img.getHeight(null));
      g.drawImage(img, 0, 0, null);
      g.dispose();
      return (newImage);
    }
    catch (Throwable e) {
      // Any failure, including a checked one, is rethrown unchanged without being declared.
      throw sneakyThrow(e);
    }
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
