package com.peltanor.ocr.utils;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Hashtable;

import javax.media.jai.NullOpImage;
import javax.media.jai.OpImage;

/**
 * This class extracts buffered images from a multipage
 * TIFF.
 *
 */


public final class TiffImageFileLoader extends ImageFileLoader{

	private String      filePath="";
	private int 				pageCount=0;
	private ImageDecoder 			decoder;
	private SeekableStream 			stream;

  public TiffImageFileLoader(String filePath){
    try {
  	  this.filePath = filePath;
  	  File file = new File(this.filePath);
      // The decoder reads the file lazily, so the stream must stay open while pages are decoded.
      stream = new FileSeekableStream(file);
      decoder = ImageCodec.createImageDecoder("tiff",stream,null);
      pageCount = decoder.getNumPages();
    } catch (Throwable e) {
      // Passes on checked exceptions without declaring them, so callers can get an IOException
      // they didn't declare.
      throw sneakyThrow(e);
    }
  }

  public TiffImageFileLoader(byte[] fileData){
    try {
      decoder = ImageCodec.createImageDecoder("tiff",new ByteArraySeekableStream(fileData),null);
      pageCount = decoder.getNumPages();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Closes the file opened by path; a loader made from bytes holds none.
   */
  public final void close(){
    try {
      if (stream != null) stream.close();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final int getPages(){
    return(pageCount);
  }

  public final BufferedImage getImageForPage(int page){

    BufferedImage img;

    try {
      // Valid pages run from 0 to pageCount-1.
      if(page<0||page>pageCount-1)
        throw new Exception("Page " + page + " does not exist");
      else{

        // NullOpImage wraps the decoded page so it can be turned into a BufferedImage.
        img = toBufferedImage(new NullOpImage(
            decoder.decodeAsRenderedImage(page),null,OpImage.OP_IO_BOUND,null));

        // Draws onto ARGB over a white fill, so transparent areas become white and every page
        // reaches OcrImage with 4 bands.
        BufferedImage newImage = new BufferedImage(img.getWidth(null),img.
                                             getHeight(null),BufferedImage.TYPE_INT_ARGB);
        Graphics g = newImage.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0,0,img.getWidth(null),img.getHeight(null));
        g.drawImage(img,0,0,null);
        g.dispose();
        return(newImage);
      }
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  private static BufferedImage toBufferedImage(RenderedImage ri){

    // A decoded image that is already a BufferedImage is returned unchanged.
    if(ri instanceof BufferedImage){
      return (BufferedImage) ri;
    }

    /** to be returned */

    BufferedImage bi;
  /*
     Set up a BufferedImage of the correct size so that it has the same
     ColorModel and properties as the original renderer. This is done using
     RenderedImage.getColorModel() and RenderedImage.getProperties
  */
    ColorModel cm = ri.getColorModel();
    // The raster matches the source color model, so copyData can copy pixels without converting
    // them.
    WritableRaster raster = cm.createCompatibleWritableRaster(ri.getWidth(),ri.getHeight());
    boolean alphaPremultiplied = cm.isAlphaPremultiplied();
    Hashtable properties = new Hashtable();
    String[] keys = ri.getPropertyNames();
    // getPropertyNames can return null when there are no properties.
    if(keys != null){
      for(int i=0;i<keys.length;i++){
        properties.put(keys[i], ri.getProperty(keys[i]));
      }
    }
    bi = new BufferedImage(cm,
                           raster, alphaPremultiplied, properties);

    /*
     Where we write the renderer object pixel values into the new
     BufferedImage using RenderedImage.copyData()
    */
    ri.copyData(raster);
    return (bi);
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable pass through as if it were unchecked.
    throw (T) thrown;
  }
}
