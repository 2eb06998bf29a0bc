/*
 * Callbacks for playback: completion, failure, success, and progress as two time strings.
 */
package com.zaldenix.WordStory.activity.listener;

public interface OnPlayStateChangedListener {
	public void playCompletion();

	public void playFaild();
	
	public void playSuccess();

	public void setPlayTime(String earnTime, String allTime);
}
