/*
 * Shows a toast, turning a millisecond duration into Toast's short or long length, and reposts
 * itself to the main looper when called from another thread.
 */
package com.zaldenix.WordStory.activity.widget.cdialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示条。duration 为毫秒，超过 2 秒用长提示；可在任意线程调用，总在主线程显示。
 */
public class CustomToast {

	public static void showToast(final Context context, final String text,
			final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text,
					duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
					.show();
		} else {
			// The reposted call runs on the main thread, so it takes the first branch and shows
			// the toast.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showToast(context, text, duration);
				}
			});
		}
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
