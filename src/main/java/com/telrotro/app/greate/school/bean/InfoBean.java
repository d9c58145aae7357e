package com.telrotro.app.greate.school.bean;

/**
 * Public fields with no accessors: id starts at 0 and urls at null.
 */
public class InfoBean {
	public int id;
	public String time;
	public String avator;
	public String name;
	public String content;
	public String[] urls;
	
}
