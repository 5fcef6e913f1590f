/*
 * Checks the document parser end to end: a DocumentDef is loaded from XML, either def.xml in the
 * working directory or a temp file written from a string, and Parser turns OCR-style text into a
 * Set of documents. The result is compared as one-line XML. The field and at helpers assemble
 * definition XML for the tests that describe their own layouts. The tests share no state; each one
 * builds its own definition and parser.
 */
package com.peltanor.ocr.docparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltanor.ocr.docparser.sections.SectionFixedLength;
import com.peltanor.ocr.utils.TestImages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The parse job through def.xml; each test JVM stays under the parser's 20-parse limit. */
public class ParserTest {

    /**
     * Sample OCR text for def.xml; the three address lines above INVOICE produce no element in
     * PARSED.
     */
    static final String INVOICE = "ACME Supplies Ltd\nSome street 1\nTown\nINVOICE\nNUMBER 4711\nCUSTOMER ACME\n"
        + "ITEM WIDGET\nQTY 2\nITEM GADGET\nQTY 3\nITEM BOLT\nQTY 1\nTOTAL 99.50\n";

    /**
     * The XML expected from one INVOICE under def.xml, with whitespace between tags removed,
     * holding three Item repetitions in text order.
     */
    static final String PARSED = "<Invoice><Header><Number>4711</Number><Customer>ACME</Customer></Header>"
        + "<Item><Product>WIDGET</Product><Qty>2</Qty></Item><Item><Product>GADGET</Product><Qty>3</Qty></Item>"
        + "<Item><Product>BOLT</Product><Qty>1</Qty></Item><Total><Amount>99.50</Amount></Total></Invoice>";

    /**
     * Drops whitespace runs that sit between a closing and an opening bracket, so pretty-printed
     * output equals the one-line constants ("<Set>\n  <Invoice>" becomes "<Set><Invoice>");
     * whitespace inside text values is kept.
     */
    static String parse(DocumentDef def, String text) throws Exception {
        return new Parser(def).parse(text).toXml().replaceAll(">\\s+<", "><").trim();
    }

    /**
     * loadFromXml takes a path, so a bare "def.xml" is looked up relative to the working
     * directory.
     */
    static DocumentDef load(String fileName) {
        DocumentDef def = new DocumentDef();
        def.loadFromXml(fileName);
        return def;
    }

    /** def.xml with len="1" on Total, so that each invoice ends at its total. */
    static DocumentDef invoices() {
        // Index 2 is Total, the third section in the Header, Item, Total order that PARSED shows.
        // Its length becomes a fixed 1, so a document closes after its TOTAL line.
        DocumentDef def = load("def.xml");
        def.getDocSection(2).setLengthType(new SectionFixedLength(1));
        return def;
    }

    @Test
    public void parsesLabelledFieldsAndFixedLengthRepetitions() throws Exception {
        // Uses def.xml unchanged, with one invoice in the text.
        assertEquals("<Set>" + PARSED + "</Set>", parse(load("def.xml"), INVOICE));
    }

    @Test
    public void fixedLengthTotalEndsEachDocument() throws Exception {
        // Two invoices back to back must give two Invoice elements, which only works with the
        // fixed-length Total from invoices().
        assertEquals("<Set>" + PARSED + PARSED + "</Set>", parse(invoices(), INVOICE + INVOICE));
        // A trailing line that opens no section adds neither a document nor an error element.
        assertEquals("<Set>" + PARSED + "</Set>", parse(invoices(), INVOICE + "THANK YOU\n"));
    }

    @Test
    public void savedDefinitionLoadsAndParsesTheSame() throws Exception {
        // Round trip: saveToXml writes the loaded definition out, and loading that file must parse
        // exactly as the original does.
        File saved = File.createTempFile("def", ".xml");
        saved.deleteOnExit();
        try (OutputStream out = new FileOutputStream(saved)) {
            load("def.xml").saveToXml(out);
        }
        assertEquals("<Set>" + PARSED + "</Set>", parse(load(saved.getPath()), INVOICE));
        // Puts an XML comment in front of the root element, so loading must look past a node that
        // comes before documentdef.
        String commented = new String(Files.readAllBytes(Paths.get("def.xml")), "utf-8").replace("<documentdef", "<!-- invoices --><documentdef");
        assertEquals("<Set>" + PARSED + "</Set>", parse(write(commented), INVOICE));
    }

