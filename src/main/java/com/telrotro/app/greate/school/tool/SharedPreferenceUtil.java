/*
 * Reads and writes strings in one private preferences file named school_pref. Writes use commit,
 * which saves to disk synchronously on the calling thread before returning.
 */
package com.telrotro.app.greate.school.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储（登录信息、所选学校和班级等）
 */
public class SharedPreferenceUtil {
	private static final String PREF_NAME = "school_pref";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * null 值会删除该键
	 */
	public static void setPrefString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
