// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls.
package javax.media.jai;

import java.awt.image.RenderedImage;

public abstract class OpImage implements RenderedImage {

  public static final int OP_IO_BOUND = 2;
}
