// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls. Decodes every page through a JDK ImageIO reader.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageReader;

public class ImageDecoder {

  private final ImageReader reader;

  ImageDecoder(ImageReader reader) {
    this.reader = reader;
  }

  public int getNumPages() throws IOException {
    return reader.getNumImages(true);
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException {
    return reader.read(page);
  }
}
