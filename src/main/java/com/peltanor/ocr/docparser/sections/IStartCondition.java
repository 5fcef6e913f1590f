/*
 * Decides whether the current parser position begins a section, and writes that rule as XML under
 * a given node.
 */
package com.peltanor.ocr.docparser.sections;

import com.peltanor.ocr.docparser.ParserContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface IStartCondition
   {
   public boolean isSectionStart(ParserContext ctx);
   public void saveToXml(Document document,Node parentNode);
   }
