/*
 * Reports whether the device has an active, connected network, treating a missing connectivity
 * service or no active network as offline.
 */
package com.telrotro.app.greate.school.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateTool {

	/**
	 * 网络是否可用
	 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
