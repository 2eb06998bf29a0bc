/*
 * Keeps process-wide static references to the Application and the screen's DisplayMetrics. Both
 * stay null until their setters run, so startup must call the setters before anything reads them.
 * getContext returns the same object as getApplication.
 */
package com.zaldenix.WordStory.frame.runtimedata;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 运行时数据: Application和屏幕参数
 * 
 */
public class RuntimeManager {
	private static Application application;
	private static DisplayMetrics displayMetrics;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	public static Context getContext() {
		return application;
	}

	public static void setDisplayMetrics(Context context) {
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
}
