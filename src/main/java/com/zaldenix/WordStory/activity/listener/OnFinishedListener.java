/*
 * A single callback signalling that some operation has finished.
 */
package com.zaldenix.WordStory.activity.listener;

public interface OnFinishedListener {
	public void onFinishedListener();
}
