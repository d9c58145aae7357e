/*
 * Holds a dictionary key and its name as two plain strings for a post type, with no checks; both
 * read null until set.
 */
package com.telrotro.app.greate.school.bean;

public class PostTypeBean {
	private String DictionaryKey;
	private String DictionaryName;
	
	public String getDictionaryName() {
		return DictionaryName;
	}
	public void setDictionaryName(String dictionaryName) {
		DictionaryName = dictionaryName;
	}
	public String getDictionaryKey() {
		return DictionaryKey;
	}
	public void setDictionaryKey(String dictionaryKey) {
		DictionaryKey = dictionaryKey;
	}
	
}
