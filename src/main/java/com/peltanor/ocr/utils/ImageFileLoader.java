package com.peltanor.ocr.utils;

import java.awt.image.BufferedImage;

/**
 * This abstract class gives an easy interface to load multi page
 * or single page bitmap files into buffered image objects.
 *
 *
 */

public abstract class ImageFileLoader{
  /**
   * Only a name ending in ".tif" (any case) goes to the TIFF loader; ".tiff" and every other name
   * use the AWT toolkit.
   */
  public static ImageFileLoader createImageFileLoader(String fileName) {
    if(fileName.toUpperCase().endsWith(".TIF"))
      return(new TiffImageFileLoader(fileName));
    else
      return(new ToolkitImageFileLoader(fileName));
  }

  public  static ImageFileLoader createImageFileLoader(byte[] fileData, String fileExtension) {
    // Here the extension must equal "TIF" in any case and has no leading dot.
    if(fileExtension.toUpperCase().equals("TIF"))
      return(new TiffImageFileLoader(fileData));
    else
      return(new ToolkitImageFileLoader(fileData));
  }

  public abstract void close();

  public abstract int getPages();

  public abstract BufferedImage getImageForPage(int page);

}
