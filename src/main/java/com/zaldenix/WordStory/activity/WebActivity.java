/*
 * Shows a web page in a WebView with JavaScript enabled, loading the address passed as the "url"
 * extra. The back button closes the activity rather than stepping back in the page history.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenix.WordStory.R;

/**
 * 显示网页，地址来自 "url" extra。
 */
public class WebActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		// Loaded once in onCreate; the page is not reloaded when the activity resumes.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
