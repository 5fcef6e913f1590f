/*
 * Checks the tess3 OCRFacade pointed at the system tessdata folder on three inputs: a PNG file, a
 * two-page TIFF, and an unknown language name.
 */
package com.peltanor.ocr.tess3;

import static org.junit.Assert.assertEquals;

import com.peltanor.ocr.utils.TestImages;

import org.junit.Test;

public class OCRFacadeTest {

    static OCRFacade facade() {
        OCRFacade facade = new OCRFacade();
        facade.setTessDataDir("/usr/share/tesseract-ocr/5");
        return facade;
    }

    /**
     * Folds line breaks and spacing into single spaces, e.g. "HELLO WORLD\n\nSECOND LINE\n"
     * becomes "HELLO WORLD SECOND LINE".
     */
    static String words(String text) {
        return text.replaceAll("\\s+", " ").trim();
    }

    @Test
    public void recognizesAFile() throws Exception {
        String png = TestImages.file(".png", TestImages.png(TestImages.text("HELLO WORLD", "SECOND LINE")));
        assertEquals("HELLO WORLD SECOND LINE", words(facade().recognizeFile(png, "eng")));
    }

    @Test
    public void givesEachTextLineOfEveryTiffPage() throws Exception {
        byte[] tiff = TestImages.tiff(
            TestImages.text("Boltworks Trading", "INVOICE", "NUMBER 9902", "CUSTOMER BOLTWORKS", "ITEM HAMMER",
                "QTY 4 BOXES", "ITEM SAW", "QTY 1 UNIT"),
            TestImages.text("ITEM DRILL", "QTY 7 UNITS", "TOTAL 120.75"));
        // Compared exactly: each line ends with a newline and the pages are split by a line
        // holding only a form feed.
        assertEquals("Boltworks Trading\nINVOICE\nNUMBER 9902\nCUSTOMER BOLTWORKS\nITEM HAMMER\nQTY 4 BOXES\n"
            + "ITEM SAW\nQTY 1 UNIT\n\f\nITEM DRILL\nQTY 7 UNITS\nTOTAL 120.75\n",
            facade().recognizeFile(TestImages.file(".tif", tiff), "eng"));
    }

    @Test(expected = MissingLanguageException.class)
    public void unknownLanguageThrows() throws Exception {
        // "xxx" names no traineddata, so the call must throw MissingLanguageException;
        // recognizeImage takes the image bytes and their format name.
        facade().recognizeImage(TestImages.png(TestImages.text("HELLO")), "png", "xxx");
    }
}
