/*
 * Decides, from the parser state, whether the current section has ended.
 */
package com.peltanor.ocr.docparser.sections;

import com.peltanor.ocr.docparser.ParserContext;

public interface ILengthType
   {
   public boolean isSectionFinished(ParserContext ctx);
   }
