/*
 * Groups one page's text chunks into lines ordered by vertical position, with the chunks in each
 * line ordered by x. addChunk is called for each glyph during conversion. toString is then called
 * once; it pads each line to approximate horizontal positions and can add blank lines for vertical
 * gaps.
 */
package com.peltanor.pdf;

import java.util.Vector;

public class PageLayout
{
    Vector lines = new Vector();
    double pageWidth=0;
    int    columns=0;

    public PageLayout( int columns, double pageWidth)
    {
        this.pageWidth  = pageWidth;
        this.columns = columns;
    }

    /**
     * The chunk joins the first line whose top is within that line's tallest height of the chunk's
     * y. Otherwise a new line is inserted before the first line with a larger floored top, or
     * appended, which keeps lines in ascending y order.
     */
    final public void addChunk( TextChunk chunk )
    {
        TextLine line = null;


        for( int i=0; i<lines.size(); i++ )
        {
            double top = ((TextLine)lines.get(i)).top;
            double maxHeight = ((TextLine)lines.get(i)).maxHeight;
            // Example: a line with top 100 and maxHeight 10 takes a chunk at y 105 but not one at
            // y 112.
            if (Math.abs(chunk.y-top) < maxHeight )
            {
                line = (TextLine)lines.get(i);
                break;
            }
            else if (Math.floor(chunk.y) < Math.floor(top))
            {
                line = new TextLine(chunk.y);
                lines.insertElementAt(line,i);
                break;
            }
        }

        if (line == null)
        {
            line = new TextLine(chunk.y);
            lines.add(line);
        }

        line.sorted = false;
        int i = 0;
        int last = line.chunks.size() - 1;
        double height = chunk.position.getHeightDir();
        // Stops after all chunks with x less than or equal to the new one, so chunks with equal x
        // keep their arrival order.
        for( ; i<=last && (chunk.x >= ((TextChunk)line.chunks.get(i)).x ); i++ ){}
        if (height > line.maxHeight)
            line.maxHeight = height;
        line.chunks.insertElementAt(chunk,i);
    }

    public PageLayout()
    {
    }

    public String toString( boolean preserveSpaces, boolean addEmptyLines)
    {
        String result = "";
        TextLine prevLine = null;
        // Example: page width 612 and 132 columns give ceil(4.636) = 5 units per character cell;
        // zero disables padding.
        double charWidth = Math.ceil(pageWidth / columns);
        double maxHeight = 0;
        if (!preserveSpaces) charWidth = 0;

        for( int linenum=0; linenum<lines.size(); linenum++ )
        {
            TextLine line = (TextLine)lines.get(linenum);
            String lineText = line.toString(preserveSpaces,charWidth);
            if (prevLine != null)
            {
                double diff = line.top - prevLine.top;
                // Falls back to the last non-zero line height seen when the previous line had no
                // height.
                double height = prevLine.maxHeight == 0 ? maxHeight : prevLine.maxHeight;
                diff -= height;
                if (height > 0 && addEmptyLines)
                {
                    // Example: tops 100 and 140 with height 10 give diff 30, and the loop emits
                    // two blank lines (30, then 20, stopping at 10).
                    while(diff > height)
                    {
                        result += "\n";
                        diff -= height;
                    }
                }
            }
            result += lineText;
            result += "\n";
            if (line.maxHeight != 0) maxHeight = line.maxHeight;
            prevLine = line;
        }
        return result;
    }

    public static String replaceSpacesWithUnderscores( String line )
    {
        return line.replace(' ','_');
    }

}
