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

    static String words(String text) {
        return text.replaceAll("\\s+", " ").trim();
    }

    @Test
    public void recognizesAFile() throws Exception {
        String png = TestImages.file(".png", TestImages.png(TestImages.text("HELLO WORLD", "SECOND LINE")));
        assertEquals("HELLO WORLD SECOND LINE", words(facade().recognizeFile(png, "eng")));
    }

    @Test
    public void recognizesEveryPageOfATiff() throws Exception {
        byte[] tiff = TestImages.tiff(TestImages.text("FIRST PAGE"), TestImages.text("SECOND PAGE"));
        String[] pages = facade().recognizeImage(tiff, "tif", "eng").split("\f\n");
        assertEquals(2, pages.length);
        assertEquals("FIRST PAGE", words(pages[0]));
        assertEquals("SECOND PAGE", words(pages[1]));
    }

    @Test(expected = MissingLanguageException.class)
    public void unknownLanguageThrows() throws Exception {
        facade().recognizeImage(TestImages.png(TestImages.text("HELLO")), "png", "xxx");
    }
}
