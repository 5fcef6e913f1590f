/*
 * One visual line of text: chunks ordered by x, plus the line's top y and the tallest chunk height
 * seen. toString first merges adjacent chunks, then lays them out with spaces.
 */
package com.peltanor.pdf;

import java.util.Vector;

public final class TextLine
{
    Vector chunks=new Vector();
    /**
     * Cleared by PageLayout.addChunk on each insertion so the merge pass runs again; once merging
     * has run, chunks hold joined text.
     */
    boolean sorted=false;
    double maxHeight=0;
    double top=0;
    
    public TextLine( double top )
    {
        this.top = top;
    }

    public String toString(boolean preserveSpaces, double charWidth )
    {
        // Join neighbouring chunks of the same font size that are not separated by a space
        if (!sorted)
        {
            int i = 0;
            while (i < chunks.size() - 1)
            {
                TextChunk chunk1 = (TextChunk)chunks.get(i);
                TextChunk chunk2 = (TextChunk)chunks.get(i+1);
                double space = chunk1.position.getWidthOfSpace();
                double end = chunk1.x + chunk1.width;
                // Merges when the gap from chunk1's end to chunk2 is at most the space width and
                // the font sizes match; the merged chunk is then compared with the next one, so a
                // whole run collapses into one chunk.
                if (chunk2.x - end <= space && chunk1.position.getFontSize() == chunk2.position.getFontSize())
                {
                    chunk1.width = chunk1.width + chunk2.width;
                    chunk1.text = chunk1.text + chunk2.text;
                    chunks.remove(i+1);
                    continue;
                }
                i++;
            }
            sorted = true;
        }

        String result = "";
        for( int i=0; i<chunks.size(); i++ )
        {
            TextChunk chunk = (TextChunk)chunks.get(i);
            if (result.length() > 0) result += " ";
            if (charWidth > 0)
            {
                // The result length already counts the separating space. Example: charWidth 5, an
                // empty result and chunk x 23 pad at x 0, 5, 10 and 15, giving four spaces.
                for( int x=(int)(result.length() * charWidth); x+charWidth < chunk.x; x += charWidth)
                {
                    result += " ";
                }
            }
            result += chunk.text;
        }
        return result;
    }
}
