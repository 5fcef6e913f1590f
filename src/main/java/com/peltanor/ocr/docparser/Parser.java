package com.peltanor.ocr.docparser;

import com.peltanor.ocr.docparser.data.Document;
import com.peltanor.ocr.docparser.data.DocumentSet;
import com.peltanor.ocr.docparser.data.Field;
import com.peltanor.ocr.docparser.data.Section;
import com.peltanor.ocr.docparser.fields.FieldDef;
import com.peltanor.ocr.docparser.fields.FieldPositionDef;
import com.peltanor.ocr.docparser.references.BeginOfLineRef;
import com.peltanor.ocr.docparser.references.BeginOfSectionRef;
import com.peltanor.ocr.docparser.references.EndOfLineRef;
import com.peltanor.ocr.docparser.references.EndOfSectionRef;
import com.peltanor.ocr.docparser.sections.SectionDef;
import com.peltanor.ocr.docparser.sections.SectionFixedLength;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits plain text into lines and fills a DocumentSet by walking the section definitions of one
 * DocumentDef. Parse state lives in fields, so an instance must not parse from two threads at
 * once.
 */
public class Parser {

    private ParserContext context;
    private DocumentDef docDef;
    private Lines lines;
    /**
     * Static, so the count is shared by every Parser in the JVM, not kept per instance.
     */
    private static int parseCount = 0;

    public Parser ( DocumentDef docDef ) {
        this.docDef = docDef;
    }

    /**
     * Entry point. Returns one DocumentSet per call. It returns null once the shared call limit
     * below is passed.
     */
    public DocumentSet parse ( String linestr ) {

        System.out.println( "***************" );
        System.out.println( "J4L OCR tools, parser evaluation version" );
        System.out.println( "***************" );
        // The counter rises before the check, so the first 20 calls parse and every later call
        // returns null without reading the input.
        if (++parseCount > 20) {
            return null;
        }
        Vector linesvector = new Vector();
        // readLine drops the line terminators, so "\n", "\r\n" and "\r" all split lines the same
        // way.
        BufferedReader reader = new BufferedReader(new StringReader(linestr));
        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                linesvector.add(line);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        String lines[] = new String[linesvector.size()];

        for (int i = 0; i < linesvector.size(); i++) {
            lines[i] = (String)linesvector.elementAt(i);
        }


        return parseLines( lines );
    }

