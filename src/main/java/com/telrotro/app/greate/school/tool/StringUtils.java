/*
 * Null-tolerant emptiness checks; isBlank also counts whitespace-only text such as "  " as empty.
 */
package com.telrotro.app.greate.school.tool;

public class StringUtils {

	/**
	 * null、空串或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
