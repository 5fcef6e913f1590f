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
	 * Several sections may share a name, for example repeated sections, so all matches are
	 * returned in insertion order; no match gives an empty array.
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

	/**
	 * Element names come from definition and section names with spaces replaced by underscores, so
	 * two names differing only in space versus underscore produce the same tag.
	 */
	public void toXml (org.w3c.dom.Document doc, Node root){
		org.w3c.dom.Document root2=doc;
		Node docNode=root2.createElement(PageLayout.replaceSpacesWithUnderscores(getName()));
		root.appendChild(docNode);
		for (int i=0; i<sections.size(); i++){
			Section hSection=(Section)sections.get(i);
			Element e=root2.createElement(PageLayout.replaceSpacesWithUnderscores(hSection.getName()));
			docNode.appendChild(e);
			hSection.toXml(root2,e);
		}
		// Errors follow the sections inside the document element; each attribute is only written
		// when the exception carries that detail.
		for (int i=0; i<errors.size(); i++){
			DocParseException ex=(DocParseException)errors.get(i);
			Node handleOfError=root2.createElement("Error");
			docNode.appendChild(handleOfError);
			handleOfError.appendChild(root2.createTextNode(ex.getErrorName()));
			if (ex.getSectionName().length()>0){
				Attr a;
				a=root2.createAttribute("section");
				a.setNodeValue(ex.getSectionName());
				((Element)handleOfError).setAttributeNode(a);
			}
			// A repetition of -1 or below means the error is not tied to a particular repetition.
			if (ex.getRepetition()>-1){
				Attr a;
				a=root2.createAttribute("sectionRepetition");
				a.setNodeValue(""+ex.getRepetition());
				((Element)handleOfError).setAttributeNode(a);
			}
			if (ex.getFieldName().length()>0){
				Attr a;
				a=root2.createAttribute("field");
				a.setNodeValue(ex.getFieldName());
				((Element)handleOfError).setAttributeNode(a);
			}
		}
	}
		
	
	/**
	 * Throws if no definition has been set, which also breaks toXml.
	 */
	public String getName() {
		return definition.getName();
	}

	public void addSection (Section s){
		sections.add(s);
	}
}
