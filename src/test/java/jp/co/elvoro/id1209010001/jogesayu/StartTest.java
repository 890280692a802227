package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.elvoro.id1209010001.R;

/** Jobs 1, 2 and 13: the start, the title screen and the menu music. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		AppHost.setUp();
	}

	private Activity title() throws Exception {
		Activity splash = AppHost.open(SplashActivity.class, null);
		AppHost.idle(1000);
		return AppHost.next(splash);
	}

	@Test
	public void startOpensTitleWithMenuMusicStartedAndBound() throws Exception {
		Activity title = title();
		assertTrue(title instanceof MainActivity);
		assertTrue(AppHost.music.get().mPlayer.isPlaying());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertFalse(title.findViewById(R.id.secretMark).isShown());
		new AppPreferences(title).setSecretMark(true);
		assertTrue(AppHost.open(MainActivity.class, null).findViewById(R.id.secretMark).isShown());
	}

	@Test
	public void titleButtonsOpenLevelSelectAndSettings() throws Exception {
		Activity title = title();
		title.findViewById(R.id.startGame).performClick();
		assertEquals(LevelSelectActivity.class.getName(),
				shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		title = AppHost.open(MainActivity.class, null);
		title.findViewById(R.id.settingBtn).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(title).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceToastsAndTwiceStopsMusicAndExits() throws Exception {
		Activity title = title();
		title.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(title.isFinishing());
		AppHost.idle(2000);
		title.onBackPressed();
		assertFalse(title.isFinishing());
		title.onBackPressed();
		assertTrue(title.isFinishing());
		Intent stopped = shadowOf(title).getNextStoppedService();
		assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void menuMusicIsSilentWhilePlayFlagIsOff() throws Exception {
		GlobalVar.getInstance().setPlay(true);
		AppHost.music.startCommand(0, 1);
		assertTrue(AppHost.music.get().mPlayer.isPlaying());
		GlobalVar.getInstance().setPlay(false);
		AppHost.idle(200);
		assertFalse(AppHost.music.get().mPlayer.isPlaying());
		AppHost.music.get().resumeMusic();
		assertFalse(AppHost.music.get().mPlayer.isPlaying());
		GlobalVar.getInstance().setPlay(true);
		AppHost.music.get().pauseMusic();
		AppHost.idle(200);
		assertFalse(AppHost.music.get().mPlayer.isPlaying());
		AppHost.music.startCommand(0, 2);
		assertTrue(AppHost.music.get().mPlayer.isPlaying());
	}
}
