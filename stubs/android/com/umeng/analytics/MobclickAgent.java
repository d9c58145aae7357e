/*
 * Stand-in for the analytics SDK's MobclickAgent, which cannot be had here. It sends nothing:
 * it only logs the page start and end calls that the app makes, so the app runs without the SDK.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
	}
}
