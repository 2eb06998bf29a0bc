/*
 * Callbacks reporting an app update's start, failure, and saved file path.
 */
package com.zaldenix.WordStory.activity.listener;

public interface AppUpdateCallBack {
	public void appUpdateBegin(String url);

	public void appUpdateFaild();

	public void appUpdateSave(String saveFilePath, String url);
}
