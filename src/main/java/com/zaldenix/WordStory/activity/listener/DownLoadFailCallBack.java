/*
 * Callbacks reporting a download's failure or success, each with the file path.
 */
package com.zaldenix.WordStory.activity.listener;

public interface DownLoadFailCallBack {
	public void downLoadFaild(String filePath);

	public void downLoadSuccess(String filePath);
}
