/*
 * Carries the mutable state of one parse pass that the parser loop and the section start and
 * length conditions share: the document definition, the lines and their pointer, the current
 * section definition and its index, the document and section being filled, and a count of lines
 * moved within the section. setDocDef and setLines must be called before getNextSection or
 * moveNextLine.
 */
package com.peltanor.ocr.docparser;

import com.peltanor.ocr.docparser.data.Document;
import com.peltanor.ocr.docparser.data.Section;
import com.peltanor.ocr.docparser.sections.SectionDef;

public class ParserContext {
  private int          sectionIndex;
  private DocumentDef  docDef;
  private SectionDef   currentSection;
  private int          lineInSection = 0;
  private Lines        lines;
  private Document     document;
  private Section      section;

  public ParserContext () {

  }

  public int getSectionIndex() {
    return sectionIndex;
  }

  public void setSectionIndex( int sectionIndex ) {
    this.sectionIndex = sectionIndex;
  }

  public DocumentDef getDocDef() {
    return docDef;
  }

  public void setDocDef( DocumentDef docDef ) {
    this.docDef = docDef;
  }

  public SectionDef getCurrentSection() {
    return currentSection;
  }

  public void setCurrentSection( SectionDef currentSection ) {
    this.currentSection = currentSection;
  }

  public int getLineInSection() {
    return lineInSection;
  }

  public void setLineInSection( int lineInSection ) {
    this.lineInSection = lineInSection;
  }

  public Lines getLines() {
    return lines;
  }

  public void setLines( Lines lines ) {
    this.lines = lines;
  }

  /**
   * Returns the definition after sectionIndex, or null from the last section on; with three
   * sections and index 2 it gives null.
   */
  public SectionDef getNextSection () {
    if (getSectionIndex() + 1 < docDef.getDocSections().size()) {
        return (SectionDef)docDef.getDocSections().get(getSectionIndex() + 1);
    }
    return null;
  }

  /**
   * Pointer and lineInSection move together; the parser resets lineInSection at each section start
   * and restores it after skipping page footer and header lines.
   */
  public void moveNextLine () {
    lines.setLinePointer( lines.getLinePointer() + 1 );
    lineInSection++;
  }

  public Document getDocument() {
    return document;
  }

  public void setDocument( Document document ) {
    this.document = document;
  }

  public Section getSection() {
    return section;
  }

  public void setSection( Section section ) {
    this.section = section;
  }
}
