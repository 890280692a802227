/*
 * Shows the ten stored ranking entries (score and time) for one level and keeps the app's
 * background music in step with this screen's life cycle. onCreate may add a banner ad, binds
 * MusicService, fills the score and time views from GameScoreRanking and AppPreferences, and wires
 * both back controls to return to LevelSelectActivity. The life-cycle callbacks share the bound
 * service reference mServ and the flags isHome and isSLEEP. With them they pause music when the
 * screen turns off or the user leaves the app, and resume it on return. onDestroy releases the ad
 * and the binding.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.elvoro.id1209010001.R;

public class RankingActivity extends Activity {

	private MusicService mServ;
	/**
	 * True only while music was paused by this activity, so onResume restarts music only in that
	 * case.
	 */
	private boolean isSLEEP;
	/**
	 * Stays true until a back control or the Back key is used; clearing it first stops
	 * onUserLeaveHint from pausing music when the app itself moves to another screen.
	 */
	private boolean isHome;
	private boolean mIsBound;
	private AppPreferences _appPrefs;
	int level;
	AdView adView;

	public RankingActivity() {
		isSLEEP = false;
		isHome = true;
		mIsBound = false;
	}

	/**
	 * mServ stays null until the asynchronous connection arrives after bindService, so every use
	 * of it checks for null.
	 */
	private ServiceConnection Scon = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((MusicService.ServiceBinder) binder).getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}
	};

	void doBindService() {
		bindService(new Intent(this, MusicService.class), Scon,
				Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, not when the connection arrives; doUnbindService
		// relies on it so unbindService runs at most once.
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(Scon);
			mIsBound = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_activity);


		if (GlobalVar.getInstance().isAdsEnable())
		{
			LinearLayout adsArea = (LinearLayout)findViewById(R.id.adsArea_ranking);
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			adView = new AdView(this,AdSize.BANNER,getString(R.string.mediatonKey));
			adsArea.addView(adView);

			AdRequest mediationRequest = new AdRequest();
			adView.loadAd(mediationRequest);
		}





		GlobalVar.getInstance().setPlay(true);

		doBindService();

		_appPrefs = new AppPreferences(this);
		// Get intent
		level = getIntent().getExtras().getInt("levelRank");

		int levelNow = _appPrefs.getLevelNow(); // Level select

		// Difference between the stored current level and the extra, e.g. levelNow 5 and level 2
		// give 3, which picks the ranking table passed to getTopRanking.
		final int levelRank = levelNow - level;

		
		//ボタン設定
		//背景ボタン
		
		final ImageView backBtn = (ImageView) findViewById(R.id.rk_backBtn1);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHome = false;
		        Intent toBack = new Intent(RankingActivity.this,LevelSelectActivity.class);
		        startActivity(toBack);
		        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		        finish();
				
			}
		});
		
		//戻るボタン
		
		final Button rk_btn_back = (Button) findViewById(R.id.rank_btn_back);
		rk_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isHome = false;
				
		        Intent toBack = new Intent(RankingActivity.this,LevelSelectActivity.class);
		        startActivity(toBack);
		        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		        finish();
				
			}
		});
		
		
		// TextView for set rank score
		TextView rk_score[] = new TextView[10];
		rk_score[0] = (TextView) findViewById(R.id.rk_score1);
		rk_score[1] = (TextView) findViewById(R.id.rk_score2);
		rk_score[2] = (TextView) findViewById(R.id.rk_score3);
		rk_score[3] = (TextView) findViewById(R.id.rk_score4);
		rk_score[4] = (TextView) findViewById(R.id.rk_score5);
		rk_score[5] = (TextView) findViewById(R.id.rk_score6);
		rk_score[6] = (TextView) findViewById(R.id.rk_score7);
		rk_score[7] = (TextView) findViewById(R.id.rk_score8);
		rk_score[8] = (TextView) findViewById(R.id.rk_score9);
		rk_score[9] = (TextView) findViewById(R.id.rk_score10);

		// TextView for set rank time
		TextView rk_time[] = new TextView[10];
		rk_time[0] = (TextView) findViewById(R.id.rk_time1);
		rk_time[1] = (TextView) findViewById(R.id.rk_time2);
		rk_time[2] = (TextView) findViewById(R.id.rk_time3);
		rk_time[3] = (TextView) findViewById(R.id.rk_time4);
		rk_time[4] = (TextView) findViewById(R.id.rk_time5);
		rk_time[5] = (TextView) findViewById(R.id.rk_time6);
		rk_time[6] = (TextView) findViewById(R.id.rk_time7);
		rk_time[7] = (TextView) findViewById(R.id.rk_time8);
		rk_time[8] = (TextView) findViewById(R.id.rk_time9);
		rk_time[9] = (TextView) findViewById(R.id.rk_time10);



		// HighScore data will be stored in ScoreTime data type
		GameScoreRanking gameScoreRanking = new GameScoreRanking();
		ScoreTimeType scoreTimeType;

		// Index i is the rank position 0 to 9 and also indexes both view arrays, so the layout
		// must supply exactly these ten score and ten time views.
		for (int i = 0; i < 10; i++) {

			// Get Score and Time Value with getTopRanking() function
			scoreTimeType =  gameScoreRanking.getTopRanking(levelRank, i, _appPrefs);

			// The time is stored as seconds x 1000 plus hundredths, as level select and the result
			// screen read it, e.g. 12045 gives inSecond 12 and inMils 45.
			int inSecond = scoreTimeType.timeInRanking / 1000;
			// The modulo keeps only the last two digits, so the hundreds digit never reaches the
			// display, e.g. 12345 gives 12 and 45.
			int inMils = scoreTimeType.timeInRanking % 100;

			// Skip empty ranking entries (score 0)
			if (scoreTimeType.scoreInRanking != 0) {

				// Add Score into TextView
				rk_score[i].setText(String.valueOf(scoreTimeType.scoreInRanking)+ getString(R.string.point));

				// Add time into TextView in format second.mils sec
				if(inMils<10){
					// Hundredths below 10 get a leading zero, e.g. 12005 gives "12.05" rather than
					// "12.5".
					rk_time[i].setText(String.valueOf(inSecond)+ ".0" + String.valueOf(inMils) + getString(R.string.second));
				}
				else rk_time[i].setText(String.valueOf(inSecond) + "." + String.valueOf(inMils) + getString(R.string.second));
				
			}

		}

	}
	
	/* Activity Life Cycle */

	@Override
	public void onBackPressed() {

		// Same exit path as both back controls, so music keeps playing during the move.
		isHome = false;
		
        Intent toBack = new Intent(RankingActivity.this,LevelSelectActivity.class);
        startActivity(toBack);
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
        finish();

		// The default handling runs after the explicit start and transition.
		super.onBackPressed();
	}

	@Override
	protected void onResume() {


		isHome = true;
		// Only a pause made by onPause or onUserLeaveHint is undone here.
		if (isSLEEP) {
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();

		// A pause with the screen off means the device is sleeping, so music stops until onResume.
		if (!isScreenOn) {
			isSLEEP = true;
			if (mServ != null) mServ.pauseMusic();

		}

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {

		// isHome still true means the user left by other means than the back controls or the Back
		// key, such as the Home key.
		if (isHome) 
		{
			if (mServ != null) mServ.pauseMusic();
			isSLEEP = true;
		}

		super.onUserLeaveHint();

	}

	@Override
	public void onDestroy() {


		// adView is only created when ads are enabled, so it may be null here.
		if (adView != null)
		{
			adView.destroy();
		}

		// Guarded by mIsBound, so this is harmless if the service was already unbound.
		doUnbindService();
		super.onDestroy();
	}

}
