/*
 * A single callback reporting a request result and whether a refresh is needed.
 */
package com.zaldenix.WordStory.activity.listener;

public interface RequestCallBack {
	public void requestResult(boolean isNeedRefresh);
}
