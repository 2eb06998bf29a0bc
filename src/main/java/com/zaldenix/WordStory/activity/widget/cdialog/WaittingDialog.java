/*
 * Builds a cancelable, titleless CustomDialog with the wetting layout and does not show it; the
 * caller calls show and dismiss.
 */
package com.zaldenix.WordStory.activity.widget.cdialog;

import android.content.Context;
import android.view.Window;

import com.zaldenix.WordStory.R;

/**
 * 等待对话框：转圈 + “请稍后...”，可按返回键取消。
 */
public class WaittingDialog {

	public CustomDialog wettingDialog(Context context) {
		CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.wetting);
		dialog.setCancelable(true);
		return dialog;
	}
}
