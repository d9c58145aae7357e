/*
 * Holds in one static list the images currently picked for a post.
 */
package com.telrotro.app.greate.school.photo;

import java.util.ArrayList;

/**
 * 发帖时已选的图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
