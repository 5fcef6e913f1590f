/*
 * Holds a document layout as an ordered list of body sections plus an optional page header,
 * second-page header and footer, each a SectionDef. loadFromXml fills these from the root
 * element's name attribute and its child elements, appending sections to whatever list is already
 * held. saveToXml writes them back under a documentdef element: body sections first, then the
 * header, second header and footer. Both methods rethrow any failure unchecked through
 * sneakyThrow, so checked errors such as IO or parser exceptions reach callers without a throws
 * clause.
 */
package com.peltanor.ocr.docparser;

import com.peltanor.ocr.docparser.sections.SectionDef;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DocumentDef {

	private String name="Document";
	private SectionDef pageHeader, secondPageHeader;
	/**
	 * Raw Vector of body sections in load order; callers must cast its elements to SectionDef.
	 */
	private Vector sections;
	private SectionDef pageFooter;

	public DocumentDef() {
		sections=new Vector();
	}

	public void setName(String name) {
		this.name=name;
	}

	public String getName() {
		return name;
	}

	public SectionDef getPageheader() {
		return pageHeader;
	}

	public void setPageheader(SectionDef pageHeader) {
		this.pageHeader=pageHeader;
	}

	public SectionDef getDocSecondPageHeader() {
		return secondPageHeader;
	}

	public void setDocSecondPageHeader(SectionDef docSecondPageHeader) {
		this.secondPageHeader=docSecondPageHeader;
	}

	public void addSection(SectionDef section) {
		sections.add(section);
	}

	public Vector getDocSections() {
		return sections;
	}

	/**
	 * Returns null instead of throwing when i is past the end; a negative i still reaches
	 * Vector.get and throws.
	 */
	public SectionDef getDocSection(int i) {
		if (i < sections.size())
			return (SectionDef) sections.get(i);
		return null;
	}

	/**
	 * Stores the caller's Vector itself, so later addSection calls also change that caller's list.
	 */
	public void setDocSections(Vector sections) {
		this.sections=sections;
	}

	public SectionDef getPageFooter() {
		return pageFooter;
	}

	public void setPageFooter(SectionDef pageFooter) {
		this.pageFooter=pageFooter;
	}
	

	public void saveToXml(OutputStream stream) { 

		try {
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=factory.newDocumentBuilder();

			// Create a document
			Document doc=builder.newDocument();

			Element docdef=doc.createElement("documentdef");
			doc.appendChild(docdef);
			Attr name=doc.createAttribute("name");
			name.setNodeValue(this.getName());

			docdef.setAttributeNode(name);


			// Order on output does not matter to loadFromXml, which matches each child element by
			// its tag name.
			for (int i=0; i < sections.size(); i++) {
				SectionDef sec=(SectionDef) sections.get(i);
				sec.saveToXml(doc, docdef);
			}
			// Each optional part is written only when set, under the tag name that loadFromXml
			// looks for.
			if (pageHeader!=null)
				pageHeader.saveToXml(doc, docdef, "pageHeader");
			if (secondPageHeader!=null)
				secondPageHeader.saveToXml(doc, docdef, "secondPageHeader");
			if (pageFooter!=null)
				pageFooter.saveToXml(doc, docdef, "pageFooter");


			/////////////////////////////////////////////////////////////////
			// XML OUTPUT
			/////////////////////////////////////////////////////////////////

			OutputFormat format=new OutputFormat(doc);
			format.setEncoding("utf-8");
			format.setIndenting(true);
			format.setIndent(2);

			// Uses the same charset as the format, so the bytes agree with the declared encoding.
			OutputStreamWriter writer=new OutputStreamWriter(stream, "utf-8");
			XMLSerializer serializer=new XMLSerializer(writer, format);
			serializer.serialize(doc);

		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** Load section structure from a file
	 * 
	 * @param fileName resource or file name of the definition
	 */
	public void loadFromXml(String fileName) {
		try {

			DOMParser parser=new DOMParser();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream in;
			try {
				// The name is tried as a classpath resource first; if that yields null or throws,
				// it is opened as a file path, and a missing file then fails through sneakyThrow.
				in=getClass().getClassLoader().getResourceAsStream(fileName);
			}
			catch (Exception e) {
				in=null;
			}

			InputSource is;
			if (in!=null)
				is=new InputSource(in);
			else
				is=new InputSource(new FileInputStream(fileName));

			// Decodes the input as utf-8.
			is.setEncoding("utf-8");

			parser.parse(is);
			Document doc=parser.getDocument();

			Node node=null;

			NamedNodeMap atrs;

			// The root element, also when a comment or processing instruction comes before it.
			node=doc.getDocumentElement();

			atrs=node.getAttributes();

			/* Extract attributes from the document definition tag */
			if (atrs!=null) {
				// Only the name attribute is read, case-insensitively; without it the name keeps
				// its prior value, "Document" for a new object.
				for (int i=0; i < atrs.getLength(); i++) {
					Node atr=atrs.item(i);
					String name=atr.getNodeName();

					if (name.equalsIgnoreCase("name")) {
						this.name=atr.getNodeValue();
					}
				}
			}


			NodeList doms=node.getChildNodes();

			/* Creates all the sections */
			for (int k=0; k < doms.getLength(); k++) {
				node=doms.item(k);
				if (node.getNodeType()==Node.ELEMENT_NODE) {
					if ((node.getNodeName()).equalsIgnoreCase("section")) {
						SectionDef s=new SectionDef("");
						s.load(node);

						addSection(s);
					}
					if ((node.getNodeName()).equalsIgnoreCase("pageHeader")) {
						SectionDef s=new SectionDef("");
						s.load(node);
						pageHeader=s;
					}
					if ((node.getNodeName()).equalsIgnoreCase("secondPageHeader")) {
						SectionDef s=new SectionDef("");
						s.load(node);
						secondPageHeader=s;
					}
					if ((node.getNodeName()).equalsIgnoreCase("pageFooter")) {
						SectionDef s=new SectionDef("");
						s.load(node);
						pageFooter=s;
					}
				}
			}

		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/** Rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable is unchecked, so the original throwable propagates
		// unchanged; the RuntimeException return type only lets callers write throw
		// sneakyThrow(t).
		throw (T) thrown;
	}
	
}