    @Test
    public void errorsLandInTheXml() throws Exception {
        // The first invoice has no NUMBER line and "abc" fails Amount's format. The second invoice
        // stops after NUMBER 5 with no TOTAL. Each assertion passes the whole XML as its message,
        // so a failure shows the output.
        String xml = parse(invoices(), "INVOICE\nCUSTOMER ACME\nITEM WIDGET\nQTY 2\nTOTAL abc\nINVOICE\nNUMBER 5\n");
        assertTrue(xml, xml.contains("<Error field=\"Number\" section=\"Header\" sectionRepetition=\"1\">FieldMissingError</Error>"));
        assertTrue(xml, xml.contains("<Error field=\"Amount\" section=\"Total\" sectionRepetition=\"1\">FieldFormatError</Error>"));
        // The SectionMissingError must be the last child of the second Invoice, directly before
        // the closing tags.
        assertTrue(xml, xml.contains("<Error section=\"Total\">SectionMissingError</Error></Invoice></Set>"));
    }

    /**
     * Saves the definition string to a temp .xml file, because loadFromXml reads only from a path.
     */
    static DocumentDef write(String xml) throws Exception {
        return load(TestImages.file(".xml", xml.getBytes("utf-8")));
    }

    /**
     * Attributes must start with a space, e.g. field("Code", " format=\"X\"", a, b) gives <field
     * name="Code" format="X"><x>a</x><y>b</y></field>.
     */
    static String field(String name, String attributes, String x, String y) {
        return "<field name=\"" + name + "\"" + attributes + "><x>" + x + "</x><y>" + y + "</y></field>";
    }

    /** One coordinate of a field: reference, direction and distance. */
    static String at(String reference, String direction, int distance) {
        // For example, at("Ref", "RIGHT", 1) gives
        // <reference>Ref</reference><direction>RIGHT</direction><distance>1</distance>.
        return "<reference>" + reference + "</reference><direction>" + direction + "</direction><distance>" + distance + "</distance>";
    }

    @Test
    public void lineAndSectionBoundsAndPageHeader() throws Exception {
        // The two-line page header swallows LETTERHEAD CORP and PAGE 1, so the section opens at
        // DEAR MR SMITH. Salutation is the first word of that line and Code and Date follow
        // REFERENCE one after another. Note spans the whole line two below the section start.
        // Sender is the last word of the section's last line, REGARDS JONES.
        DocumentDef def = write("<documentdef name=\"Letter\"><pageHeader name=\"Head\" len=\"2\"/>"
            + "<section name=\"Body\"><label name=\"Ref\"><value>REFERENCE</value></label>"
            + field("Salutation", "", at("BEGINOFLINE", "RIGHT", 1), at("BEGINOFSECTION", "DOWN", 0))
            + field("Code", " format=\"[A-Z]+-[0-9]+\"", at("Ref", "RIGHT", 1), at("Ref", "DOWN", 0))
            + field("Date", " type=\"D\" format=\"yyyy-MM-dd\"", at("Code", "RIGHT", 1), at("Code", "DOWN", 0))
            + field("Note", "", "<reference2>ENDOFLINE</reference2>" + at("BEGINOFLINE", "BETWEEN", 1), at("BEGINOFSECTION", "DOWN", 2))
            + field("Sender", "", at("ENDOFLINE", "LEFT", 1), at("ENDOFSECTION", "UP", 0))
            + "</section></documentdef>");
        assertEquals("<Set><Letter><Body><Salutation>DEAR</Salutation><Code>ABC-42</Code><Date>2026-11-30</Date>"
            + "<Note>THE GOODS ARRIVED</Note><Sender>JONES</Sender></Body></Letter></Set>",
            parse(def, "LETTERHEAD CORP\nPAGE 1\nDEAR MR SMITH\nREFERENCE ABC-42 2026-11-30\nTHE GOODS ARRIVED\nREGARDS JONES\n"));
    }

    @Test
    public void fieldBetweenAnUnfoundLabelIsMissing() throws Exception {
        // UNTIL never appears in the text, so the BETWEEN range has no right end. Code is then
        // reported missing rather than filled from the rest of the line.
        DocumentDef def = write("<documentdef name=\"Letter\"><section name=\"Body\"><label name=\"Ref\"><value>REFERENCE</value></label>"
            + "<label name=\"Until\"><value>UNTIL</value></label>"
            + field("Code", "", "<reference2>Until</reference2>" + at("Ref", "BETWEEN", 1), at("Ref", "DOWN", 0))
            + "</section></documentdef>");
        // The empty Body is still emitted, and the error follows it inside Letter.
        assertEquals("<Set><Letter><Body/><Error field=\"Code\" section=\"Body\" sectionRepetition=\"1\">FieldMissingError</Error></Letter></Set>",
            parse(def, "REFERENCE ABC-42\n"));
    }

