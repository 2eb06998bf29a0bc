/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent): no analytics service can
 * be had here, so sessions are not recorded.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
