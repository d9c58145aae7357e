/*
 * Parses server timestamps in yyyy-MM-dd HH:mm:ss form and formats dates back as yyyy-MM-dd. Each
 * call builds its own formatter, so no formatter instance is shared between threads.
 */
package com.telrotro.app.greate.school.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器日期（yyyy-MM-dd HH:mm:ss）的解析和显示
 */
public class DateParser {

	public static Date parse(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
