package com.zaldenix.WordStory.activity;

import android.view.KeyEvent;

/**
 * Implemented by screens that take forwarded key presses. The int argument is a KeyEvent key code.
 */
public interface OnActivityGroupKeyDown
{
	abstract boolean onSubActivityKeyDown(int paramInt, KeyEvent paramKeyEvent);
}
