package com.peltanor.ocr.docparser.references;

import com.peltanor.ocr.docparser.IReference;
import com.peltanor.ocr.docparser.TextValue;

public class BeginOfLineRef implements IReference
   {
   /**
    * The same mutable instance is returned by every getValue() call, so a caller that changes it
    * changes it for later callers too.
    */
   private TextValue value = new TextValue();
   
   public BeginOfLineRef()
      {
      value.setLineIndex(0);
      value.setStart(0);
      value.setEnd(0);
      value.setValue("");

      }   

   public TextValue getValue()
      {
      return value;   
      }   
   
   public String getName()
      {
      return "BeginOfLine";   
      }
   }
