/*
 * A plain Dialog whose only constructor takes a theme resource for styling.
 */
package com.zaldenix.WordStory.activity.widget.cdialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用自定义主题（如 R.style.Dialog）的对话框。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
