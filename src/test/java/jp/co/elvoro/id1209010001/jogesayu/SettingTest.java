/*
 * Robolectric tests that work the settings screen through its views and check the outcome through
 * AppPreferences and the menu music player. Each test opens SettingActivity with AppHost.open and
 * picks up any screen it starts with AppHost.next. The checks are: the two seek bars store the
 * volumes, and the first one also sets the player's volume; clearing records waits for a
 * confirming dialog and keeps both volumes; help loads the manual page; the info page's link opens
 * the website.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.elvoro.id1209010001.R;

/** Settings, help, and the info page's link. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Built in setUp on the application context, so it reads the same stored values the screens
	 * write.
	 */
	AppPreferences prefs;

	@Before
	public void setUp() {
		AppHost.setUp();
		prefs = new AppPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void seekBarsSaveVolumesAndMusicVolumeReachesTheService() {
		Activity setting = AppHost.open(SettingActivity.class, null);
		((SeekBar) setting.findViewById(R.id.seekBar1)).setProgress(30);
		assertEquals(30, prefs.getVolume());
		// Progress 30 reaches the player as 30 / 100 = 0.3 on the left channel, within 0.001.
		assertEquals(0.3f, shadowOf(AppHost.music.get().mPlayer).getLeftVolume(), 0.001f);
		((SeekBar) setting.findViewById(R.id.seekBar2)).setProgress(70);
		// The second bar only stores its value; no player volume is checked for it.
		assertEquals(70, prefs.getVolumeE());
	}

	@Test
	public void clearRecordsAsksThenKeepsVolumesAndDropsTheRest() {
		// Both volumes, a level and a rate are seeded so the test can tell values that are kept
		// from values that are dropped.
		prefs.saveVolume(20);
		prefs.saveVolumeE(80);
		prefs.saveLevelNow(7);
		prefs.saveRate(3, "3");
		Activity setting = AppHost.open(SettingActivity.class, null);
		setting.findViewById(R.id.clearData).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The click alone only shows the dialog, so the level must still be 7 here.
		assertEquals(7, prefs.getLevelNow());
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work started by the positive button finish before the stored values are read.
		AppHost.idle(20);
		assertEquals(20, prefs.getVolume());
		assertEquals(80, prefs.getVolumeE());
		// After clearing, the level reads 1 and the level-3 rate reads "0" instead of the seeded
		// values.
		assertEquals(1, prefs.getLevelNow());
		assertEquals("0", prefs.getRate(3));
	}

	@Test
	public void helpLoadsTheManualPage() throws Exception {
		Activity setting = AppHost.open(SettingActivity.class, null);
		setting.findViewById(R.id.btn_instrucs).performClick();
		Activity help = AppHost.next(setting);
		WebView web = help.findViewById(R.id.hlp_webview);
		assertEquals("http://apps.example/promotion/manual/?device=android&lang=ja&v=1.0",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void infoLinkOpensTheWebsite() throws Exception {
		Activity setting = AppHost.open(SettingActivity.class, null);
		setting.findViewById(R.id.btn_info).performClick();
		Activity info = AppHost.next(setting);
		info.findViewById(R.id.urlForm).performClick();
		// The link must start a VIEW intent whose data is the url string resource, and that value
		// must be a web address.
		Intent view = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(info.getString(R.string.url), view.getDataString());
		assertTrue(view.getDataString().startsWith("http"));
	}
}
