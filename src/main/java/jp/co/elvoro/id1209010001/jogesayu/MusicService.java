package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import jp.co.elvoro.id1209010001.R;

/**
 * Menu music. Loops menu_bgm at the music volume while a screen wants it (startService or
 * resumeMusic, until pauseMusic) and GlobalVar's play flag is set; a stage clears the flag and
 * plays its own BGM through SoundManager.
 */
public class MusicService extends Service {
	/**
	 * How often (ms) the play flag is read.
	 */
	private static final int CHECK_TIME = 100;
	private final IBinder mBinder = new ServiceBinder();
	MediaPlayer mPlayer;
	private boolean isWanted = false;
	private Handler handler = new Handler();
	private Runnable checkPlay = new Runnable() {
		public void run() {
			applyPlay();
			handler.postDelayed(this, CHECK_TIME);
		}
	};

	public class ServiceBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = MediaPlayer.create(this, R.raw.menu_bgm);
		mPlayer.setLooping(true);
		setVolume(new AppPreferences(this).getVolume());
		handler.postDelayed(checkPlay, CHECK_TIME);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		resumeMusic();
		return START_STICKY;
	}

	public void pauseMusic() {
		isWanted = false;
		applyPlay();
	}

	public void resumeMusic() {
		isWanted = true;
		applyPlay();
	}

	/**
	 * volume runs 0 to 100, as saved by the setting screen.
	 */
	public void setVolume(int volume) {
		mPlayer.setVolume(volume / 100f, volume / 100f);
	}

	private void applyPlay() {
		boolean play = isWanted && GlobalVar.getInstance().getPlay();
		if (play && !mPlayer.isPlaying()) {
			mPlayer.start();
		} else if (!play && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkPlay);
		mPlayer.release();
		super.onDestroy();
	}
}