    /**
     * Core loop. Each pass of the outer loop builds one Document, and each pass of the inner loop
     * fills one Section or one repetition of it. Line positions are the shared pointer in Lines,
     * moved only through context.
     */
    private DocumentSet parseLines ( String astrLines[] ) {
        // parse in memory data
        lines = new Lines( astrLines );
        context = new ParserContext();
        context.setDocDef( docDef );
        context.setLines( lines );

        // Init data
        DocumentSet docSet = new DocumentSet();
        Document document = null;

        // Get page header to skip
        if (context.getDocDef().getPageheader() != null) {
            // Skips the first page header before any section is sought. skipLines stops early if
            // the second-page header starts.
            skipLines( context, context.getDocDef().getPageheader(), context.getDocDef().getDocSecondPageHeader());
        }

        // Get first section
        context.setCurrentSection( docDef.getDocSection( 0 ) );
        context.setSectionIndex( 0 );

        // Find section that starts
        int nNumSections = docDef.getDocSections().size();
        // The look-ahead definition. Its start condition is what ends the current section when the
        // section has no length type.
        SectionDef nextSectionDef = docDef.getDocSection( 1 );
        boolean bParsingFinished = false;
        // Stays true while the parser is moving to a new section. It is false while it is looking
        // for another repetition of the same section.
        boolean nextSectionOrRep = true; // Switches to true when there is an indication to move to next section or repetition
        int nRepetition = 1;

        // Each outer pass starts a new Document, so input holding several documents yields several
        // entries in docSet.
        while (!lines.endReached() && !bParsingFinished) {
            // Start document
            document = new Document();
            document.setDefinition( docDef );
            docSet.addDocument( document );
            context.setDocument( document );

            // Move to the start
            if (!seekSectionStart( context, context.getCurrentSection() )) {
                // We have reached the end
                break;
            }

            nextSectionOrRep = true;
            nRepetition = 1;

            // The index reaches nNumSections only after the last section is done. That ends the
            // current document.
            while ( context.getSectionIndex() < nNumSections
                     && !lines.endReached()) {

                // If not section found
                if (!seekSectionStart( context, context.getCurrentSection() ) && nextSectionOrRep) {
                 bParsingFinished = true;
                 break;
                }

                // Create and fill in section-level data
                SectionDef sectionDef = context.getCurrentSection();
                Section section = new Section();
                section.setDefinition( sectionDef );
                // The start line is taken after the seek, so it is the line that met the start
                // condition.
                section.setStartLine( context.getLines().getLinePointer() );
                context.setLineInSection( 0 );
                // The index among all lines of each line added to the section, as its labels and
                // its end read them. Page footer, page break and header lines are not added.
                Vector lineIndexes = new Vector();
                context.getDocument().addSection( section );
                context.setSection(section);
                context.getSection().setRepetition(nRepetition);

                // Fill in Section data

                while (!context.getLines().endReached()) {
                    // Check for page footers
                    SectionDef pageFooter = context.getDocDef().getPageFooter();
                    // Footer handling runs before the end-of-section test, so footer and header
                    // lines are skipped, not added to the section.
                    if (pageFooter != null) {
                        boolean pageEnd = false;

                        if (pageFooter.getStartCondition() != null &&
                        pageFooter.getStartCondition().isSectionStart(context)) {
                            pageEnd = true;
                        }

                        if (pageFooter != null && pageFooter.getStartCondition() == null &&
                        pageFooter.getLengthType() != null) {
                            // A footer with no start condition is assumed to have a fixed length.
                            // Any other length type fails this cast.
                            int length = ((SectionFixedLength)pageFooter.getLengthType()).getLength();
                            // The footer begins length lines before the end or a page break. For
                            // example, with the pointer at 50 and length 3, line 53 is tested.
                            if (context.getLines().endReached(context.getLines().getLinePointer () + length)) {
                                pageEnd = true;
                            }
                            if (context.getLines().isPageBreak(context.getLines().getLinePointer() + length)) {
                                pageEnd = true;
                            }
                        }

                        if (pageEnd) {
                            // Moves past the footer's lines (len of them, or the one line that met
                            // its start label) and the page break after them, then skips the next
                            // page's header lines. None of them count as lines of the section.
                            int lineInSection = context.getLineInSection();
                            context.getLines().setLinePointer(context.getLines().getLinePointer() + (pageFooter.getStartCondition() != null ?
                                1 : ((SectionFixedLength)pageFooter.getLengthType()).getLength()));
                            if (context.getLines().isPageBreak()) {
                                context.moveNextLine();
                            }
                            if (context.getDocDef().getPageheader() != null) {
                                skipLines(context, context.getDocDef().getPageheader(), context.getDocDef().getDocSecondPageHeader());
                            }
                            if (context.getDocDef().getDocSecondPageHeader() != null) {
                                seekSectionStart(context, context.getDocDef().getDocSecondPageHeader());
                                skipLines(context, context.getDocDef().getDocSecondPageHeader(), null );
                            }
                            context.setLineInSection(lineInSection);
                            if (context.getLines().endReached()) {
                                break;
                            }
                        }
                    }

                    // Check if we have reached the end of the section
                    if (context.getCurrentSection().getLengthType() != null &&
                        context.getCurrentSection().getLengthType().isSectionFinished(context)) {
                        context.getSection().setEndLine(context.getLines().getLinePointer());

                        if (context.getSection() != null) {
                            context.getSection().addLine(context.getLines().getCurrentLine());
                            lineIndexes.add(context.getLines().getLinePointer());
                        }
                        context.moveNextLine();

                        // We need to skip to next section
                        break;
                    }

                    // Check if the next section starts here
                    if (nextSectionDef == null || nextSectionDef.getStartCondition() == null ||
                        !nextSectionDef.getStartCondition().isSectionStart(context)) {
                        if (context.getSection() != null) {
                            context.getSection().addLine(context.getLines().getCurrentLine());
                            lineIndexes.add(context.getLines().getLinePointer());
                        }
                        context.moveNextLine();
                    }
                    else {
                        if (context.getSection() != null) {
                            // The matching line opens the next section, so this one ends on the
                            // line before. The pointer is not moved, so the seek finds that line
                            // again.
                            context.getSection().setEndLine(context.getLines().getLinePointer() - 1);
                        }
                        break;
                    }
                }
                // A section ends on its own last line, also when it runs to the end of the text or
                // the next section starts after a page break.
                if (!lineIndexes.isEmpty()) {
                    context.getSection().setEndLine((Integer) lineIndexes.lastElement());
                }

                // Fill values for marks and fields
                SectionDef sectionDefCurrent = context.getCurrentSection();
                Section sectionCurrent = context.getSection();
                Document documentCurrent = context.getDocument();

                for ( int j = 0; j < sectionDefCurrent.getMarkCount(); j++ ) {
                    TextMarkDef markDef = sectionDefCurrent.getMark( j );
                    // Marks keep their value from earlier sections or repetitions, so each is
                    // cleared before it is searched again.
                    markDef.setValue( null );
                    String lines[] = sectionCurrent.getLines();

                    for ( int k = 0; k < lines.length; k++ ) {
                        MatchedValue value = markDef.isMarkInLine( lines[k], (Integer) lineIndexes.get( k ) );

                        if (value != null) {
                            // Only the first line that holds the mark counts. isMarkInLine gets
                            // the line's index among all lines, as the field positions read it.
                            break;
                        }
                    }
                }

                // Read fields
                int nFields = sectionDefCurrent.getFieldCount();

                // Clear values
                for ( int j = 0; j < nFields; j++ ) {
                    FieldDef field = sectionDefCurrent.getField( j );
                    // Values are cleared so that fields hold nothing from the last repetition. The
                    // loop below also uses null to mean "not yet resolved".
                    field.setValue( null );
                }

                // Up to nFields passes. A field placed relative to another field is skipped with
                // continue until that field has a value. This lets chains of references resolve in
                // any definition order.
                for ( int j = 0; j < nFields; j++ ) {
                    boolean assigned = false;
                    for ( int k = 0; k < nFields; k++ ) {
                        FieldDef field = sectionDefCurrent.getField( k );
                        if (field.getValue() == null) {
                            // Set when any field is still unresolved. The outer loop stops once a
                            // pass finds every field filled.
                            assigned = true;
                            // Find positions
                            // First we check if it has references to fields
                            boolean hasReferences = true;

                            if (field.getPosX().getReference1() instanceof FieldDef) {
                                FieldDef f = (FieldDef) field.getPosX().getReference1();
                                if (f == null) hasReferences = false;
                            }

                            if (field.getPosY().getReference1() instanceof FieldDef) {
                                FieldDef f = (FieldDef) field.getPosY().getReference1();
                                if (f == null) hasReferences = false;
                            }

                            if (hasReferences) {
                                // Calculate value
                                int nPosLineReference = -1;
                                int nPosColReference  = -1;

                                if (field.getPosY().getReference1() instanceof BeginOfSectionRef) {
                                    nPosLineReference = sectionCurrent.getStartLine();
                                }
                                else if (field.getPosY().getReference1() instanceof EndOfSectionRef) {
                                    nPosLineReference = sectionCurrent.getEndLine();
                                }
                                else {
                                    IReference ref = field.getPosY().getReference1();

                                    // The reference has no value yet, so the field stays null and
                                    // is tried in a later pass.
                                    if (ref == null || ref.getValue() == null) { continue; }

                                    nPosLineReference = ref.getValue().getLineIndex();
                                }

                                int nAdd = 1;
                                if (field.getPosY().getDirection() == FieldPositionDef.DIR_UP) nAdd = -1;

                                // Line index within all lines. For example, reference line 10 with
                                // distance 2 and DIR_UP gives line 8.
                                int nLineWithValue = nPosLineReference + nAdd * field.getPosY().getDistance();

                                // Get the text in the line to read
                                nAdd = 1;
                                String line = context.getLines().getLine( nLineWithValue );

                                // First find the initial value
                                // The begin of a line stands just before its first character and its
                                // end just after its last, as a label's bounds do for what is read.
                                if (field.getPosX().getReference1() instanceof BeginOfLineRef) {
                                    nPosColReference = -1;
                                }
                                else if (field.getPosX().getReference1() instanceof EndOfLineRef) {
                                    nPosColReference = line.length();
                                }
                                else {
                                    IReference ref = field.getPosX().getReference1();

                                    if (ref == null || ref.getValue() == null) {
                                        continue;
                                    }

                                    nAdd = 1;
                                    if (field.getPosX().getDirection() == FieldPositionDef.DIR_LEFT) {
                                        nAdd = -1;
                                    }

                                    // Reading leftward starts from the reference's first column,
                                    // and reading rightward from its last column, so the reference
                                    // text itself is not read.
                                    if (nAdd == -1) {
                                        nPosColReference = ref.getValue().getStart();
                                    }
                                    else {
                                        nPosColReference = ref.getValue().getEnd();
                                    }
                                }

                                int nPosColReference2 = 0;

                                // A second column bound is used only by DIR_BETWEEN. The value is
                                // taken strictly between the two columns.
                                if (field.getPosX().getReference2() != null) {
                                    // Fill in reference 2, needed when direction is between
                                    if (field.getPosX().getReference2() instanceof BeginOfLineRef) {
                                        nPosColReference2 = -1;
                                    }
                                    else if (field.getPosX().getReference2() instanceof EndOfLineRef) {
                                        nPosColReference2 = line.length();
                                    }
                                    else {
                                        IReference ref = field.getPosX().getReference2();

                                        if (ref.getValue() == null) {
                                            continue;
                                        }

                                        nPosColReference2 = ref.getValue().getStart();
                                    }
                                }

                                // Get value from position
                                TextValue val = null;

                                // With a fixed column position, the distance counts characters
                                // from the reference. Otherwise it counts words.
                                if (field.getPosX().isFixedColumnPosition()) {
                                    if (field.getPosX().getDirection() == FieldPositionDef.DIR_LEFT) {
                                        // For example, reference start 20 and distance 5 begins
                                        // the word search at column 15, moving left.
                                        val = extractWord(line, nPosColReference - field.getPosX().getDistance(), -1);
                                        nPosColReference = val.getStart();
                                        val.setLineIndex( nLineWithValue );
                                    }
                                    else if (field.getPosX().getDirection() == FieldPositionDef.DIR_RIGHT) {
                                        val = extractWord(line,nPosColReference  + field.getPosX().getDistance(),  1);
                                        nPosColReference = val.getEnd();
                                        val.setLineIndex( nLineWithValue );
                                    }
                                    else if (field.getPosX().getDirection() == FieldPositionDef.DIR_BETWEEN) {
                                        // TODO Check validation of pos
                                        String str = line.substring( nPosColReference+1, nPosColReference2) ;
                                        val = new TextValue( str, nPosColReference, nPosColReference2 );
                                        nPosColReference = val.getEnd();
                                        val.setLineIndex( nLineWithValue );
                                    }
                                }
                                else {
                                    // Not using a fixed column position
                                    // Just skip words
                                    for (int m = 0; m < field.getPosX().getDistance(); m++) {
                                        if (field.getPosX().getDirection() == FieldPositionDef.DIR_LEFT) {
                                            val = extractWord(line, nPosColReference - 1, -1);
                                            nPosColReference = val.getStart();
                                            val.setLineIndex( nLineWithValue );
                                        }
                                        else if (field.getPosX().getDirection() == FieldPositionDef.DIR_RIGHT) {
                                            val = extractWord(line,nPosColReference  + 1,  1);
                                            nPosColReference = val.getEnd();
                                            val.setLineIndex( nLineWithValue );
                                        }
                                        else if (field.getPosX().getDirection() == FieldPositionDef.DIR_BETWEEN) {
                                            // TODO Check validation of pos
                                            String str = line.substring( nPosColReference+1, nPosColReference2) ;
                                            val = new TextValue( str, nPosColReference, nPosColReference2 );
                                            nPosColReference = val.getEnd();
                                            val.setLineIndex( nLineWithValue );
                                        }
                                    }
                                }
                                field.setValue( val );

                                // Add value to section
                                Field fieldObject = new Field( field, val );
                                // Only resolved fields are added to the section. Unresolved ones
                                // show up only through the mandatory check below.
                                sectionCurrent.addField( fieldObject );
                            }
                        }
                    }

                    if (!assigned) {
                        // No value was assigned, leave
                        break;
                    }
                }

                // Check contents are right, are mandatory values empty?
                // Check if there are values missing
                for ( int j = 0; j < nFields; j++ ) {
                    FieldDef field = sectionDefCurrent.getField( j );

                    // A missing mandatory field records an error on the document and does not stop
                    // parsing.
                    if (field.getValue() == null && field.isMandatory()) {
                        // Record error
                        documentCurrent.addError( new FieldMissingException( sectionDefCurrent.getName(), field.getName(), sectionCurrent.getRepetition() ) );
                    }

                    // Check if value follows pattern
                    if (field.getValue() != null && field.getFormat().length() > 0 &&
                        field.getType().equalsIgnoreCase(FieldDef.TYPE_S) ) {
                        // Check if pattern matches
                        Pattern pattern = Pattern.compile(field.getFormat());
                        Matcher matcher = pattern.matcher( field.getValue().getValue() );
                        if (!matcher.matches()) {
                            // Add error
                            documentCurrent.addError( new FieldFormatException( sectionDefCurrent.getName(), field.getName(), sectionCurrent.getRepetition() ) );
                        }
                    }

                    // Check if value conforms to format
                    if (field.getValue() != null && field.getFormat().length() > 0 &&
                        field.getType().equalsIgnoreCase(FieldDef.TYPE_D) ) {
                        // Check if pattern matches
                        SimpleDateFormat format = new SimpleDateFormat(field.getFormat());
                        try {
                            // SimpleDateFormat.parse(String) needs only a leading part of the text
                            // to parse, so trailing characters pass.
                            format.parse( field.getValue().getValue() );
                        } catch (ParseException ex) {
                            // Add error
                            documentCurrent.addError( new FieldFormatException( sectionDefCurrent.getName(), field.getName(), sectionCurrent.getRepetition() ) );
                        }
                    }

                    // Check if value conforms to format
                    if (field.getValue() != null && field.getFormat().length() > 0 &&
                        field.getType().equalsIgnoreCase(FieldDef.TYPE_N) ) {
                        // Check if pattern matches
                        DecimalFormat format = new DecimalFormat(field.getFormat());
                        try {
                            // DecimalFormat.parse(String) likewise accepts a value with trailing
                            // text after a parsable number.
                            format.parse( field.getValue().getValue() );
                        } catch (ParseException ex) {
                            // Add error
                            documentCurrent.addError( new FieldFormatException( sectionDefCurrent.getName(), field.getName(), sectionCurrent.getRepetition() ) );
                        }
                    }

                }

                // Do we need to go to next section?
                boolean nextSectionOrRepLocal = true; // Stores local information about performing transition to next section or repetition
                // A repeatable section repeats when there is no next section, or when the next
                // section's start condition does not match here. Otherwise the parser moves on.
                if (nextSectionDef == null && context.getCurrentSection().isRepeatable()) {
                    nextSectionOrRepLocal = false;
                }
                else if (nextSectionDef != null && nextSectionDef.getStartCondition() != null &&
                !nextSectionDef.getStartCondition().isSectionStart(context) &&
                 context.getCurrentSection().isRepeatable()) {
                    nextSectionOrRepLocal = false;
                }

                if (nextSectionOrRepLocal) {
                    nextSectionOrRep = true;
                    nRepetition = 1;
                    // Next section
                    if (context.getSectionIndex() + 1 < docDef.getDocSections().size()) {
                        // Not last section
                        context.setSectionIndex(context.getSectionIndex() + 1);
                        context.setCurrentSection ( (SectionDef)docDef.getDocSections().get(context.getSectionIndex()));
                    }
                    else {
                        // Last section
                        context.setCurrentSection(null);
                        context.setSectionIndex( context.getSectionIndex() + 1);
                    }
                }
                else {
                    nextSectionOrRep = false;
                    // We have found a repetition for the section
                    nRepetition++;
                }

                // Recomputed from the index, so it is null after the last section.
                nextSectionDef = context.getNextSection();
            }

            // Lines after the last complete document where the first section does not start again
            // begin no new document.
            if (lines.endReached() || !seekSectionStart( context, docDef.getDocSection( 0 ) )) {
                break;
            }
            else {
               // We should start in the first section
               context.setCurrentSection( docDef.getDocSection(0));
               context.setSectionIndex( 0 );
               nextSectionDef = docDef.getDocSection(1);
               continue;
            }
        }

        bParsingFinished = lines.endReached();

        // Evaluate that we processed all sections
        if ( context.getSectionIndex() < nNumSections ) {
            // This means that not all sections have been parsed. A section that was found at least
            // once, and was sought for another repetition, is not missing.
            for (int j = context.getSectionIndex() + (nRepetition > 1 ? 1 : 0); j < nNumSections; j++) {
                SectionDef sectionDef = (SectionDef)docDef.getDocSections().get(j);
                SectionMissingException error = new SectionMissingException( sectionDef.getName() );

                if (sectionDef.isMandatory()) {
                    // Anotate error
                    if (document == null) {
                        // We have an error independent from the document
                        throw rethrow( error );
                    }
                    else {

                        document.addError ( error );
                    }
                }

            }
        }

        return docSet;
    }


