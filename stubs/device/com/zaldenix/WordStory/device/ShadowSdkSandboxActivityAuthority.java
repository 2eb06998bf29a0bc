/*
 * Device stand-in: a Robolectric shadow of Android 15's SdkSandboxActivityAuthority. Under
 * Robolectric on SDK 35 the real check fails inside ActivityThread.performLaunchActivity when
 * LocalActivityManager (MainActivity's tabs) starts a child activity; no activity here is an SDK
 * sandbox activity, so the answer is always false.
 */
package com.zaldenix.WordStory.device;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
