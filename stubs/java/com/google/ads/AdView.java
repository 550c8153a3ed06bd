/*
 * Stand-in for the AdMob ad service (com.google.ads), which is not rebuilt here:
 * a plain, empty banner view, so that the screens can place it and run. It takes the
 * width it is given and, showing no ad, no height.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	/** The stand-in shows no ad. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
