/*
 * Contract for a named item that can supply its current TextValue.
 */
package com.peltanor.ocr.docparser;

public interface IReference {

	public TextValue getValue();
	
	public String getName();
}
