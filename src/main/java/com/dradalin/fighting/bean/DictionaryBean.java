/*
 * One lookup entry mapping an integer dictionaryKey to its display text, plus a row id.
 */
package com.dradalin.fighting.bean;

public class DictionaryBean {
	private int id, dictionaryKey;
	private String dictionaryValue;

	public int getId() { return id; }
	public int getDictionaryKey() { return dictionaryKey; }
	public String getDictionaryValue() { return dictionaryValue; }
}
