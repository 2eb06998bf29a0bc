/*
 * Reports whether the active network is connected and rates it as 0 (none), 1 (slow mobile) or 2
 * (Wi-Fi or fast). Both checks get the active NetworkInfo from ConnectivityManager through one
 * helper.
 */
package com.zaldenix.WordStory.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：0 无网络，1 慢速(2G)移动网络，2 WIFI或快速移动网络
 */
public class NetWorkState {
	private Context mContext;

	public NetWorkState(Context context) {
		mContext = context;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager counts as no active network, so callers get false or 0 instead of a
		// crash.
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}

	public boolean isConnectingToInternet() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public int getAPNType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only the listed subtypes, including an unknown subtype, count as slow; any other
			// mobile subtype takes the default and returns 2.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return 1;
			default:
				return 2;
			}
		}
		// 其他连接（如以太网）按快速网络处理
		return 2;
	}
}
