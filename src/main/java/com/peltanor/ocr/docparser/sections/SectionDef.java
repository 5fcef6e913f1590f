/*
 * Holds the definition of one document section: how it starts, how long it runs, whether it may
 * repeat or be left out, and its ordered lists of label marks and field definitions. saveToXml
 * turns the definition into a DOM element, and load fills an instance back from such an element.
 * The XML written by saveToXml can be read back by load. A mandatory flag of true is left out when
 * saving and is restored by load's default. A fixed length is kept in the "len" attribute, and a
 * text-mark start condition is kept in a "startlabel" child.
 */
package com.peltanor.ocr.docparser.sections;

import com.peltanor.ocr.docparser.TextMarkDef;
import com.peltanor.ocr.docparser.fields.FieldDef;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SectionDef
   {
   /**
    * When this is null, saveToXml writes no start-condition child.
    */
   private IStartCondition startCondition=null;
   

   private boolean repeatable=false;
   private boolean mandatory=true;

   /**
    * Only a SectionFixedLength is saved, as the "len" attribute. A null value or any other length
    * rule leaves no trace in the XML.
    */
   private ILengthType lengthType=null;

   private Vector marks=new Vector();
   
   private Vector fields=new Vector();


   /**
    * The constructor always overwrites this default, even when it is passed null.
    */
   private String name="Section"+System.currentTimeMillis();
   
   public SectionDef(String name)
      {
      this.name=name;   
      }
      
   public IStartCondition getStartCondition()
      {
      return startCondition;
      }
      
   public void setStartCondition(IStartCondition condition)
      {
      this.startCondition=condition;
      }
      
   public boolean isRepeatable()
      {
      return repeatable;
      }
   
   public boolean isMandatory()
      {
      return mandatory;
      }   
      
   public void setRepeatable(boolean flag)
      {
      repeatable=flag;
      }
      
   public void setMandatory(boolean flag)
      {
      mandatory=flag;
      }      

   public ILengthType getLengthType()
      {
      return lengthType;
      }
      
   public void setLengthType(ILengthType lengthType)
      {
      this.lengthType=lengthType;
      
      }
      
   public String getName()
      {
      return name;
      }
      

   public void setName(String name) {
   		this.name = name;
   	}

   public int getMarkCount()
      {
      return marks.size();
      }

   public int getFieldCount()
      {
      return fields.size();
      }
      
   /**
    * Throws ArrayIndexOutOfBoundsException unless 0 <= index < getMarkCount(). getField has the
    * same range rule.
    */
   public TextMarkDef getMark(int index)
      {
      return (TextMarkDef)marks.get(index);
      }   
      
   public FieldDef getField(int index)
      {
      return (FieldDef)fields.get(index);
      }      
      
   public void addTextMark(TextMarkDef mark)
      {
      marks.add(mark);
      }
      
   public void addField(FieldDef field)
      {
      fields.add(field);
      }
      
   public void saveToXml(Document document,Node parent)
      {
      saveToXml(document, parent,"section");
      }
      
   /**
    * The tagName parameter lets a caller save the section under an element name other than
    * "section".
    */
   public void saveToXml(Document document,Node parent,String tagName)
      {
      Element e=document.createElement(tagName); 
      
      Attr attr = document.createAttribute("name");
      attr.setNodeValue(getName());
      e.setAttributeNode(attr);  
						

      Attr a=document.createAttribute("repeatable");
      // ""+boolean yields "true" or "false". load reads it back with equalsIgnoreCase("true").
      a.setNodeValue(""+isRepeatable());
      e.setAttributeNode(a);   

      a=document.createAttribute("mandatory");
      a.setNodeValue(""+isMandatory());
      // The attribute is written only when the flag is false. On load, its absence leaves the
      // default of true, so the value survives a round trip.
      if (!mandatory) e.setAttributeNode(a);  
   
      if (lengthType instanceof SectionFixedLength)
         {  
         Attr b=document.createAttribute("len");
         b.setNodeValue(""+((SectionFixedLength)lengthType).getLength());
         e.setAttributeNode(b);  
         }            
      
      // The element is attached to the parent first, and its children are appended to it
      // afterwards.
      parent.appendChild(e);
      
      // A TextMarkCondition writes itself as a "startlabel" child, which is the name load looks
      // for.
      if (getStartCondition()!=null) getStartCondition().saveToXml(document,e);
      
      for (int i=0;i<getMarkCount();i++)
         {
         // Marks are written as "label" elements in index order, and load appends them in document
         // order, so their order is kept.
         getMark(i).saveToXml(document, e,"label");
         }
      
      for (int i=0;i<getFieldCount();i++)
         {
         getField(i).saveToXml(document, e);
         }  
      
      }
      
      /**
       * Attribute and element names match case-insensitively. A flag value other than "true" sets
       * that flag to false. Marks and fields are appended without clearing the existing lists, so
       * loading into an instance that is already filled adds duplicates.
       */
      public void load(Node e)
         {
         NamedNodeMap nl;
         Node attr;
         
         if ((nl=e.getAttributes())!=null)
            {
            for (int i=0;i<nl.getLength();i++)
               {
               attr=nl.item(i);

               if (attr.getNodeName().equalsIgnoreCase("name")) this.name=attr.getNodeValue(); 
               if (attr.getNodeName().equalsIgnoreCase("repeatable")) this.repeatable=attr.getNodeValue().equalsIgnoreCase("true");   
               if (attr.getNodeName().equalsIgnoreCase("mandatory")) this.mandatory=attr.getNodeValue().equalsIgnoreCase("true");
               
               if (attr.getNodeName().equalsIgnoreCase("len")) 
                  {
                  // A len value that is not numeric throws NumberFormatException out of load.
                  this.setLengthType( new SectionFixedLength(Integer.parseInt(attr.getNodeValue())));
                  }                 
               } 
            }

         NodeList nl2;
         if ((nl2=e.getChildNodes())!=null)
            {
            for (int i=0;i<nl2.getLength();i++)
               {
               attr=nl2.item(i);
               short t=attr.getNodeType();
               // Text and comment children, such as the whitespace between elements, are skipped.
               if (t==Node.ELEMENT_NODE)
                  {
                  if (attr.getNodeName().equalsIgnoreCase("startlabel"))
                     {
                     TextMarkDef label=new TextMarkDef(null);
                     label.load(attr);
                     // When several startlabel elements appear, the last one read becomes the
                     // start condition.
                     setStartCondition(new TextMarkCondition(label));
                     }                 
      
                  if (attr.getNodeName().equalsIgnoreCase("label"))
                     {
                     TextMarkDef label=new TextMarkDef(null);
                     label.load(attr);
                     addTextMark(label);
                     }
                  if (attr.getNodeName().equalsIgnoreCase("field"))
                     {
                     FieldDef fdef=new FieldDef(null,null,null);
                     // The owning section is passed to FieldDef.load along with the element.
                     fdef.load(attr,this);
                     addField(fdef);
                     }
                  }

                  
               }
            }         
         
         }
      
      
   }