    @Test
    public void repeatableLastSectionIsNotMissing() throws Exception {
        // With len="1", each ITEM line is one Entry; the start label opens the section while the
        // plain label of the same word anchors Name.
        DocumentDef def = write("<documentdef name=\"List\"><section name=\"Entry\" repeatable=\"true\" len=\"1\">"
            + "<startlabel name=\"EntryStart\"><value>ITEM</value></startlabel><label name=\"ItemLabel\"><value>ITEM</value></label>"
            + field("Name", "", at("ItemLabel", "RIGHT", 1), at("ItemLabel", "DOWN", 0))
            + "</section></documentdef>");
        // No SectionMissingError is added after the last repetition of a repeatable section.
        assertEquals("<Set><List><Entry><Name>APPLE</Name></Entry><Entry><Name>BANANA</Name></Entry></List></Set>",
            parse(def, "ITEM APPLE\nITEM BANANA\n"));
    }

    /** The OCR facades part two pages by a line holding only "\f". */
    static final String TWO_PAGES = "ACME SUPPLY\nINVOICE\nNUMBER 77\nITEM BOLT\nQTY 5\nITEM SAW\nPAGE 1\n\f\n"
        + "ACME SUPPLY\nQTY 1\nITEM NUT\nQTY 8\nTOTAL 9.50\nPAGE 2\n";

    /**
     * A one-line page header drops ACME SUPPLY on each page and the footer passed in drops PAGE n.
     * ITEM SAW ends page 1 and its QTY 1 begins page 2. Amount is the last word of the Total
     * section's last line.
     */
    static String acrossPages(String footer) throws Exception {
        return parse(write("<documentdef name=\"Invoice\"><pageHeader name=\"Head\" len=\"1\"/>" + footer
            + "<section name=\"Header\"><startlabel name=\"InvoiceLabel\"><value>INVOICE</value></startlabel>"
            + "<label name=\"NumberLabel\"><value>NUMBER</value></label>"
            + field("Number", "", at("NumberLabel", "RIGHT", 1), at("NumberLabel", "DOWN", 0)) + "</section>"
            + "<section name=\"Item\" repeatable=\"true\" len=\"2\"><startlabel name=\"ItemStart\"><value>ITEM</value></startlabel>"
            + "<label name=\"ItemLabel\"><value>ITEM</value></label><label name=\"QtyLabel\"><value>QTY</value></label>"
            + field("Product", "", at("ItemLabel", "RIGHT", 1), at("ItemLabel", "DOWN", 0))
            + field("Qty", "", at("QtyLabel", "RIGHT", 1), at("QtyLabel", "DOWN", 0)) + "</section>"
            + "<section name=\"Total\"><startlabel name=\"TotalStart\"><value>TOTAL</value></startlabel>"
            + "<label name=\"TotalLabel\"><value>TOTAL</value></label>"
            + field("Amount", " type=\"N\" format=\"#0.00\"", at("ENDOFLINE", "LEFT", 1), at("ENDOFSECTION", "UP", 0))
            + "</section></documentdef>"), TWO_PAGES);
    }

    /**
     * SAW carries Qty 1 from page 2, so a two-line Item repetition must continue over the page
     * break once header and footer lines are skipped.
     */
    static final String ACROSS_PAGES = "<Set><Invoice><Header><Number>77</Number></Header>"
        + "<Item><Product>BOLT</Product><Qty>5</Qty></Item><Item><Product>SAW</Product><Qty>1</Qty></Item>"
        + "<Item><Product>NUT</Product><Qty>8</Qty></Item><Total><Amount>9.50</Amount></Total></Invoice></Set>";

    @Test
    public void fixedLengthFooterAndHeaderAreSkippedAcrossPages() throws Exception {
        // The footer here is the last line of each page, counted by length.
        assertEquals(ACROSS_PAGES, acrossPages("<pageFooter name=\"Foot\" len=\"1\"/>"));
    }

    @Test
    public void labelledFooterAndHeaderAreSkippedAcrossPages() throws Exception {
        // The footer here is found by a PAGE start label instead of a line count.
        assertEquals(ACROSS_PAGES, acrossPages(
            "<pageFooter name=\"Foot\"><startlabel name=\"PageLabel\"><value>PAGE</value></startlabel></pageFooter>"));
    }

    @Test
    public void textFinderToleratesOcrErrors() {
        // Each case exercises one tolerated OCR error: a zero read for a letter, a letter lost,
        // and a space inside the word. Unrelated text gives null rather than a match.
        TextFinder finder = new TextFinder();
        assertEquals("L0NDON", finder.matchText("LONDON", "I AM IN L0NDON NOW").getValue());
        assertEquals("LONDNER", finder.matchText("LONDONER", "I AM A LONDNER").getValue());
        assertEquals("LON DON", finder.matchText("LONDON", "I AM IN LON DON NOW").getValue());
        assertNull(finder.matchText("LONDON", "I AM IN PARIS"));
        // When the first letter is lost, the match starts at offset 0 and its value stops before
        // the number that follows.
        MatchedValue lostFirstLetter = finder.matchText("NUMBER", "UMBER 9902");
        assertEquals(0, lostFirstLetter.getStart());
        assertEquals("UMBER", lostFirstLetter.getValue());
    }
}
