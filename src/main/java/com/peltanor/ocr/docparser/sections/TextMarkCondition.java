/*
 * Starts a section when its text mark is found in the parser's current line at the current line
 * pointer. Its XML form is the mark saved as a "startlabel" element, which SectionDef.load turns
 * back into a TextMarkCondition.
 */
package com.peltanor.ocr.docparser.sections;

import com.peltanor.ocr.docparser.ParserContext;
import com.peltanor.ocr.docparser.TextMarkDef;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TextMarkCondition implements IStartCondition
   {
   private TextMarkDef markDef=null;
   
   public TextMarkCondition(TextMarkDef mark)
      {
      this.markDef=mark;
      }

   public boolean isSectionStart(ParserContext ctx)
      {
      // Any non-null result from isMarkInLine counts as a start. A null markDef throws
      // NullPointerException.
      if (markDef.isMarkInLine(ctx.getLines().getCurrentLine(),ctx.getLines().getLinePointer())!=null) return true;
      return false;   
      }
      
   public void saveToXml(Document document,Node parentNode)
      {
      markDef.saveToXml(document,parentNode,"startlabel");
      }

   }
