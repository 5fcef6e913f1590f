/*
 * Checks the tess OCRFacade on a rendered two-line PNG. Before any test, the class links Debian's
 * English model into ./tessdata and extracts its LSTM unicharset next to it as eng.unicharset.
 */
package com.peltanor.ocr.tess;

import static org.junit.Assert.assertEquals;

import com.peltanor.ocr.utils.TestImages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

public class OCRFacadeTest {

    /** The working directory's tessdata/ (git-ignored): Debian's English data and its lstm-unicharset. */
    @BeforeClass
    public static void makeTessdata() throws Exception {
        Path dir = Files.createDirectories(Paths.get("tessdata"));
        Path data = dir.resolve("eng.traineddata");
        // createSymbolicLink fails when the link is left over from an earlier run, so it is
        // removed first.
        Files.deleteIfExists(data);
        Files.createSymbolicLink(data, Paths.get("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata"));
        Path unicharset = dir.resolve("eng.lstm-unicharset");
        // combine_tessdata -e extracts the named component from the traineddata. A non-zero exit
        // fails the setup before any test runs.
        assertEquals(0, new ProcessBuilder("combine_tessdata", "-e", data.toString(), unicharset.toString())
            .inheritIO().start().waitFor());
        Files.move(unicharset, dir.resolve("eng.unicharset"), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void recognizesTheLinesOfAFile() throws Exception {
        String png = TestImages.file(".png", TestImages.png(TestImages.text("HELLO WORLD", "SECOND LINE")));
        // The expected output is each recognized line ended by a newline.
        assertEquals("HELLO WORLD\nSECOND LINE\n", new OCRFacade().recognizeFile(png, "eng"));
    }
}
