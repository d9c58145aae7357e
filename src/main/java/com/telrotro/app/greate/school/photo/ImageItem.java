/*
 * Carries the file path of one picked image; the path stays null until set.
 */
package com.telrotro.app.greate.school.photo;

/**
 * 选中的一张图片
 */
public class ImageItem {
	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
