/*
 * Stand-in for the WeChat share/sign-in SDK's callback activity, which cannot be had here. The real
 * one receives WeChat's answer and hands it to the SDK; with no SDK here there is nothing to hand
 * on, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
