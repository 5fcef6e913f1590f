/*
 * Builds test inputs in memory. text draws lines on a white RGB canvas, and png and tiff encode
 * images through ImageIO. file writes bytes to a temp file whose path the tests pass to loaders,
 * parsers and OCR facades.
 */
package com.peltanor.ocr.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Images made for the tests: black text on white, and PNG or multi-page TIFF bytes. */
public class TestImages {

    public static BufferedImage text(String... lines) {
        // Height grows 70 px per line, e.g. 3 lines give 290 px; the width is fixed at 900, so
        // longer lines are cut off.
        BufferedImage image = new BufferedImage(900, 80 + 70 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A new TYPE_INT_RGB image starts black, so it is painted white before the text is drawn.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) {
            // Baselines sit at 90 + 70i, so the last line of n lands 60 px above the bottom edge.
            g.drawString(lines[i], 40, 90 + 70 * i);
        }
        g.dispose();
        return image;
    }

    /** A temporary file holding data, removed when the JVM ends. */
    public static String file(String suffix, byte[] data) throws Exception {
        File file = File.createTempFile("image", suffix);
        file.deleteOnExit();
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    public static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static byte[] tiff(BufferedImage... pages) throws Exception {
        // next() throws NoSuchElementException when no TIFF writer is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            // Writing as a sequence makes each image its own TIFF page; the null metadata and
            // params leave the writer's defaults.
            writer.prepareWriteSequence(null);
            for (BufferedImage page : pages) {
                writer.writeToSequence(new IIOImage(page, null, null), null);
            }
            // endWriteSequence must run before the stream closes, so the last page reaches out
            // before toByteArray.
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }
}
