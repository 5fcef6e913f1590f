// Stand-in for Java Advanced Imaging (served by no registry reached here): only what
// TiffImageFileLoader calls. A RenderedImage that passes every call on to its source.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

public class NullOpImage extends OpImage {

  private final RenderedImage source;

  /** layout and configuration are not used; computeType is only a hint. */
  public NullOpImage(RenderedImage source, Object layout, int computeType, Map configuration) {
    this.source = source;
  }

  /**
   * Returns the source's own sources (null for a BufferedImage), whereas JAI's NullOpImage lists
   * the source image itself as its one source.
   */
  public Vector<RenderedImage> getSources() { return source.getSources(); }
  public Object getProperty(String name) { return source.getProperty(name); }
  public String[] getPropertyNames() { return source.getPropertyNames(); }
  public ColorModel getColorModel() { return source.getColorModel(); }
  public SampleModel getSampleModel() { return source.getSampleModel(); }
  public int getWidth() { return source.getWidth(); }
  public int getHeight() { return source.getHeight(); }
  public int getMinX() { return source.getMinX(); }
  public int getMinY() { return source.getMinY(); }
  public int getNumXTiles() { return source.getNumXTiles(); }
  public int getNumYTiles() { return source.getNumYTiles(); }
  public int getMinTileX() { return source.getMinTileX(); }
  public int getMinTileY() { return source.getMinTileY(); }
  public int getTileWidth() { return source.getTileWidth(); }
  public int getTileHeight() { return source.getTileHeight(); }
  public int getTileGridXOffset() { return source.getTileGridXOffset(); }
  public int getTileGridYOffset() { return source.getTileGridYOffset(); }
  public Raster getTile(int tileX, int tileY) { return source.getTile(tileX, tileY); }
  public Raster getData() { return source.getData(); }
  public Raster getData(Rectangle rect) { return source.getData(rect); }
  public WritableRaster copyData(WritableRaster raster) { return source.copyData(raster); }
}
