/*
 * Callbacks reporting whether a clear operation succeeded or failed, without data.
 */
package com.zaldenix.WordStory.activity.listener;

public interface ClearResultListener {
	public void OnSuccessListener();

	public void OnFailureListener();
}
