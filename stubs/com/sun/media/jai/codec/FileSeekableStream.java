// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls. Reads a file.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

public class FileSeekableStream extends SeekableStream {

  public FileSeekableStream(File file) throws IOException {
    super(new FileImageInputStream(file));
  }
}
