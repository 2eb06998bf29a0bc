/*
 * Pages through help screens held in a ViewFlipper, one tap per page, and keeps a page counter in
 * step. On the last page it either opens MainActivity and closes (isFirstInfo 0) or just closes.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaldenix.WordStory.R;

/**
 * 帮助页面：点击屏幕翻到下一页，最后一页再点击结束。
 * isFirstInfo 0（首次启动，来自WelcomeActivity）结束后进入主界面；1（来自设置）直接关闭。
 */
public class HelpUseActivity extends Activity {
	private Context mContext;
	private ViewFlipper flipper;
	private TextView pageIndicator;
	private int isFirstInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_use);
		mContext = this;
		// A missing extra defaults to 1, so any caller that sends nothing gets the close-only
		// behaviour.
		isFirstInfo = getIntent().getIntExtra("isFirstInfo", 1);
		flipper = (ViewFlipper) findViewById(R.id.viewpager);
		pageIndicator = (TextView) findViewById(R.id.pageIndicator);
		showPageIndicator();
		flipper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Advances while the shown index is below the last one: with 3 pages, taps on
				// indices 0 and 1 move on and a tap on index 2 ends.
				if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
					flipper.showNext();
					showPageIndicator();
				} else {
					if (isFirstInfo == 0) {
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}
		});
	}

	// 显示页码，最后一页提示开始使用
	private void showPageIndicator() {
		// Indices are 0-based, so the first of 3 pages reads 1/3. This must be called after each
		// showNext, because the flipper does not update this text.
		int page = flipper.getDisplayedChild() + 1;
		if (page < flipper.getChildCount()) {
			pageIndicator.setText(page + "/" + flipper.getChildCount() + "  点击屏幕继续");
		} else {
			pageIndicator.setText(page + "/" + flipper.getChildCount() + "  点击屏幕结束");
		}
	}
}
