/*
 * Snapshot of one PDFBox text position: its direction-adjusted x, y, width and character, keeping
 * the original for height, font size and space width queries.
 */
package com.peltanor.pdf;

import org.apache.pdfbox.util.TextPosition;

public final class TextChunk
{
    double x=0;
    double y=0;
    double width=0;
    String text="";
    TextPosition position;
    
    
    
    public TextChunk( TextPosition textPosition )
    {
        x = textPosition.getXDirAdj();
        y = textPosition.getYDirAdj();
        width = textPosition.getWidthDirAdj();
        text = textPosition.getCharacter();
        this.position = textPosition;
    }
}
