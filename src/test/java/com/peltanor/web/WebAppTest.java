/*
 * Runs src/main/webapp in an embedded Jetty started once for the class and stopped after it. send
 * issues one HTTP request and stores the response code in the static status, which tests read
 * right after each call. The chunked flag switches the request body to chunked streaming. The
 * tests post PDFs to /pdf and images to /ocr, either as a raw body or as a multipart part named by
 * DATAFIELD, with DEFINITION asking for parsed XML.
 */
package com.peltanor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import com.peltanor.ocr.utils.TestImages;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Both servlets as web.xml deploys them, in an embedded Jetty on a free loopback port. */
public class WebAppTest {

    /**
     * Expected XML for the invoice sent here, which has only WIDGET and GADGET, with whitespace
     * between tags removed.
     */
    static final String PARSED = "<Set><Invoice><Header><Number>4711</Number><Customer>ACME</Customer></Header>"
        + "<Item><Product>WIDGET</Product><Qty>2</Qty></Item><Item><Product>GADGET</Product><Qty>3</Qty></Item>"
        + "<Total><Amount>99.50</Amount></Total></Invoice></Set>";

    static Server server;
    /**
     * Overwritten by every send.
     */
    static int status;
    /** When set, send streams the body in chunks, without a Content-Length. */
    static boolean chunked;

    @BeforeClass
    public static void start() throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext app = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading makes the webapp use the classes and libraries on the test
        // classpath.
        app.setParentLoaderPriority(true);
        server.setHandler(app);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** Sends body (no body for a GET) and returns the answer, setting status. */
    static String send(String method, String pathAndQuery, String contentType, byte[] body) throws Exception {
        // The port chosen by the system is known only after start, so it is read from the first
        // connector.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            if (chunked) {
                // A chunk length of 0 makes HttpURLConnection use its default chunk size.
                c.setChunkedStreamingMode(0);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        status = c.getResponseCode();
        // For status 400 and above, getInputStream throws, so the error body is read from
        // getErrorStream instead.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * One form-data part named "file" between XyZ boundary lines with CRLF endings; XyZ must match
     * the boundary in the Content-Type header.
     */
    static byte[] multipart(byte[] file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(file);
        out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        return out.toByteArray();
    }

    /**
     * Each string array becomes one page, its lines drawn 20 points apart starting at (50, 700) in
     * Helvetica 12.
     */
    static byte[] pdf(String[]... pages) throws Exception {
        PDDocument doc = new PDDocument();
        for (String[] lines : pages) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDPageContentStream content = new PDPageContentStream(doc, page);
            content.beginText();
            content.setFont(PDType1Font.HELVETICA, 12);
            content.moveTextPositionByAmount(50, 700);
            for (String line : lines) {
                content.drawString(line);
                content.moveTextPositionByAmount(0, -20);
            }
            content.endText();
            // The page content stream is closed before the document is saved.
            content.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        doc.close();
        return out.toByteArray();
    }

    @Test
    public void pdfServiceAnswersTextOrParsedXml() throws Exception {
        byte[] pdf = pdf(new String[] {"INVOICE", "NUMBER 4711", "CUSTOMER ACME", "ITEM WIDGET", "QTY 2"},
                         new String[] {"ITEM GADGET", "QTY 3", "TOTAL 99.50"});

        String text = send("POST", "/pdf", "application/octet-stream", pdf);
        assertEquals(200, status);
        // split drops trailing empty strings, so a form feed after the last page would still give
        // two pages.
        String[] pages = text.split("\f");
        assertEquals(2, pages.length);
        // The patterns allow any whitespace around and between lines, because the extracted
        // spacing is not fixed.
        assertTrue(text, pages[0].matches("(?s)\\s*INVOICE\\s+NUMBER 4711\\s+CUSTOMER ACME\\s+ITEM WIDGET\\s+QTY 2\\s*"));
        assertTrue(text, pages[1].matches("(?s)\\s*ITEM GADGET\\s+QTY 3\\s+TOTAL 99.50\\s*"));

        // The multipart and chunked uploads must answer exactly the same text as the plain body.
        assertEquals(text, send("POST", "/pdf?DATAFIELD=file", "multipart/form-data; boundary=XyZ", multipart(pdf)));
        chunked = true;
        assertEquals(text, send("POST", "/pdf", "application/octet-stream", pdf));
        // Reset so that later sends, in this or another test, use a fixed-length body.
        chunked = false;

        String xml = send("POST", "/pdf?DEFINITION=def.xml", "application/octet-stream", pdf).replaceAll(">\\s+<", "><");
        assertEquals(200, status);
        assertEquals(PARSED, xml.trim());

        // A GET carries no body, and the servlet must answer 500.
        send("GET", "/pdf", null, null);
        assertEquals(500, status);
    }

    /**
     * The test fails if it runs past two minutes.
     */
    @Test(timeout = 120000)
    public void ocrServiceAnswersParsedXml() throws Exception {
        String[] lines = {"INVOICE", "NUMBER 4711", "CUSTOMER ACME", "ITEM WIDGET", "QTY 2", "ITEM GADGET", "QTY 3", "TOTAL 99.50"};
        byte[] png = TestImages.png(TestImages.text(lines));

        String xml = send("POST", "/ocr?FORMAT=png&DEFINITION=def.xml", "application/octet-stream", png).replaceAll(">\\s+<", "><");
        assertEquals(200, status);
        assertEquals(PARSED, xml.trim());

        // The same lines split 5 and 3 over two TIFF pages must parse to the same XML as the
        // single PNG.
        byte[] tiff = TestImages.tiff(TestImages.text(Arrays.copyOfRange(lines, 0, 5)),
            TestImages.text(Arrays.copyOfRange(lines, 5, 8)));
        xml = send("POST", "/ocr?FORMAT=tif&DATAFIELD=file", "multipart/form-data; boundary=XyZ", multipart(tiff));
        assertEquals(PARSED, xml.replaceAll(">\\s+<", "><").trim());

        // An unknown language must make the servlet answer 500.
        send("POST", "/ocr?FORMAT=png&LANG=xxx", "application/octet-stream", png);
        assertEquals(500, status);
    }
}
