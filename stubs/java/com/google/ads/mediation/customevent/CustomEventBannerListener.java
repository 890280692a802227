// Stand-in for the AdMob SDK's custom event listener (com.google.ads.mediation.customevent):
// a custom event reports its banner, or its failure, to AdMob through it.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();
}
