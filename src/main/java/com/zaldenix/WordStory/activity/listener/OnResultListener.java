/*
 * Callbacks for a result: success carries a URL string, failure an error message.
 */
package com.zaldenix.WordStory.activity.listener;

public interface OnResultListener {
	public void OnSuccessListener(String trueUrl);

	public void OnFailureListener(String errorMessage);
}
