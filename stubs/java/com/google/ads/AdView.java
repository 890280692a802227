// Stand-in for the AdMob SDK's banner view (com.google.ads.AdView); the ad service is not
// rebuilt here. It shows a plain grey banner placeholder with the word "AD".
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.getWidth() * density));
		setHeight((int) (adSize.getHeight() * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("AD");
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
