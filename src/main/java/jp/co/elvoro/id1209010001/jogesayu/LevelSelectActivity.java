/*
 * Shows one row per level, from level 1 up to the count AppPreferences reports as the current
 * level, with each level's best score, best time and rating, and the highest level first. onCreate
 * asks GameScoreRanking for each level's top entry and formats the cells into parallel arrays. It
 * then reverses them and wraps each row in a map keyed by the LEVEL_ constants for the BinderData
 * adapter. The activity stays bound to MusicService for its whole life and uses it only to pause
 * and resume music. The pause, resume and leave-hint callbacks share the isSLEEP flag and the
 * GlobalVar home flag, so music paused on screen-off or on leaving the app resumes once on return.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.elvoro.id1209010001.R;

public class LevelSelectActivity extends Activity {

	/**
	 * Each row map stores its four cells under these keys before the list of maps is handed to
	 * BinderData.
	 */
	static final String LEVEL_NAME = "name";
	static final String LEVEL_SCORE = "score";
	static final String LEVEL_TIME = "time";
	static final String LEVEL_STAR = "star";
	/**
	 * Parallel arrays indexed by level minus one, so index 0 holds level 1; all four are sized by
	 * the current level count.
	 */
	String[] levelName, score, time, rate;
	private AppPreferences _appPrefs;
	List<HashMap<String, String>> levelDataColecction;
	ListView list;

	// Ads view
	AdView adView;

	private MusicService mServ;
	/**
	 * Set when music was paused by a screen-off pause or by leaving the app; onResume resumes
	 * music only while it is set, then clears it.
	 */
	private boolean isSLEEP = false;
	/**
	 * Read from the launching intent and passed on to BinderData; it stays false when the intent
	 * has no such extra.
	 */
	boolean hasNewBest = false;

	/**
	 * BIND_AUTO_CREATE creates the service if needed; mServ stays null until onServiceConnected
	 * runs, which is why every music call checks it.
	 */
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

	/**
	 * Marks that a bind was requested, not that the connection arrived; it lets doUnbindService
	 * skip unbindService when nothing was bound and run it at most once.
	 */
	private boolean mIsBound = false;
	private ServiceConnection Scon = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast assumes the binder is MusicService's ServiceBinder, through which the
			// service object itself is reached.
			mServ = ((MusicService.ServiceBinder) binder).getService();

		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_select);
		LinearLayout adsArea = (LinearLayout) findViewById(R.id.adsArea_levelselect);
		// Admob configuration
		if (GlobalVar.getInstance().isAdsEnable()) {
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			// Create the adView
			adView = new AdView(this, AdSize.BANNER,
					getString(R.string.mediatonKey));

			// Add the adView to the area
			adsArea.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest();

			adView.loadAd(adRequest);
		} else {
			// Without ads the area is set to GONE so it takes no layout space.
			adsArea.setVisibility(View.GONE);
		}

		try {
			// getExtras returns null when the intent carries no extras; the resulting exception is
			// caught and hasNewBest keeps false.
			hasNewBest = getIntent().getExtras().getBoolean("hasNewBest");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// end ads------------------------------------
		doBindService();
		GlobalVar.getInstance().setPlay(true);
		// Marks this screen as part of the home flow, so onUserLeaveHint pauses music when the
		// user leaves the app from here.
		GlobalVar.getInstance().setIsHome(true);
		ImageView backBtn1 = (ImageView) findViewById(R.id.lvl_backBtn1);
		backBtn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cleared before startActivity so the leave hint that in-app navigation can raise
				// does not pause the music.
				GlobalVar.getInstance().setIsHome(false);
				Intent toBack = new Intent(LevelSelectActivity.this,
						MainActivity.class);
				startActivity(toBack);
				overridePendingTransition(R.anim.left_slide_in,
						R.anim.right_slide_out);
				finish();

			}
		});

		GameScoreRanking gameScoreRanking = new GameScoreRanking();
		_appPrefs = new AppPreferences(LevelSelectActivity.this);
		int i = 0;
		// Number of rows to build: with 3, levels 1 to 3 are read; with 0, the arrays and the list
		// stay empty.
		int levelcurrent = _appPrefs.getLevelNow();

		// 各の数値の変数
		levelName = new String[levelcurrent];
		score = new String[levelcurrent];
		time = new String[levelcurrent];
		rate = new String[levelcurrent];

		// 各の数値を読み込んでくる、
		for (i = 0; i < levelcurrent; i++) {
			// The loop index is zero-based but levels start at 1, hence i + 1; the second argument
			// is always 0 here.
			ScoreTimeType scoreTimeType = gameScoreRanking.getTopRanking(
					i + 1, 0, _appPrefs);
			// ScoreActivity stores seconds x 1000 + hundredths: 12045 gives inSecond 12 and inMils
			// 45, shown as "12.45". 12005 gives inMils 5, padded below to "12.05".
			int inSecond = scoreTimeType.timeInRanking / 1000;
			int inMils = scoreTimeType.timeInRanking % 100;

			levelName[i] = getLevelName(i + 1);
			// A top score of zero counts as no record: the score cell shows the no-record text and
			// the time cell is blank.
			if (scoreTimeType.scoreInRanking == 0) {
				score[i] = getResources().getString(R.string.norecord);
				time[i] = "";
			} else {
				score[i] = String.valueOf(scoreTimeType.scoreInRanking)
						+ getResources().getString(R.string.point);
				if (inMils < 10) {
					time[i] = String.valueOf(inSecond) + ".0"
							+ String.valueOf(inMils)
							+ getResources().getString(R.string.second);
				} else {
					time[i] = String.valueOf(inSecond) + "."
							+ String.valueOf(inMils)
							+ getResources().getString(R.string.second);
				}
			}
			// The rating is stored whether or not the level has a record.
			rate[i] = _appPrefs.getRate(i + 1);
		}

		ArrayList<String> lvl = new ArrayList<String>();
		ArrayList<String> scr = new ArrayList<String>();
		ArrayList<String> tm = new ArrayList<String>();
		ArrayList<String> rt = new ArrayList<String>();

		// Copies the arrays in reverse so the highest level becomes the first row; with levels 1
		// to 3 the lists hold 3, 2, 1.
		for (i = levelName.length - 1; i >= 0; i--) {
			lvl.add(levelName[i]);
			scr.add(score[i]);
			tm.add(time[i]);
			rt.add(rate[i]);
		}

		try {
			levelDataColecction = new ArrayList<HashMap<String, String>>();

			// score.length equals the size of each reversed list, so index i pairs the same level
			// across all four lists.
			for (i = 0; i < score.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put(LEVEL_NAME, lvl.get(i));
				map.put(LEVEL_SCORE, scr.get(i));
				map.put(LEVEL_TIME, tm.get(i));
				map.put(LEVEL_STAR, rt.get(i));
				levelDataColecction.add(map);
			}

			BinderData bindingData = new BinderData(this,
					levelDataColecction, hasNewBest);
			list = (ListView) findViewById(R.id.listLevel);
			list.setAdapter(bindingData);
			
		} catch (Exception e) {
			// Any failure while building rows or the adapter is only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Maps a 1-based level number to its string resource; any number outside 1 to 50 leaves the
	 * name empty. Every condition is tested, but at most one can match.
	 */
	public String getLevelName(int level) {
		String level_name = new String();
		if (level == 1) {
			level_name = getResources().getString(R.string.l1);
		}
		if (level == 2) {
			level_name = getResources().getString(R.string.l2);
		}
		if (level == 3) {
			level_name = getResources().getString(R.string.l3);
		}

		if (level == 4) {
			level_name = getResources().getString(R.string.l4);
		}

		if (level == 5) {
			level_name = getResources().getString(R.string.l5);
		}
		if (level == 6) {
			level_name = getResources().getString(R.string.l6);
		}
		if (level == 7) {
			level_name = getResources().getString(R.string.l7);
		}
		if (level == 8) {
			level_name = getResources().getString(R.string.l8);
		}

		if (level == 9) {
			level_name = getResources().getString(R.string.l9);
		}
		if (level == 10) {
			level_name = getResources().getString(R.string.l10);
		}
		if (level == 11) {
			level_name = getResources().getString(R.string.l11);
		}
		if (level == 12) {
			level_name = getResources().getString(R.string.l12);
		}

		if (level == 13) {
			level_name = getResources().getString(R.string.l13);
		}
		if (level == 14) {
			level_name = getResources().getString(R.string.l14);
		}
		if (level == 15) {
			level_name = getResources().getString(R.string.l15);
		}
		if (level == 16) {
			level_name = getResources().getString(R.string.l16);
		}
		if (level == 17) {
			level_name = getResources().getString(R.string.l17);
		}
		if (level == 18) {
			level_name = getResources().getString(R.string.l18);
		}
		if (level == 19) {
			level_name = getResources().getString(R.string.l19);
		}

		if (level == 20) {
			level_name = getResources().getString(R.string.l20);
		}
		if (level == 21) {
			level_name = getResources().getString(R.string.l21);
		}
		if (level == 22) {
			level_name = getResources().getString(R.string.l22);
		}
		if (level == 23) {
			level_name = getResources().getString(R.string.l23);
		}
		if (level == 24) {
			level_name = getResources().getString(R.string.l24);
		}
		if (level == 25) {
			level_name = getResources().getString(R.string.l25);
		}
		if (level == 26) {
			level_name = getResources().getString(R.string.l26);
		}
		if (level == 27) {
			level_name = getResources().getString(R.string.l27);
		}

		if (level == 28) {
			level_name = getResources().getString(R.string.l28);
		}
		if (level == 29) {
			level_name = getResources().getString(R.string.l29);
		}
		if (level == 30) {
			level_name = getResources().getString(R.string.l30);
		}

		if (level == 31) {
			level_name = getResources().getString(R.string.l31);
		}
		if (level == 32) {
			level_name = getResources().getString(R.string.l32);
		}
		if (level == 33) {
			level_name = getResources().getString(R.string.l33);
		}
		if (level == 34) {
			level_name = getResources().getString(R.string.l34);
		}
		if (level == 35) {
			level_name = getResources().getString(R.string.l35);
		}
		if (level == 36) {
			level_name = getResources().getString(R.string.l36);
		}
		if (level == 37) {
			level_name = getResources().getString(R.string.l37);
		}
		if (level == 38) {
			level_name = getResources().getString(R.string.l38);
		}

		if (level == 39) {
			level_name = getResources().getString(R.string.l39);
		}
		if (level == 40) {
			level_name = getResources().getString(R.string.l40);
		}

		if (level == 41) {
			level_name = getResources().getString(R.string.l41);
		}
		if (level == 42) {
			level_name = getResources().getString(R.string.l42);
		}
		if (level == 43) {
			level_name = getResources().getString(R.string.l43);
		}
		if (level == 44) {
			level_name = getResources().getString(R.string.l44);
		}
		if (level == 45) {
			level_name = getResources().getString(R.string.l45);
		}
		if (level == 46) {
			level_name = getResources().getString(R.string.l46);
		}

		if (level == 47) {
			level_name = getResources().getString(R.string.l47);
		}
		if (level == 48) {
			level_name = getResources().getString(R.string.l48);
		}
		if (level == 49) {
			level_name = getResources().getString(R.string.l49);
		}
		if (level == 50) {
			level_name = getResources().getString(R.string.l50);
		}

		return level_name;
	}

	@Override
	public void onBackPressed() {
		// Same exit path as the back image: clear the home flag, open MainActivity with the
		// reverse slide, then finish.
		GlobalVar.getInstance().setIsHome(false);
		Intent toBack = new Intent(LevelSelectActivity.this, MainActivity.class);
		startActivity(toBack);
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		try {
			// リストのスクロール位置を復元する
			list.onRestoreInstanceState(GlobalVar.getInstance()
					.getListState());
		} catch (Exception e) {
			e.printStackTrace();
		}
		GlobalVar.getInstance().setIsHome(true);
		// Resumes music only if the last pause came from screen-off or leaving the app, and clears
		// the flag so this happens once.
		if (isSLEEP) {
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Saves the scroll state into GlobalVar, where onResume reads it back.
		GlobalVar.getInstance().setListState(
				list.onSaveInstanceState());
		PowerManager powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Only a pause with the screen off counts as sleep; a pause caused by opening another
		// screen leaves the music playing.
		if (!powerManager.isScreenOn()) {
			isSLEEP = true;
			if (mServ != null) mServ.pauseMusic();
		}
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		// Both back paths clear the shared home flag first, so only leaving the app while it is
		// set pauses music.
		if (GlobalVar.getInstance().getIsHome()) {
			if (mServ != null) mServ.pauseMusic();
			isSLEEP = true;
		}
		super.onUserLeaveHint();
	}

	@Override
	public void onDestroy() {
		// adView exists only when ads are enabled, hence the null check.
		if (adView != null) {
			adView.destroy();
		}
		// Pairs with the bind in onCreate; the mIsBound guard makes a repeated call harmless.
		doUnbindService();
		super.onDestroy();
	}
}
