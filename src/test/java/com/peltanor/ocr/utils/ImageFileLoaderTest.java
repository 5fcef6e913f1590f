/*
 * Checks ImageFileLoader's factory on both a path and raw bytes. A TIFF yields a
 * TiffImageFileLoader with every page, and a PNG yields a single page. Each page is checked for
 * size and for 24-bit output through OcrImage.
 */
package com.peltanor.ocr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class ImageFileLoaderTest {

    /**
     * sizes holds width and height pairs, one pair per page; for example 40, 30, 20, 10 means two
     * pages, 40x30 then 20x10.
     */
    static void assertPages(ImageFileLoader loader, int... sizes) {
        assertEquals(sizes.length / 2, loader.getPages());
        for (int page = 0; page < loader.getPages(); page++) {
            BufferedImage image = loader.getImageForPage(page);
            assertEquals(sizes[2 * page], image.getWidth());
            assertEquals(sizes[2 * page + 1], image.getHeight());
            // Gray and RGB pages alike must come out at 24 bits per pixel.
            assertEquals(24, new OcrImage(image).getBitPerPixels());
        }
        try {
            // A page index equal to the page count must throw; any exception type passes.
            loader.getImageForPage(loader.getPages());
            fail("page past the last one");
        }
        catch (Exception expected) {
        }
    }

    @Test
    public void tiffGivesEveryPageFromFileAndBytes() throws Exception {
        byte[] tiff = TestImages.tiff(new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY),
                                      new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
        ImageFileLoader fromFile = ImageFileLoader.createImageFileLoader(TestImages.file(".tif", tiff));
        assertTrue(fromFile instanceof TiffImageFileLoader);
        assertPages(fromFile, 40, 30, 20, 10);
        assertPages(ImageFileLoader.createImageFileLoader(tiff, "tif"), 40, 30, 20, 10);
    }

    @Test
    public void toolkitGivesOnePage() throws Exception {
        BufferedImage image = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB);
        // 0x0A141E is red 10, green 20, blue 30, placed in the top-left pixel.
        image.setRGB(0, 0, 0x0A141E);
        byte[] png = TestImages.png(image);
        assertPages(ImageFileLoader.createImageFileLoader(TestImages.file(".png", png)), 50, 20);
        byte[] pixels = new OcrImage(ImageFileLoader.createImageFileLoader(png, "png").getImageForPage(0)).getImageBytes();
        // The first three image bytes must be that pixel in R, G, B order.
        assertArrayEquals(new byte[] {10, 20, 30}, Arrays.copyOf(pixels, 3));
        try {
            // Bytes that are not an image may fail at creation or at getImageForPage; both calls
            // sit inside the try.
            ImageFileLoader.createImageFileLoader("no image".getBytes(), "png").getImageForPage(0);
            fail("bytes that are no image");
        }
        catch (Exception expected) {
        }
    }
}
