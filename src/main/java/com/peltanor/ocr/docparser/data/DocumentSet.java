/*
 * Gathers parsed documents and renders them all as one XML string. toXml builds a fresh DOM with a
 * Set root and lets each Document append its own subtree in insertion order. serialize then turns
 * the tree into indented UTF-8 text without an XML declaration.
 */
package com.peltanor.ocr.docparser.data;

import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Element;

public class DocumentSet {

	private Vector documents=new Vector();
	
	public int getCount(){
		return documents.size();
	}
	
	public void addDocument (Document doc){
		documents.add(doc);
	}
	
	public Document getDocument (int index){
		return (Document)documents.get(index);
	}
	
	public String toXml () throws ParserConfigurationException, TransformerException{
		DocumentBuilderFactory dbf;
		DocumentBuilder db ;
		DOMImplementation di ;
		
		org.w3c.dom.Document doc;
		dbf = DocumentBuilderFactory.newInstance();
		db = dbf.newDocumentBuilder();
		di = db.getDOMImplementation();
				
		// A null namespace and qualified name give a document with no root element yet, so the Set
		// element can be appended as its root.
		doc  = di.createDocument (null, null, null);
		
		// "Set" is the root element
		Element top=doc.createElement("Set");
		doc.appendChild(top);

		// Each Document adds its own element under Set; an empty set yields just an empty Set
		// element.
		for (int i=0; i<documents.size(); i++){
			Document d=(Document)documents.elementAt(i);
			
			d.toXml(doc,top);
		}
		return serialize(doc);
	}
	
	private String serialize(org.w3c.dom.Document document) throws TransformerException{
		// Use a Transformer for output
		String xmldoc=null;
		
	    Source source = new DOMSource(document);

	    TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    Transformer transformer = transformerFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
	    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	    // This Apache-specific output key sets the indent width to four spaces; other transformers
	    // may ignore it.
	    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");

	    StringWriter sw=new StringWriter();

	    StreamResult result = new StreamResult(sw);
	    transformer.transform(source, result);
	    xmldoc=sw.toString();
		return xmldoc; 
	}
	
}
