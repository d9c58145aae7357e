/*
 * Receives the refresh broadcast and only logs its action under an empty tag; it changes no state
 * and starts nothing.
 */
package com.telrotro.app.greate.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 班级或孩子切换后刷新的广播（com.telrotro.app.greate.school.receiver.refresh）
 */
public class RefreshReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("", "RefreshReceiver...onReceive..action=" + intent.getAction());
	}
}
