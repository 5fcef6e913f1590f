// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls. A stream the decoders read through the JDK's ImageIO.
package com.sun.media.jai.codec;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public abstract class SeekableStream {

  final ImageInputStream input;

  SeekableStream(ImageInputStream input) {
    this.input = input;
  }

  public void close() throws IOException {
    input.close();
  }
}
