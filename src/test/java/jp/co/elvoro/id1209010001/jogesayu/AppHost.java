package jp.co.elvoro.id1209010001.jogesayu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The parts of the Android system that Robolectric leaves to its user: media playback, frames
 * that follow the clock, the MusicService that the screens start, bind and stop, and opening the
 * screen that one screen started. Used by the tests and by the start (StartApp).
 */
public class AppHost {
	static ServiceController<MusicService> music;
	/** The sounds that the app loaded. */
	static final List<DataSource> sounds = new CopyOnWriteArrayList<>();

	static void setUp() {
		// frames (and so view animations) follow the app's clock, as on a device
		ShadowChoreographer.setPaused(true);
		sounds.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		music = Robolectric.buildService(MusicService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicService.class), music.get().onBind(null));
	}

	static boolean played(int rawId) {
		return sounds.contains(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId));
	}

	/** Runs the main thread for ms of the app's time, then hands on startService and stopService. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (MusicService.class.getName().equals(i.getComponent().getClassName())) {
				music.startCommand(0, 1);
			}
		}
		if (shadowOf(app).getNextStoppedService() != null) {
			music.destroy();
		}
	}

	/** Opens the screen that from started last, as the system does; null when it started none. */
	static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Opens the screen that intent names. */
	static Activity start(Intent intent) throws ClassNotFoundException {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Starts a screen and lets it lay out. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle(20);
		return activity;
	}
}
