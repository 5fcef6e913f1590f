/*
 * Collects the sections and parse errors found for one document under its DocumentDef. toXml
 * writes an element named after the definition, then one child element per section in insertion
 * order, filled by Section.toXml, then one Error element per recorded DocParseException. The
 * definition must be set before getName or toXml is called, since both read its name.
 */
package com.peltanor.ocr.docparser.data;

import com.peltanor.ocr.docparser.DocParseException;
import com.peltanor.ocr.docparser.DocumentDef;
import com.peltanor.pdf.PageLayout;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Document {

	private DocumentDef definition;
	private Vector sections=new Vector();
	private Vector errors=new Vector();
	
	public DocumentDef getDefinition() {
		return definition;
	}

	public void setDefinition(DocumentDef def) {
		definition = def;
	}

	/**
	 * Matching is exact and case-sensitive; every repetition of a section comes back in insertion
	 * order, or an empty array if none match.
	 */
	public Section[] getSectionByName(String name){
		Vector r=new Vector();
		Section section;
		for (int i=0;i< sections.size();i++)
			if ((section=(Section)sections.elementAt(i)).getName().equals(name))
				r.add(section); 
		return toSectionArray (r);
	}
	
	public DocParseException[] getErrors (){
		DocParseException[] result=new DocParseException[errors.size()];
		for (int i=0; i<errors.size(); i++)
			result[i]=(DocParseException)errors.elementAt(i);
		return result;
	}

	public boolean hasError (){
		if (errors.size()>0)
			return true;
		else
			return false;
	}

	public void addError (DocParseException e){
		errors.add(e);
	}
		
	
	public Section[] getAllSections(){
		return toSectionArray (sections);
	}
	
	private static Section[] toSectionArray (Vector v){
		Section[] result=new Section[v.size()];
		for (int i=0; i<v.size(); i++)
			result[i]=(Section)v.elementAt(i);
		return result;
	}

	public void toXml (org.w3c.dom.Document doc, Node root){
		// Spaces in names become underscores so the names can serve as element names.
		Node docNode=doc.createElement(PageLayout.replaceSpacesWithUnderscores(getName()));
		root.appendChild(docNode);
		for (int i=0; i<sections.size(); i++){
			Section section=(Section)sections.get(i);
			Element e=doc.createElement(PageLayout.replaceSpacesWithUnderscores(section.getName()));
			docNode.appendChild(e);
			section.toXml(doc,e);
		}
		for (int i=0; i<errors.size(); i++){
			DocParseException ex=(DocParseException)errors.get(i);
			Element errorNode=doc.createElement("Error");
			docNode.appendChild(errorNode);
			errorNode.appendChild(doc.createTextNode(ex.getErrorName()));
			// Each attribute is written only when the exception carries that detail: a non-empty
			// section or field name, or a repetition of 0 or more.
			if (ex.getSectionName().length()>0){
				Attr a;
				a=doc.createAttribute("section");
				a.setNodeValue(ex.getSectionName());
				errorNode.setAttributeNode(a);
			}
			if (ex.getRepetition()>-1){
				Attr a;
				a=doc.createAttribute("sectionRepetition");
				a.setNodeValue(""+ex.getRepetition());
				errorNode.setAttributeNode(a);
			}
			if (ex.getFieldName().length()>0){
				Attr a;
				a=doc.createAttribute("field");
				a.setNodeValue(ex.getFieldName());
				errorNode.setAttributeNode(a);
			}
		}
	}
		
	
	public String getName() {
		return definition.getName();
	}

	public void addSection (Section s){
		sections.add(s);
	}
}
