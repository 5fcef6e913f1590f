// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls. Reads bytes held in memory.
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;

public class ByteArraySeekableStream extends SeekableStream {

  public ByteArraySeekableStream(byte[] src) {
    super(new MemoryCacheImageInputStream(new ByteArrayInputStream(src)));
  }
}
