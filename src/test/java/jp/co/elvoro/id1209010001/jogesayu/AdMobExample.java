package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does AdMob's part for both custom events, and no more: creates each by name, asks it for a
 * banner with its own form of server parameter and prints what the listener got. Run by the
 * README's example command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobExample {
	static String request(String customEvent, String serverParameter) throws Exception {
		final String[] got = {"nothing"};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomEventBanner banner = (CustomEventBanner) Class.forName(customEvent).getDeclaredConstructor().newInstance();
		banner.requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				got[0] = "banner " + view.getClass().getName();
			}

			public void onFailedToReceiveAd() {
				got[0] = "failed to receive an ad";
			}
		}, activity, "nend", serverParameter, AdSize.BANNER, new MediationAdRequest(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	@Test
	public void requestBanners() throws Exception {
		for (String[] event : new String[][] {
				{"jp.co.elvoro.ad.admob.AppBankView", "apikey-1"},
				{"jp.co.elvoro.ad.admob.AppBankView", "apikey-spot"},
				{"jp.co.elvoro.id1209010001.jogesayu.AppBankView", "apikey,1"}}) {
			System.out.println(event[0] + " \"" + event[1] + "\": " + request(event[0], event[1]));
		}
	}
}
