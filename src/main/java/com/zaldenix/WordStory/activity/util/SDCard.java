/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.zaldenix.WordStory.activity.util;

import android.os.Environment;

public class SDCard {
	/**
	 * SD卡是否可用
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