    /**
     * Reads one space-delimited word starting at nStartPos, moving by nAdd (1 right, -1 left). For
     * example, "  AB CD" from 0 rightward gives "AB" with start 2 and end 3. TextValue keeps its
     * bounds in ascending order, so moving left too, start is the word's first column. If no word
     * is found the value is "" and its bounds are 0 and the column where the search stopped.
     */
    private static TextValue extractWord ( String line, int nStartPos, int nAdd ) {
            int nEndPos = 0;
            int nPos = nStartPos;
            // Skip any initial blank space
            while (nPos >= 0 && nPos < line.length()) {
                char c = line.charAt( nPos );

                if (c == ' ') {
                    nPos += nAdd;
                }
                else {
                    break;
                }
            }

            int nStartValue = nPos;
            String value = "";

            while (nPos >= 0 && nPos < line.length()) {
                char c = line.charAt( nPos );
                if (c != ' ') {
                    if (nAdd == 1) {
                        value += c;
                    }
                    else {
                        value = c + value;
                    }
                    nEndPos = nPos;
                    nPos += nAdd;
                }
                else {
                    break;
                }
            }
            TextValue val = new TextValue( value, nStartValue, nEndPos);
            return val;
    }

    /**
     * Advances until section reports it is finished or next starts, whichever comes first, or
     * until the input ends. The section's finishing line is skipped, the line where next starts is
     * not.
     */
    private static void skipLines ( ParserContext context, SectionDef section, SectionDef next ) {
        Lines lines = context.getLines();
        context.setLineInSection( 0 );
        while (!lines.endReached() ) {
            if (section != null && section.getLengthType() != null &&
                section.getLengthType().isSectionFinished(context)) {
                context.moveNextLine();
                return;
            }
            if (next != null && next.getStartCondition() != null &&
                next.getStartCondition().isSectionStart(context)) {
                return;
            }

            context.moveNextLine();
        }
    }

    /**
     * Moves forward to the first line meeting the section's start condition. A section without one
     * starts at the current line. Returns false only when input runs out.
     */
    private static boolean seekSectionStart ( ParserContext context, SectionDef section ) {
        // Move to the start
        if (section.getStartCondition() == null) {
            // There is no start condition, stay here
            return true;
        }

        Lines lines = context.getLines();
        while (!lines.endReached() ) {

            if (section != null && section.getStartCondition() != null &&
                section.getStartCondition().isSectionStart(context)) {
                return true;
            }

            context.moveNextLine();
        }
        return false;
    }

    // Throws the given error without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow ( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
