/*
 * Holds one dictionary entry as a key and its display name, both plain strings that the accessors
 * store and return unchanged with no checks.
 */
package com.telrotro.app.greate.school.bean;

public class SubjectBean {

	private String DictionaryKey;
	private String DictionaryName;
	public String getDictionaryKey() {
		return DictionaryKey;
	}
	public void setDictionaryKey(String dictionaryKey) {
		DictionaryKey = dictionaryKey;
	}
	public String getDictionaryName() {
		return DictionaryName;
	}
	public void setDictionaryName(String dictionaryName) {
		DictionaryName = dictionaryName;
	}
	
	
}
