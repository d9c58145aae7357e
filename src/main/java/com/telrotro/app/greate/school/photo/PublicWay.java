/*
 * Shares picker-wide state: the list of open picker activities and the pick limit num, six by
 * default.
 */
package com.telrotro.app.greate.school.photo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图流程中打开的页面和最多可选的图片数
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 6;
}
