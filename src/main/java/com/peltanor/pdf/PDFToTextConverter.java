/*
 * Turns a PDF stream into plain text page by page, using padding spaces to approximate where each
 * character sits across the line. convertToString loads the document and creates a fresh
 * PageLayout for each page. It then runs the inherited PDFBox stream processing, which calls back
 * processTextPosition for each glyph so the glyph lands in that page's layout. Each layout is
 * rendered to text, and the pages are joined with form feed characters. The column count and both
 * rendering flags are read during conversion, so set them before calling convertToString.
 */
package com.peltanor.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.pdfbox.util.TextPosition;

/**
 * Converts PDF documents to plain text, keeping the horizontal position of the text on each line.
 */

public class PDFToTextConverter extends PDFTextStripper
{
    private Vector layouts = new Vector();
    /**
     * Target of processTextPosition; convertToString must set it for a page before that page's
     * stream is processed.
     */
    private PageLayout currentLayout;
    /**
     * Number of character cells across the page width; PageLayout divides the media box width by
     * this to get the padding step.
     */
    private int pageColumns = 132;
    private boolean preserveSpaces = true;
    private boolean addEmptyLines = false;

    public PDFToTextConverter() throws IOException
    {
        super();
    }

    public String convertToString( InputStream input ) throws IOException
    {
        System.out.println("***************");
        System.out.println("Acme OCR tools, PDF to text converter evaluation version");
        System.out.println("***************");
        
        // Evaluation version: no more conversions after a fixed number of documents
        if ( ++conversionCount > MAX_CONVERSIONS )
        {
            // The shared static count is incremented before anything is loaded, so from the 21st
            // call in the JVM onward every call returns null.
            return null;
        }
        
        
        PDDocument pdfDocument = null;
        String     text = "";
        try
        {
            pdfDocument = PDDocument.load(input);
            List pages = pdfDocument.getDocumentCatalog().getAllPages();
            for( int i=0; i<pages.size(); i++ )
            {
                PDPage page = (PDPage)pages.get(i);
                PDRectangle mediaBox = page.findMediaBox();
                // A new layout for each page stops lines from different pages being merged by
                // their y coordinates.
                currentLayout = new PageLayout(pageColumns,mediaBox.getWidth());
                layouts.add(currentLayout);
                PDStream contents = page.getContents();
                if (contents != null)
                {
                    // The stripper calls processTextPosition for each text position found while
                    // processing this stream.
                    super.processStream( page, page.findResources(), contents.getStream() );
                }
                String str = currentLayout.toString(preserveSpaces,addEmptyLines);
                // The separator is added only when the accumulated text is non-empty, so leading
                // pages that render to an empty string add no form feed.
                if (text.length() > 0) text += "\f";
                text += str;
            }

            return text;
        }
        finally
        {
            // Closes the document whether conversion returned normally or threw.
            if( pdfDocument != null )
            {
                pdfDocument.close();
            }
        }
    }

    protected void processTextPosition( TextPosition text )
    {
        // Wraps the position so its coordinates are copied once, then files it into the current
        // page's layout by y and x.
        TextChunk chunk = new TextChunk(text);

        currentLayout.addChunk(chunk);
    }

    public int getPageColumns()
    {
        return pageColumns;
    }

    public void setPageColumns( int pageColumns )
    {
        this.pageColumns = pageColumns;
    }

    public boolean isPreserveSpaces()
    {
        return preserveSpaces;
    }

    public void setPreserveSpaces( boolean preserveSpaces )
    {
        this.preserveSpaces = preserveSpaces;
    }

    public boolean isAddEmptyLines()
    {
        return addEmptyLines;
    }

    public void setAddEmptyLines( boolean addEmptyLines )
    {
        this.addEmptyLines = addEmptyLines;
    }
    /**
     * Static, so the limit counts conversions across all instances, failed ones included.
     */
    private static int conversionCount=0;
    private static final int MAX_CONVERSIONS=20;
}
