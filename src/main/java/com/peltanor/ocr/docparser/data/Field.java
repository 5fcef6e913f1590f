/*
 * Pairs one extracted TextValue with the FieldDef it was found for and writes the value as text
 * into its parent XML element.
 */
package com.peltanor.ocr.docparser.data;

import com.peltanor.ocr.docparser.TextValue;
import com.peltanor.ocr.docparser.fields.FieldDef;

import org.w3c.dom.Node;

public class Field {
	private TextValue value;
	private FieldDef fielddef;
	
	public Field (FieldDef def, TextValue v){
		value=v;
		fielddef=def;
	}
	
	public TextValue getValue (){
		return value;
	}
	
	public FieldDef getFielddef() {
		return fielddef;
	}

	public String getName(){
		// Without a definition the name is empty.
		if (fielddef!=null)
			return fielddef.getName();
		else
			return "";
	}

	public void toXml(org.w3c.dom.Document n, Node parent){
		Node child=n.createTextNode(getValue().getValue());
		parent.appendChild(child);
	}
	
}
