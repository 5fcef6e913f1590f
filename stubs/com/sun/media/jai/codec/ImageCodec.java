// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls. Decoders come from the JDK's ImageIO readers of the format.
package com.sun.media.jai.codec;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageCodec {

  /** Returns null when no reader knows the format; param is not used. */
  public static ImageDecoder createImageDecoder(String name, SeekableStream src, Object param) {
    Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(name);
    if (!readers.hasNext()) return null;
    ImageReader reader = readers.next();
    reader.setInput(src.input);
    return new ImageDecoder(reader);
  }
}
