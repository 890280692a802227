/*
 * Checks both AdMob custom events through AdMobExample.request, which builds each event by class
 * name, asks it for a banner on a fresh activity and returns what its listener received as a
 * string, so each assertion compares that string.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both AdMob custom events hand a nend banner to AdMob's listener. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	@Test
	public void admobCustomEventHandsOnANendBannerOrFailsOnASpotThatIsNoNumber() throws Exception {
		assertEquals("banner net.nend.android.NendAdView",
				AdMobExample.request("jp.co.elvoro.ad.admob.AppBankView", "apikey-1"));
		// The same event given a parameter whose part after the hyphen is not a number must report
		// failure, not a banner.
		assertEquals("failed to receive an ad",
				AdMobExample.request("jp.co.elvoro.ad.admob.AppBankView", "apikey-spot"));
	}

	@Test
	public void gameCustomEventForwardsTheLoadedNendBanner() throws Exception {
		// The game's own event takes its parameter with a comma between the parts.
		assertEquals("banner net.nend.android.NendAdView",
				AdMobExample.request("jp.co.elvoro.id1209010001.jogesayu.AppBankView", "apikey,1"));
	}
}
