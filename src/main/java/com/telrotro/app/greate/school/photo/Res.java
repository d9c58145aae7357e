/*
 * Keeps an app Resources reference for picker pages; it stays null until init runs.
 */
package com.telrotro.app.greate.school.photo;

import android.content.Context;
import android.content.res.Resources;

/**
 * 选图页面所用的资源
 */
public class Res {
	public static Resources resources;

	public static void init(Context context) {
		resources = context.getResources();
	}
}
