/*
 * Describes one field of a section: its name, whether it is mandatory, an optional format, a type
 * code, and two FieldPositionDef rules, one for x and one for y. saveToXml writes a field element
 * whose optional attributes appear only when they differ from the defaults, followed by x and y
 * children. load reads the same shape back and resolves each position's references through the
 * owning SectionDef. Through IReference, the value slot lets other positions refer to this field's
 * result.
 */
package com.peltanor.ocr.docparser.fields;

import com.peltanor.ocr.docparser.IReference;
import com.peltanor.ocr.docparser.TextValue;
import com.peltanor.ocr.docparser.sections.SectionDef;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FieldDef implements IReference {

	private FieldPositionDef posX;
	private FieldPositionDef posY;
	
	/**
	 * saveToXml leaves these defaults out of the XML: mandatory true, an empty format and type S.
	 */
	private boolean mandatory=true;
	private String format="";
	private String type=TYPE_S;
	
	private TextValue value;
	private String name="Field"+System.currentTimeMillis();
	
	
	/**
	 * Type codes; saveToXml compares type only with TYPE_S, ignoring case.
	 */
	public static String TYPE_S="S";
	public static String TYPE_D="D";
	public static String TYPE_N="N";
	
	public FieldDef (String name, FieldPositionDef posx, FieldPositionDef posy){
		posX=posx;
		posY=posy;
		this.name=name;
	}

	public void setMandatory(boolean b) {
		mandatory = b;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	
	/* (non-Javadoc)
	 * @see com.peltanor.ocr.docparser.IReference#getValue()
	 */
	public TextValue getValue() {
		return value;
	}

	public void setValue (TextValue v){
		value=v;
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

	public void saveToXml(Document settings, Node section) {
		Attr a;
		Node n=settings.createElement("field");
		Element e2,e3;
		
		a=settings.createAttribute("name");
		a.setNodeValue(getName());
		((Element)n).setAttributeNode(a);
		
		a=settings.createAttribute("mandatory");
		a.setNodeValue(""+isMandatory());
		// The attribute is always built but is attached only when mandatory is false.
		if (!mandatory)
			((Element)n).setAttributeNode(a);
		
		a=settings.createAttribute("format");
		a.setNodeValue(""+getFormat());
		if (format.length()>0)
			((Element)n).setAttributeNode(a);

		a=settings.createAttribute("type");
		a.setNodeValue(""+getType());
		if (!type.equalsIgnoreCase(TYPE_S))
			((Element)n).setAttributeNode(a);

		section.appendChild(n);
		
		e2= settings.createElement("x");
		// Both position rules must be set; each one writes its references, direction and distance
		// into its own element.
		posX.saveToXml(settings,e2);
		n.appendChild(e2);
		
		e3= settings.createElement("y");
		posY.saveToXml(settings,e3);
		n.appendChild(e3);
		
		
		
	}

	/**
	 * The section should already hold the marks and earlier fields that the positions name,
	 * because each position looks its references up there by name as it loads.
	 */
	public void load(Node top, SectionDef section) {
		NamedNodeMap attributes;
		NodeList children;
		Node a;
		Node n;
		short type;
		FieldPositionDef pos;
		if ((attributes = top.getAttributes())!=null){
			for (int k = 0; k < attributes.getLength(); k++){
				a = attributes.item(k);
				if (a.getNodeName().equalsIgnoreCase("name"))
					name = a.getNodeValue();
				if (a.getNodeName().equalsIgnoreCase("format"))
					format = a.getNodeValue();

				if (a.getNodeName().equalsIgnoreCase("type"))
					this.type = a.getNodeValue();

				if (a.getNodeName().equalsIgnoreCase("mandatory"))
					mandatory = a.getNodeValue().equalsIgnoreCase("true");
			}
		}
		if ((children = top.getChildNodes())!=null){
			for (int k = 0; k < children.getLength(); k++){
				n = children.item(k);
				type = n.getNodeType();
				if (type==Node.ELEMENT_NODE){
					if (n.getNodeName().equalsIgnoreCase("x")){
						pos=new FieldPositionDef(null,0,0);
						pos.load(n,section);
						posX=pos;
					} 
					if (n.getNodeName().equalsIgnoreCase("y")){
						pos=new FieldPositionDef(null,0,0);
						pos.load(n,section);
						posY=pos;
					} 
				}
			}
		}
		
	}

	public FieldPositionDef getPosX() {
		return posX;
	}

	public FieldPositionDef getPosY() {
		return posY;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String string) {
		format = string;
	}

	public String getType() {
		return type;
	}

	public void setType(String string) {
		type = string;
	}

}
