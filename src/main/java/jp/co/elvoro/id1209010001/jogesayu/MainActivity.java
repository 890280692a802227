/*
 * Runs the title screen: an optional banner ad, an animated seal image, a menu-select sound, and
 * buttons that lead to level selection or settings. Like the level screen, it stays bound to
 * MusicService for its lifetime. It pauses music when the screen turns off or the user leaves the
 * app, and resumes it once on return through the isSLEEP flag. Here the home state is the local
 * isHome field rather than GlobalVar. Back must be pressed twice within two seconds to exit, which
 * also stops the music service.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.elvoro.id1209010001.R;

public class MainActivity extends Activity {
	AppPreferences _appPrefs;
	private boolean doubleBackToExitPressedOnce = false;
	MediaPlayer mp;
	Intent music;
	BallDropRuleFirst ballDropRuleFirst;
	private AdView adView;

	private MusicService mServ;
	private boolean isSLEEP = false;
	/**
	 * True while this screen is in front; the buttons clear it before navigating so
	 * onUserLeaveHint does not pause music for in-app moves.
	 */
	private boolean isHome = true;

	void doBindService() {
		bindService(new Intent(this, MusicService.class), Scon,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(Scon);
			mIsBound = false;
		}
	}

	private boolean mIsBound = false;
	private ServiceConnection Scon = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((MusicService.ServiceBinder) binder).getService();

		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		RelativeLayout main = (RelativeLayout) findViewById(R.id.home);
		if (GlobalVar.getInstance().isAdsEnable()) {
			LinearLayout adsArea = (LinearLayout) findViewById(R.id.adsArea_main);
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			// Create the adView
			adView = new AdView(this, AdSize.BANNER,
					getString(R.string.mediatonKey));
			// Initiate a generic request to load it with an ad
			adsArea.addView(adView);
			AdRequest adRequest = new AdRequest();

			adView.loadAd(adRequest);
		}
		GlobalVar.getInstance().setPlay(true);
		_appPrefs = new AppPreferences(MainActivity.this);

		doBindService();
		// Kept so onBackPressed can stop the service with the same intent on exit.
		music = new Intent(this, MusicService.class);
		ballDropRuleFirst = new BallDropRuleFirst(this, 24);

		mp = MediaPlayer.create(this, R.raw.menu_select);
		// The volume setting is a percentage: 70 gives 0.7 on both channels.
		mp.setVolume(_appPrefs.getVolumeE() / 100f, _appPrefs.getVolumeE()
				/ 100f);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Frees the player as soon as the sound has finished.
				mp.release();
			}
		});
		ImageView secretMark = (ImageView) findViewById(R.id.secretMark);
		if (_appPrefs.isSecretMark() == true) {
			secretMark.setVisibility(View.VISIBLE);
		}
		ImageView seal = new ImageView(this);
		Display display = getWindowManager().getDefaultDisplay();
		int deviceWidth = display.getWidth();
		int deviceHeight = display.getHeight();
		seal.setImageResource(R.drawable.seal);
		RelativeLayout.LayoutParams lprams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		seal.setLayoutParams(lprams);
		// Fade, scale and slide run together for one second, and fillAfter keeps the final frame.
		// The slide starts at the right edge and ends at 15/24 of the width and 1/25 of the
		// height: on a 480 x 800 display x goes from 480 to 300 and y from 0 to 32.
		AnimationSet as = new AnimationSet(true);
		Animation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setInterpolator(new DecelerateInterpolator());
		aa.setDuration(1000);
		as.addAnimation(aa);
		// Scales from 130% to 75% around the image centre.
		ScaleAnimation sa = new ScaleAnimation(1.3f, 0.75f, 1.3f, 0.75f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(1000);
		as.addAnimation(sa);
		TranslateAnimation tr = new TranslateAnimation(deviceWidth,
				deviceWidth * 15 / 24, 0, deviceHeight * 1 / 25);
		tr.setDuration(1000);
		as.addAnimation(tr);
		as.setFillAfter(true);
		seal.startAnimation(as);
		main.addView(seal);
		Button toGame = (Button) findViewById(R.id.startGame);

		toGame.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isHome = false;
				mp.start();
				Intent newGame = new Intent(MainActivity.this,
						LevelSelectActivity.class);
				startActivity(newGame);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.left_slide_out);
				finish();
			}
		});
		Button toSetting = (Button) findViewById(R.id.settingBtn);

		toSetting.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isHome = false;
				mp.start();
				Intent toSetting = new Intent(MainActivity.this,
						SettingActivity.class);
				startActivity(toSetting);
				overridePendingTransition(R.anim.right_slide_in,
						R.anim.left_slide_out);
				finish();
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Second press within the window: stop the music service, free the sound and close.
		if (doubleBackToExitPressedOnce) {
			stopService(music);
			mp.release();
			finish();
			super.onBackPressed();
		} else {
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit",
					Toast.LENGTH_SHORT).show();
			// Clears the flag after 2000 ms, so two presses further apart only show the toast
			// again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	@Override
	protected void onResume() {
		isHome = true;
		// Reset on return so a press made before leaving cannot count as the first of a pair.
		doubleBackToExitPressedOnce = false;
		if (isSLEEP) {
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Screen-off pauses count as sleep; other pauses keep the music playing.
		if (!powerManager.isScreenOn()) {
			isSLEEP = true;
			if (mServ != null) mServ.pauseMusic();
		}
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		if (isHome) {
			if (mServ != null) mServ.pauseMusic();
			isSLEEP = true;
		}
		super.onUserLeaveHint();
	}

	@Override
	public void onDestroy() {
		// adView is created only when ads are enabled.
		if (adView != null) {
			adView.destroy();
		}
		doUnbindService();
		super.onDestroy();
	}
}
