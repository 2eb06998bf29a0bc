/*
 * Asks whether a switch to tab to may go ahead, and triggers actions; both return booleans.
 */
package com.zaldenix.WordStory.activity.widget.tab;

public interface OnTabChangeCheckeListener {
	public boolean checkChangeTab(int to);

	public boolean performActions();
}
