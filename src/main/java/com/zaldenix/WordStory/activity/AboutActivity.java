/*
 * Shows the about screen: a back button that closes it, and a text line filled with the installed
 * app's version name, read from the package manager.
 */
package com.zaldenix.WordStory.activity;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.zaldenix.WordStory.R;

/**
 * 关于页面：应用名称和版本号。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView version = (TextView) findViewById(R.id.app_version_code);
		try {
			// Looks up this app's own package, with flag 0 asking for no extra info. If the lookup
			// throws, the text view keeps whatever text the layout set.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText("版本：" + versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
