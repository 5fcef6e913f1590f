/*
 * Holds one found occurrence of a section: its definition, the raw lines it covered, their line
 * range, its repetition number and the fields extracted from it. toXml writes one element per
 * field, named after the field with spaces as underscores and holding the field's text.
 */
package com.peltanor.ocr.docparser.data;

import com.peltanor.ocr.docparser.sections.SectionDef;
import com.peltanor.pdf.PageLayout;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Section {
	
	private SectionDef definition;
	private Vector fields=new Vector();
	private Vector lines=new Vector();
	private int startLine=0;
	private int endLine=0;
	private int repetition=0;
	
	public String getName(){
		// The definition must be set first.
		return definition.getName();
	}
	
	public String getContent (){
		// Each line ends with a newline, so lines "a" and "b" give "a\nb\n", and no lines give an
		// empty string.
		String content="";
		for (int i=0; i<lines.size(); i++)
			content+=lines.get(i)+"\n";
		return content;
	}
	
	public String[] getLines(){
		String[] l=new String[lines.size()];
		for (int i=0; i<lines.size(); i++)
			l[i]=(String)lines.get(i);
		return l;
	}

	public int getFieldCount(){
		return fields.size();
	}
	
	public Field getField(int index){
		return (Field)fields.get(index);
	}
	
	public String getField(String name) {
		Field f;
		for (int i=0; i<fields.size(); i++){
			f=(Field)fields.get(i);
			// Names compare case-insensitively; the first matching field wins, and null means
			// there is no such field.
			if (f.getName().equalsIgnoreCase(name))
				return f.getValue().getValue();
		}
		return null;
	}

	public void toXml(org.w3c.dom.Document doc, Node sectionNode){
		for (int i=0; i<fields.size(); i++){
			Field f=(Field)fields.get(i);
			Element e=doc.createElement(PageLayout.replaceSpacesWithUnderscores(f.getName()));
			sectionNode.appendChild(e);
			f.toXml(doc,e);
		}
	}

	public SectionDef getDefinition() {
		return definition;
	}

	public void setDefinition(SectionDef def) {
		definition = def;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int i) {
		startLine = i;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int i) {
		endLine = i;
	}

	public void addLine(String line){
		lines.add(line);
	}
	
	public void addField(Field f){
		fields.addElement(f);
	}

	public int getRepetition() {
		return repetition;
	}

	public void setRepetition(int i) {
		repetition = i;
	}



}
