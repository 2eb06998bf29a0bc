package com.zaldenix.WordStory.activity;

import android.view.KeyEvent;

/**
 * Implemented by screens that take forwarded key presses.
 */
public interface OnActivityGroupKeyDown
{
	abstract boolean onSubActivityKeyDown(int keyCode, KeyEvent event);
}
