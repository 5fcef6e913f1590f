package com.peltanor.ocr.docparser;

/** This class is a kind of Field value that stores the number of successful
 * Matches and Matches failures (obligatory fields missing)
 *
 */
public class MatchedValue extends TextValue {
	
	private int matches=0;
	private int failures=0;
	
	public int getFailures() {
		return failures;
	}
	
	public int getMatches() {
		return matches;
	}
	
	public void setFailures(int failures) {
		this.failures=failures;
	}
	
	public void setMatches(int matches) {
		this.matches=matches;
	}
}
