/*
 * Receives the login-success broadcast and only logs its action under an empty tag; it changes no
 * state and starts nothing.
 */
package com.telrotro.app.greate.school.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 登录成功的广播（com.telrotro.app.greate.school.receiver.LOGIN_SUCCESS）
 */
public class LoginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("", "LoginReceiver...onReceive..action=" + intent.getAction());
	}
}
