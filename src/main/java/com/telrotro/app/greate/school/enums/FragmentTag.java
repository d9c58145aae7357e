/*
 * Numbers each page the container shows: main tabs use 1 to 4, pushed pages 101 to 103, all below
 * 201.
 */
package com.telrotro.app.greate.school.enums;

/**
 * 页面标签。ContainerActivity 中 id 小于 201 的页面按返回键关闭，大于 200 的出栈
 */
public enum FragmentTag {
	FRAGMENT_HOME(1),
	FRAGMENT_SCHOOL_INTERRACTION(2),
	FRAGMENT_ME(3),
	FRAGMENT_CLASS(4),
	FRAGMENT_ONE_TYPE_VIDEO_LIST(101),
	FRAGMENT_INTERACTION_DETAIL(102),
	FRAGMENT_SEARCH(103);

	private final int id;

	FragmentTag(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
