/*
 * Ends a section once a fixed number of its lines has been reached, as reported by the parser
 * context's line-in-section counter.
 */
package com.peltanor.ocr.docparser.sections;

import com.peltanor.ocr.docparser.ParserContext;

public class SectionFixedLength implements ILengthType
   {
   int length=0;
   
   public SectionFixedLength(int len)
      {
      this.length=len;
      }

   public boolean isSectionFinished(ParserContext ctx)
      {
      // With length 3, this reports finished once getLineInSection() reaches 2. With length 0 or
      // 1, it reports finished at 0 already.
      if (ctx.getLineInSection()>=length-1) return true;
      return false;   
      }
      
   public int getLength()
      {
      return length;
      }   
   }
