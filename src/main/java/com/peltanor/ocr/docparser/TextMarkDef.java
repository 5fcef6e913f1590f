/*
 * Holds one named text mark: a list of alternative strings, any of which identifies the mark in a
 * line of text. isMarkInLine tries the strings in insertion order and keeps the first match, with
 * its line index, as the value returned through IReference.getValue. saveToXml and load write and
 * read a name attribute and one value element per string.
 */
package com.peltanor.ocr.docparser;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextMarkDef implements IReference{
		
	/**
	 * Alternative strings for the mark, kept in insertion order; that order decides which one wins
	 * in isMarkInLine.
	 */
	private Vector values=new Vector();
	private MatchedValue lastMatch;
	/**
	 * Placeholder name built from the clock; the two-argument constructor, setName or a name
	 * attribute in load replaces it.
	 */
	private String name="Mark"+System.currentTimeMillis();
	
	public TextMarkDef(String v, String name){
		addValue(v);
		this.name=name;
	}

	/**
	 * A null string adds no alternative, so the mark stays empty until addValue or load is called.
	 */
	public TextMarkDef (String v){
		if (v!=null)
			addValue(v);
	}
		
	public void addValue (String v){
		values.add(v);
	}
	public String[] getMarkValues (){
		String[] o=new String[values.size()];
		for (int i=0; i<values.size(); i++)
			o[i]=(String)values.get(i);
		return o;
	}

	public MatchedValue isMarkInLine(String text, int lineIndex) {
		MatchedValue result;
		TextFinder f=new TextFinder();
		for (int i=0; i<values.size(); i++)
			if ((result=f.matchText((String)values.get(i), text))!=null){
				lastMatch=result;
				lastMatch.setLineIndex(lineIndex);
				return result;
			}
		// When nothing matches, lastMatch keeps the result of the previous successful call.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.ocr.docparser.IReference#getValue()
	 */
	public TextValue getValue() {
		return lastMatch;
	}
	
	public void setValue(MatchedValue m){
		lastMatch=m;
	}

	/* (non-Javadoc)
	 * @see com.peltanor.ocr.docparser.IReference#getName()
	 */
	public String getName() {
		return name;
	}

	public void setName(String string) {
		name=string;
		
	}

	public void saveToXml(Document settings, Node section, String tagName) {
		Attr a;
		Node n;
		Element e;
		
		n=settings.createElement(tagName);
			a=settings.createAttribute("name");
			a.setNodeValue(getName());
			((Element)n).setAttributeNode(a);
		section.appendChild(n);
		for (int j=0; j<values.size(); j++){
			String v=(String)values.get(j);
			e = settings.createElement("value");
			e.appendChild(settings.createTextNode(""+v));
			n.appendChild(e);
		}
	}

	public void load(Node top) {
		NamedNodeMap attributes;
		NodeList children;
		Node a;
		Node n;
		short type;
		
		if ((attributes = top.getAttributes())!=null){
			for (int k = 0; k < attributes.getLength(); k++){
				a = attributes.item(k);
				if (a.getNodeName().equalsIgnoreCase("name"))
					name = a.getNodeValue();
			}
		}
		if ((children = top.getChildNodes())!=null){
			for (int k = 0; k < children.getLength(); k++){
				n = children.item(k);
				type = n.getNodeType();
				// Element names compare case-insensitively, so VALUE or Value is read too; other
				// children, such as whitespace text, are skipped.
				if (type==Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("value")){
					addValue(n.getFirstChild().getNodeValue());
				} 
			}
		}
		
	}

}
