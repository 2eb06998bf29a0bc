/*
 * Stand-in for the legacy AdMob banner (com.google.ads.AdView): no ad service can be had here, so
 * it is a plain view that shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
