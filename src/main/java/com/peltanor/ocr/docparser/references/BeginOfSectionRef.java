/*
 * Stands for the start of a section as a reference named "BeginOfSection". It carries no text
 * value.
 */
package com.peltanor.ocr.docparser.references;

import com.peltanor.ocr.docparser.IReference;
import com.peltanor.ocr.docparser.TextValue;

public class BeginOfSectionRef implements IReference
   {
   public BeginOfSectionRef()
      {            
      }
      

   public TextValue getValue()
      {
      // A caller of getValue() must handle null here.
      return null;   
      }   
      
   
   public String getName()
      {
      return "BeginOfSection";   
      }
      
   }
