/*
 * Describes how to locate a field along one axis: a first reference, an optional second one, a
 * direction, a distance, and a flag for keeping a fixed column position. A reference can be a
 * built-in line or section boundary, a named text mark or another field, each seen through
 * IReference. saveToXml writes the references by name and the settings as child elements. load
 * reads them back and turns each name into an object by checking the built-in keywords, then the
 * section's marks, then its fields.
 */
package com.peltanor.ocr.docparser.fields;

import com.peltanor.ocr.docparser.IReference;
import com.peltanor.ocr.docparser.TextMarkDef;
import com.peltanor.ocr.docparser.references.BeginOfLineRef;
import com.peltanor.ocr.docparser.references.BeginOfSectionRef;
import com.peltanor.ocr.docparser.references.EndOfLineRef;
import com.peltanor.ocr.docparser.references.EndOfSectionRef;
import com.peltanor.ocr.docparser.sections.SectionDef;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FieldPositionDef {
	
	private IReference reference1;
	private IReference reference2;
	
	/**
	 * FieldDef.load creates positions with distance 0 and direction RIGHT, and these stay when the
	 * XML has no distance or direction element.
	 */
	private int distance=1;
	private boolean fixedColumnPosition=false;
	private int direction=DIR_RIGHT;

	/**
	 * Direction codes 0 to 4; saveToXml writes them as words and load maps the words back.
	 */
	public static int DIR_RIGHT       =0;
	public static int DIR_LEFT        =1;
	public static int DIR_UP          =2;
	public static int DIR_DOWN        =3;
	public static int DIR_BETWEEN        =4;
	
	public FieldPositionDef (IReference ref1, int distance, int dir){
		reference1=ref1;
		this.distance=distance;
		this.direction=dir;
	}

	public IReference getReference1() {
		return reference1;
	}

	public void setReference1(IReference reference) {
		reference1 = reference;
	}

	public IReference getReference2() {
		return reference2;
	}

	public void setReference2(IReference reference) {
		reference2 = reference;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int i) {
		distance = i;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int i) {
		direction = i;
	}

	public void saveToXml(Document settings, Node column) {
		Node n=settings.createElement("reference");
		Element e;
		
		// Only a reference's name is stored, so load needs a matching keyword, mark or field to
		// rebuild it.
		n.appendChild(settings.createTextNode(getReference1().getName()));
		column.appendChild(n);
		
		if (getReference2()!=null){
			e=settings.createElement("reference2");
			e.appendChild(settings.createTextNode(getReference2().getName()));
			column.appendChild(e);
		}
		
		if (fixedColumnPosition){
			e= settings.createElement("useColumnPosition");
			e.appendChild(settings.createTextNode("true"));
			column.appendChild(e);
		}
		
		n=settings.createElement("direction");
		// Any direction code outside the known ones is written as RIGHT.
		String dir="RIGHT";
		if (getDirection()==DIR_LEFT)
			dir="LEFT";
		if (getDirection()==DIR_UP)
			dir="UP";
		if (getDirection()==DIR_DOWN)
			dir="DOWN";
		if (getDirection()==DIR_BETWEEN)
			dir="BETWEEN";
		n.appendChild(settings.createTextNode(dir));
		column.appendChild(n);

		e= settings.createElement("distance");
		e.appendChild(settings.createTextNode(""+getDistance()));
		column.appendChild(e);
		
		
	}

	public void load(Node x, SectionDef section) {
		NodeList children;
		Node n;
		short type;
		if ((children = x.getChildNodes())!=null){
			for (int k = 0; k < children.getLength(); k++){
				n = children.item(k);
				type = n.getNodeType();
				if (type==Node.ELEMENT_NODE){
					if (n.getNodeName().equalsIgnoreCase("reference") || n.getNodeName().equalsIgnoreCase("reference2") ){
						String value=n.getFirstChild().getNodeValue();
						if (n.getNodeName().equalsIgnoreCase("reference")){
							// Line keywords go to the slot named by the tag, but the section
							// keywords below always set the first reference.
							if (value.equalsIgnoreCase("BEGINOFLINE"))
								setReference1(new BeginOfLineRef());
							if (value.equalsIgnoreCase("ENDOFLINE"))
								setReference1(new EndOfLineRef());
						} else {
							if (value.equalsIgnoreCase("BEGINOFLINE"))
								setReference2(new BeginOfLineRef());
							if (value.equalsIgnoreCase("ENDOFLINE"))
								setReference2(new EndOfLineRef());
						}
						if (value.equalsIgnoreCase("BEGINOFSECTION"))
							setReference1(new BeginOfSectionRef());
						if (value.equalsIgnoreCase("ENDOFSECTION"))
							setReference1(new EndOfSectionRef());
						// Marks are searched first, and a mark whose name matches, ignoring case,
						// replaces any keyword reference set above; fields are searched only when
						// no mark matched. For example, reference text Total with a mark named
						// TOTAL sets reference1 to that mark.
						boolean found=false;
						TextMarkDef mark;
						for (int j=0; j<section.getMarkCount(); j++){
							mark=section.getMark(j);
							if (mark.getName().equalsIgnoreCase(value)){
								if (n.getNodeName().equalsIgnoreCase("reference"))
									setReference1(mark);
								else
									setReference2(mark);
								found=true;
								break;
							}
						}
						// If nothing matches, the reference keeps its previous value, which is
						// null for a newly created position.
						if (!found){
							FieldDef fieldDef;
							for (int j=0; j<section.getFieldCount(); j++){
								fieldDef=section.getField(j);
								if (fieldDef.getName().equalsIgnoreCase(value)){
									if (n.getNodeName().equalsIgnoreCase("reference"))
										setReference1(fieldDef);
									else
										setReference2(fieldDef);
									break;
								}
							}
						}
					} 
					if (n.getNodeName().equalsIgnoreCase("useColumnPosition")){
						String value=n.getFirstChild().getNodeValue();
						// Only the text true, in any case, sets the flag; nothing here clears it.
						if (value.equalsIgnoreCase("true"))
							fixedColumnPosition=true;
					}
					if (n.getNodeName().equalsIgnoreCase("direction")){
						String dir=n.getFirstChild().getNodeValue();
						if (dir.equalsIgnoreCase("UP"))
							setDirection(DIR_UP);
						if (dir.equalsIgnoreCase("DOWN"))
							setDirection(DIR_DOWN);
						if (dir.equalsIgnoreCase("RIGHT"))
							setDirection(DIR_RIGHT);
						if (dir.equalsIgnoreCase("LEFT"))
							setDirection(DIR_LEFT);
						if (dir.equalsIgnoreCase("BETWEEN"))
							setDirection(DIR_BETWEEN);
					} 
					if (n.getNodeName().equalsIgnoreCase("distance")){
						String value=n.getFirstChild().getNodeValue();
						// The distance text must be a plain integer, or Integer.parseInt throws
						// NumberFormatException.
						setDistance(Integer.parseInt(value));
					}
				}
			}
		}
	}

	public boolean isFixedColumnPosition() {
		return fixedColumnPosition;
	}

	public void setFixedColumnPosition(boolean b) {
		fixedColumnPosition = b;
	}

}
