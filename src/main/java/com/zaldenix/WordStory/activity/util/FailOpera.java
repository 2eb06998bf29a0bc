/*
 * Keeps one lazily created instance bound to the application context and uses it to hand an APK
 * path to the system installer through an ACTION_VIEW intent.
 */
package com.zaldenix.WordStory.activity.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开下载好的安装包
 */
public class FailOpera {
	private static FailOpera instance;
	private Context mContext;

	private FailOpera(Context context) {
		mContext = context;
	}

	public static FailOpera Instace(Context context) {
		if (instance == null) {
			// The application context is stored, not the caller's, so the long-lived singleton
			// holds no activity.
			instance = new FailOpera(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 用系统安装程序打开apk文件
	 */
	public void openFile(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required because startActivity is called from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
