/*
 * Adapts a nend banner to an AdMob custom event by splitting the server parameter into an API key
 * and a numeric spot id, building a NendAdView from them, and reporting success or failure to the
 * listener.
 */
package jp.co.elvoro.ad.admob;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.NendAdView;

public class AppBankView implements CustomEventBanner {

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest, Object extra) {
		
		// serverParameter has the form "<apiKey>-<spotId>"
		String[] token = serverParameter.split("-");
		String apiKey = token[0];
		String spotID = token[1];
		
		NendAdView _nendAds = null;
		try {
			_nendAds = new NendAdView(activity,
					Integer.parseInt(spotID), apiKey);
		} catch (Exception e) {
			listener.onFailedToReceiveAd();
			e.printStackTrace();
		}
		// Null only when construction threw, and the listener has already heard of that failure.
		if(_nendAds != null) {
			onRecivedAd(listener, _nendAds);
		}
	}

	private void onRecivedAd(CustomEventBannerListener listener, NendAdView _nendAds) {
		try {
			// If the listener's own success handler throws, that is reported back to it as a
			// failure.
			listener.onReceivedAd(_nendAds);
		} catch (Exception e) {
			listener.onFailedToReceiveAd();
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
	}

}
