/*
 * Robolectric tests of the launch path (splash, then title), the title screen's buttons and back
 * handling, and how the screens hold the menu music service. Each test starts from
 * AppHost.setUp(). title() runs the splash through its delay to reach the title screen.
 * musicScreens() and build() open every screen that binds the music service. The service side is
 * read through AppHost.music and the shadow application's bound connections. The power manager's
 * shadow switches the screen state to test pausing while the display is off.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.elvoro.id1209010001.R;

/** The start, the title screen and the menu music. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		AppHost.setUp();
	}

	/**
	 * Idling 1000 ms lets the splash's delay pass, so the activity it starts can be returned.
	 */
	private Activity title() throws Exception {
		Activity splash = AppHost.open(SplashActivity.class, null);
		AppHost.idle(1000);
		return AppHost.next(splash);
	}

	/** Each screen that binds the menu music, with an intent that opens it. */
	private static List<Intent> musicScreens() {
		// Stores level 1 before the intents are built. Ranking and score screens get the extras
		// they read; score gets level 0, score 100 and 5 s of play time.
		Application app = RuntimeEnvironment.getApplication();
		new AppPreferences(app).saveLevelNow(1);
		// Wrapped in an ArrayList because Arrays.asList is fixed-size, and
		// everyScreenUnbindsTheMenuMusicWhenDestroyed adds the splash to the list.
		return new ArrayList<>(Arrays.asList(new Intent(app, MainActivity.class),
				new Intent(app, LevelSelectActivity.class),
				new Intent(app, RankingActivity.class).putExtra("levelRank", 0),
				new Intent(app, SettingActivity.class), new Intent(app, HelpPageActivity.class),
				new Intent(app, InfoActivity.class), new Intent(app, ScoreActivity.class).putExtra("gameLevel", 0)
						.putExtra("gameScore", 100).putExtra("timePlayInSecond", 5).putExtra("timePlayInMils", 0)));
	}

	/**
	 * The activity class is loaded from the intent's component name. setup() takes it through
	 * create, start and resume before it is returned.
	 */
	private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup();
	}

	private static void screenOn(boolean on) {
		PowerManager power = (PowerManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.POWER_SERVICE);
		// Sets what PowerManager.isInteractive reports, which stands for the display being on or
		// off.
		shadowOf(power).setIsInteractive(on);
	}

	@Test
	public void startOpensTitleWithMenuMusicStartedAndBound() throws Exception {
		Activity title = title();
		assertTrue(title instanceof MainActivity);
		// Once the title is reached, the music must be playing and at least one service connection
		// must be bound.
		assertTrue(AppHost.music.get().mPlayer.isPlaying());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertFalse(title.findViewById(R.id.secretMark).isShown());
		new AppPreferences(title).setSecretMark(true);
		// The mark is checked on a newly opened title, so the flag counts when the screen is
		// built.
		assertTrue(AppHost.open(MainActivity.class, null).findViewById(R.id.secretMark).isShown());
	}

	@Test
	public void titleButtonsOpenLevelSelectAndSettings() throws Exception {
		Activity title = title();
		title.findViewById(R.id.startGame).performClick();
		assertEquals(LevelSelectActivity.class.getName(),
				shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		// The settings button is checked on a new title screen rather than the one that already
		// started level select.
		title = AppHost.open(MainActivity.class, null);
		title.findViewById(R.id.settingBtn).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(title).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnceToastsAndTwiceStopsMusicAndExits() throws Exception {
		Activity title = title();
		title.onBackPressed();
		// The first back only shows the toast and keeps the screen.
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(title.isFinishing());
		AppHost.idle(2000);
		// After 2000 ms of idling, a single back again does not finish the screen. The third back,
		// right after it, finishes the screen and stops MusicService.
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
		// With the play flag on, a start command starts the player.
		AppHost.music.startCommand(0, 1);
		assertTrue(AppHost.music.get().mPlayer.isPlaying());
		GlobalVar.getInstance().setPlay(false);
		AppHost.idle(200);
		// Turning the flag off stops playback within 200 ms. resumeMusic then must not restart it
		// while the flag stays off.
		assertFalse(AppHost.music.get().mPlayer.isPlaying());
		AppHost.music.get().resumeMusic();
		assertFalse(AppHost.music.get().mPlayer.isPlaying());
		GlobalVar.getInstance().setPlay(true);
		// With the flag on again, pauseMusic stops the player. Only a new start command brings
		// playback back.
		AppHost.music.get().pauseMusic();
		AppHost.idle(200);
		assertFalse(AppHost.music.get().mPlayer.isPlaying());
		AppHost.music.startCommand(0, 2);
		assertTrue(AppHost.music.get().mPlayer.isPlaying());
	}

	@Test
	public void backDuringTheSplashOpensAndBindsNothing() throws Exception {
		Activity splash = AppHost.open(SplashActivity.class, null);
		splash.onBackPressed();
		AppHost.idle(1000);
		// Backing out before the delay ends means no screen is started and no service is bound,
		// even after the delay.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void everyScreenUnbindsTheMenuMusicWhenDestroyed() throws Exception {
		List<Intent> screens = musicScreens();
		screens.add(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		for (Intent intent : screens) {
			ActivityController<? extends Activity> screen = build(intent);
			AppHost.idle(1000); // the splash binds after its second
			screen.destroy();
			// The class name is the assertion message, so a failure names the screen that left a
			// connection bound.
			assertTrue(intent.getComponent().getClassName(),
					shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		}
	}

	@Test
	public void leavingAScreenBeforeTheMenuMusicConnectsKeepsItRunning() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Makes binding to MusicService fail, so no screen ever gets its connection.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
		for (Intent intent : musicScreens()) {
			ActivityController<? extends Activity> screen = build(intent);
			if (screen.get() instanceof SettingActivity) {
				((SeekBar) screen.get().findViewById(R.id.seekBar1)).setProgress(30);
				assertEquals(30, new AppPreferences(app).getVolume());
			}
			// Each screen goes through leaving, pausing with the display off and resuming with it
			// on. None of these may finish it while the music is unconnected.
			screen.userLeaving();
			screenOn(false);
			screen.pause();
			screenOn(true);
			screen.resume();
			assertFalse(screen.get().isFinishing());
		}
	}
}
