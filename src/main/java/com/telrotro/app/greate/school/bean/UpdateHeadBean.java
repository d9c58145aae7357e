/*
 * Carries a single portrait path string, which the accessor pair stores and returns unchanged.
 */
package com.telrotro.app.greate.school.bean;

public class UpdateHeadBean {

	private String PortraitPath;

	public String getPortraitPath() {
		return PortraitPath;
	}

	public void setPortraitPath(String portraitPath) {
		PortraitPath = portraitPath;
	}
	
}
