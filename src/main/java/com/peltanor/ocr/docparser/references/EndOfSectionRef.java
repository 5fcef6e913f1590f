/*
 * Stands for the end of a section as a reference named "EndOfSection". getValue() always returns
 * null.
 */
package com.peltanor.ocr.docparser.references;

import com.peltanor.ocr.docparser.IReference;
import com.peltanor.ocr.docparser.TextValue;

public class EndOfSectionRef implements IReference
   {
   
   public EndOfSectionRef()
      {            
      }
      
   
   public TextValue getValue()
      {
      return null;   
      }   
      
   public String getName()
      {
      return "EndOfSection";   
      }

   }
