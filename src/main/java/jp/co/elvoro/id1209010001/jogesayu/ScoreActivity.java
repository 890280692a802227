/*
 * Shows the result screen after a game. It reads the level offset, score and play time from the
 * launching intent and turns the time into a star count and bonus. It then stores unlock progress,
 * the star rating and the top-five ranking in AppPreferences and displays them. A chain of
 * animation listeners reveals star 1, then star 2, then star 3 with the flying end text, then the
 * clear or fail label, and finally the ranking table and buttons. The activity binds to
 * MusicService, pausing its music when the screen goes off or the user leaves, and resuming it on
 * return or after the result sound.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import jp.co.elvoro.id1209010001.R;

public class ScoreActivity extends Activity
{	
	int TIME_ANIM = 500;
	int TIME_DUR = 700;
	/**
	 * Stays 0 unless the play time is under 30 seconds.
	 */
	int timeBonus = 0;
	/**
	 * Lets only the first ranking row that matches this result turn red, even if an identical
	 * entry already exists.
	 */
	boolean drawRedTex = true;
	
	/**
	 * Set only when this activity paused the music, so onResume resumes it only in that case.
	 */
	private boolean isSLEEP = false;
	/**
	 * Cleared by Select and Back, so onUserLeaveHint no longer pauses the music once the activity
	 * is leaving through those paths.
	 */
	private boolean isHome = true;
	/**
	 * True when this clear unlocked a new level; it is passed on to LevelSelectActivity.
	 */
	boolean hasNewBest = false;
	int starNum = 0;
	int MAX_LEVEL = 50;
	AdView adView;
	MediaPlayer mp;
	ImageView txt_clear;
	/**
	 * Null until Scon connects, and again after a disconnect.
	 */
	private MusicService mServ;
    private ServiceConnection Scon =new ServiceConnection(){

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder)binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };
    /**
     * Binds with BIND_AUTO_CREATE; mIsBound lets doUnbindService skip unbinding when no bind was
     * made.
     */
    void doBindService(){
        bindService(new Intent(this,MusicService.class), 
                Scon,Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }
    void doUnbindService()
    {
        if(mIsBound)
        {
            unbindService(Scon);
            mIsBound = false;
        }
    }
    private boolean mIsBound = false;
    
    AppPreferences _appPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_view);
		doBindService();
		GlobalVar.getInstance().setPlay(true);
		//init appPreferences
		_appPrefs = new AppPreferences(this);
		final RelativeLayout resultLayout = (RelativeLayout)findViewById(R.id.rl_result_page);		
		final LinearLayout scoreTable = (LinearLayout)findViewById(R.id.result_rank_table);
		final RelativeLayout scoreButton = (RelativeLayout)findViewById(R.id.result_rank_button);
		final ImageView txtClear = (ImageView) findViewById(R.id.result_text_clear_s);
		final ImageView txtClear_f = (ImageView) findViewById(R.id.result_text_clear_f);
		
		final RelativeLayout star1 = (RelativeLayout) findViewById(R.id.result_star1);
		// Star images are created in code and only added to their container when their fade
		// starts.
		final ImageView star1Dis = new ImageView(this);	
		final RelativeLayout star2 = (RelativeLayout) findViewById(R.id.result_star2);
		final ImageView star2Dis = new ImageView(this);	
		final RelativeLayout star3 = (RelativeLayout) findViewById(R.id.result_star3);
		final ImageView star3Dis = new ImageView(this);	
		
		//getData from last activity
    	final int level = getIntent().getExtras().getInt("gameLevel");
		final int score = getIntent().getExtras().getInt("gameScore");		
		final int timeSecond = getIntent().getExtras().getInt("timePlayInSecond");
		final int timeMils = getIntent().getExtras().getInt("timePlayInMils");
		final int levelNow = _appPrefs.getLevelNow();
		final int levelPlay = levelNow - level;
		// Packs seconds and hundredths the same way ranking entries do, e.g. 12 s and 34 gives
		// 12034.
		final int time = timeSecond*1000 + timeMils;
		//NEW_BEST
		if (timeSecond < 30 && level == 0){
			if (levelNow < MAX_LEVEL){
				hasNewBest = true;
				if (levelNow >= MAX_LEVEL)
					_appPrefs.saveLevelNow(MAX_LEVEL);
				else
					_appPrefs.saveLevelNow(levelNow+1);				
			}
		}
		if (timeSecond < 10){
			starNum = 3;
			// Three stars: the bonus grows the further the time is under 10 s, e.g. a clear in 5.23 s
			// gives 200000 + 80000 × 4.77 = 581600, truncated to int.
			timeBonus = (int) (200000.0f+80000.0f*(10.0f - (timeSecond + timeMils/100.0f)));
			// Three stars are saved unconditionally; the two- and one-star branches save only when
			// the stored rate is lower, so a rating never drops. getRate's string goes through
			// parseInt, which throws on a non-numeric value.
			_appPrefs.saveRate(levelPlay, "3");
			star1Dis.setImageResource(R.drawable.star);
			star2Dis.setImageResource(R.drawable.star);
			star3Dis.setImageResource(R.drawable.star);
		}
		else if (timeSecond < 20){
			starNum = 2;
			// Two stars: e.g. a clear in 15.50 s gives 50000 + 15000 × 4.5 = 117500.
			timeBonus = (int) (50000.0f+15000.0f*(20.0f - (timeSecond + timeMils/100.0f)));
			if(Integer.parseInt(_appPrefs.getRate(levelPlay)) <2)
				_appPrefs.saveRate(levelPlay, "2");
			star1Dis.setImageResource(R.drawable.star);
			star2Dis.setImageResource(R.drawable.star);
			star3Dis.setImageResource(R.drawable.star_empty);
		}
		else if (timeSecond < 30){
			starNum = 1;
			// One star: e.g. a clear in 25 s gives 5000 × 5 = 25000; at 30 s or more no branch sets
			// a bonus, so it stays 0.
			timeBonus = (int) (5000.0f*(30.0f - (timeSecond + timeMils/100.0f)));
			if(Integer.parseInt(_appPrefs.getRate(levelPlay)) <1)
				_appPrefs.saveRate(levelPlay, "1");
			star1Dis.setImageResource(R.drawable.star);
			star2Dis.setImageResource(R.drawable.star_empty);
			star3Dis.setImageResource(R.drawable.star_empty);
		}else{
			starNum = 0;
			star1Dis.setImageResource(R.drawable.star_empty);
			star2Dis.setImageResource(R.drawable.star_empty);
			star3Dis.setImageResource(R.drawable.star_empty);
		}

		//newScore!!!
		final int realScore = score + timeBonus;
		//Check1
		if (_appPrefs.getRate(MAX_LEVEL).equals("3"))
		{
			_appPrefs.setSecretMark(true);
		}
		//pick the sound effect for the star count
		final String seNum
		             =
			(starNum == 0)? "JGSY_SE_NUMBER_MITATSU":
			(starNum == 1)? "JGSY_SE_NUMBER_TASSEI":
			(starNum == 2)? 
					(realScore/10%2 == 0)? "JGSY_SE_NUMBER_HAYAI":"JGSY_SE_NUMBER_HAYASUGI":
				"JGSY_SE_NUMBER_NIPPONICHI";
		
        final Button neXt = (Button) findViewById(R.id.result_next_btn);
		
		TextView levelDis = (TextView) findViewById(R.id.result_level);
		TextView scoreDis = (TextView) findViewById(R.id.result_score);
		TextView timeDis = (TextView) findViewById(R.id.result_time);
		
		//show result;
		levelDis.setText(getResources().getString(R.string.dai) +
				String.valueOf(levelPlay) +
				getResources().getString(R.string.dan));
		scoreDis.setText(String.valueOf(realScore) + getResources().getString(R.string.point));
		// Hundredths are zero-padded, e.g. 5 s and 7 shows "5.07".
		if (timeMils < 10)
			timeDis.setText(String.valueOf(timeSecond)+".0"+String.valueOf(timeMils) + getResources().getString(R.string.second));
		else
			timeDis.setText(String.valueOf(timeSecond)+"."+String.valueOf(timeMils) + getResources().getString(R.string.second));
		
		//DrawTopScore;
		GameScoreRanking gameScoreRanking = new GameScoreRanking();
		// This result is saved before the table is read back, so the top five can include it.
		gameScoreRanking.saveToPrefs(_appPrefs, levelPlay, realScore, time);
		TextView[] rslt_score = new TextView[5];
		rslt_score[0] = (TextView) findViewById(R.id.rslt_score1);
		rslt_score[1] = (TextView) findViewById(R.id.rslt_score2);
		rslt_score[2] = (TextView) findViewById(R.id.rslt_score3);
		rslt_score[3] = (TextView) findViewById(R.id.rslt_score4);
		rslt_score[4] = (TextView) findViewById(R.id.rslt_score5);
		TextView[] rslt_time = new TextView[5];
		rslt_time[0] = (TextView) findViewById(R.id.rslt_time1);
		rslt_time[1] = (TextView) findViewById(R.id.rslt_time2);
		rslt_time[2] = (TextView) findViewById(R.id.rslt_time3);
		rslt_time[3] = (TextView) findViewById(R.id.rslt_time4);
		rslt_time[4] = (TextView) findViewById(R.id.rslt_time5);
		for (int i=0; i <5; i++)
		{
			// Entries with a score of 0 are treated as empty slots and keep the text from the
			// layout.
			ScoreTimeType scoreTimeType = gameScoreRanking.getTopRanking(levelPlay, i, _appPrefs);
			// Unpacks the time, e.g. 12034 gives 12 and 34.
			int inSecond = scoreTimeType.timeInRanking/1000;
			int inMils = scoreTimeType.timeInRanking%100;
			if (scoreTimeType.scoreInRanking != 0){
				rslt_score[i].setText(String.valueOf(scoreTimeType.scoreInRanking) +getString(R.string.point));
				if (inMils<10)
					rslt_time[i].setText(String.valueOf(inSecond) + ".0"+String.valueOf(inMils) + getString(R.string.second));
				else
					rslt_time[i].setText(String.valueOf(inSecond) + "."+String.valueOf(inMils) + getString(R.string.second));
				//drawRed;
				if (scoreTimeType.scoreInRanking == realScore && drawRedTex && scoreTimeType.timeInRanking == time){
					rslt_score[i].setTextColor(getResources().getColor(R.color.red));
					rslt_time[i].setTextColor(getResources().getColor(R.color.red));
					drawRedTex = false;
				}
			}
		}
		
		//init Animation;
		
		final AlphaAnimation star1Anim = new AlphaAnimation(0.0f, 1.0f);
		star1Anim.setDuration(TIME_ANIM*3);
		star1Anim.setFillAfter(true);
		final AlphaAnimation star2Anim = new AlphaAnimation(0.0f, 1.0f);
		star2Anim.setDuration(TIME_ANIM);
		star2Anim.setFillAfter(true);
		final AlphaAnimation star3Anim = new AlphaAnimation(0.0f, 1.0f);
		star3Anim.setDuration(TIME_ANIM);
		star3Anim.setFillAfter(true);
		final AlphaAnimation txt_clear_anim = new AlphaAnimation(0.0f, 1.0f);
		txt_clear_anim.setDuration(TIME_DUR*2);
		txt_clear_anim.setFillAfter(true);
		
		// One player shared by all three buttons; it releases itself after playing, and each
		// button finishes the activity. Back releases it unplayed.
		mp = MediaPlayer.create(this, R.raw.menu_select);  //created ahead of the click
		// The stored volume runs from 0 to 100 and is scaled to MediaPlayer's 0.0–1.0 range, e.g.
		// 80 becomes 0.8.
		mp.setVolume(_appPrefs.getVolumeE()/100.0f, _appPrefs.getVolumeE()/100.0f);
		mp.setOnCompletionListener(new OnCompletionListener() {
		
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		//Set Button;
		final Button rePlay =(Button) findViewById(R.id.result_replay_btn);
		rePlay.setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mp.start();				    		
				    	Intent replay = new Intent(ScoreActivity.this, GameActivity.class);
				    	
				    	// After a clear that unlocked a level, the saved level has already risen
				    	// by one, so offset level+1 replays the same level; e.g. levelNow 12
				    	// becomes 13, and offset 1 gives level 12 again.
				    	if (level == 0 && timeSecond < 30 && levelNow < MAX_LEVEL)
				    		replay.putExtra("levelPlay",level+1);
				    	else
				    		replay.putExtra("levelPlay",level);
				    	
						startActivity(replay);
						overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);  
						finish();
					}
				}
		);
		
		final Button seLect = (Button) findViewById(R.id.result_select_btn);
		seLect.setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mp.start();
						isHome = false;
				    	Intent seLect = new Intent(ScoreActivity.this, LevelSelectActivity.class);
				    	seLect.putExtra("hasNewBest", hasNewBest);
						startActivity(seLect);
						overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
						finish();
					}
				}
		);
		
		
		neXt.setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mp.start();
				    	Intent neXt = new Intent(ScoreActivity.this, GameActivity.class);
				    	
				    	// An offset one smaller moves one level forward, e.g. level 3 becomes 2,
				    	// so levelPlay goes from 9 to 10. After an unlocking clear, offset 0
				    	// already points at the newly unlocked level. When level 0 is not cleared
				    	// in time, Next is hidden in star 1's end callback.
				    	if (level == 0 && timeSecond < 30)
				    		neXt.putExtra("levelPlay",level);
				    	else
				    		neXt.putExtra("levelPlay",level-1);
				    	
						startActivity(neXt);
						overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
						finish();
					}
				}
		);
		
		
		// Adds txt_clear, which star 1's end callback builds, so the fades must keep their order
		// of star 1 before star 2.
		star2Anim.setAnimationListener(new AnimationListener() {  //star2End  

			@Override
			public void onAnimationStart(Animation animation) {
								
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				star3Dis.startAnimation(star3Anim);
				star3.addView(star3Dis);
				resultLayout.addView(txt_clear);
			}
		});

		//StartAnim;
		star1Dis.startAnimation(star1Anim);
		star1.addView(star1Dis);
		
		star1Anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Geometry is read here, after the first fade, rather than in onCreate, where
				// views are not yet laid out and report 0.
				star2Dis.startAnimation(star2Anim);
				star2.addView(star2Dis);
				//init getTextClear
				float txtPosX = txtClear.getLeft();
				float txtPosY = txtClear.getTop();
				int txtW = txtClear.getWidth();
				int txtH = txtClear.getHeight();
				int rsltLayoutW = resultLayout.getWidth();
				int rsltLayoutH = resultLayout.getHeight();
				//if last level.
		        if (levelPlay==MAX_LEVEL){
		        	neXt.setVisibility(View.INVISIBLE);
		        }
				// Type 1 builds the success text and type 0 the failure text; a failure on the
				// newest level also hides Next, because its offset would be -1.
				if (timeSecond < 30 )
				{
					txt_clear = getEndText(1, txtPosX, txtPosY, txtW, txtH, rsltLayoutW, rsltLayoutH);
				}
				else
				{					
					txt_clear = getEndText(0, txtPosX, txtPosY, txtW, txtH, rsltLayoutW, rsltLayoutH);
					if (level==0)
					neXt.setVisibility(View.INVISIBLE);
				}
					
			}
		}); 	
		
		star3Anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// play SE_CLEAR
				if (seNum != null)
				new SoundManager(ScoreActivity.this).playOne(seNum);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mServ.resumeMusic();
					}
				}, 1500);	
							
				if (timeSecond < 30 ){				
					txtClear.startAnimation(txt_clear_anim);
				}
				else
					txtClear_f.startAnimation(txt_clear_anim);
			}
		}); 
		
		txt_clear_anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//init Animation button
				AlphaAnimation btnIn = new AlphaAnimation(0.0f, 1.0f);
				btnIn.setDuration(TIME_ANIM);
				btnIn.setFillAfter(true);
				// One shared animation fades in the ranking table and the buttons together.
				scoreTable.startAnimation(btnIn);
				scoreButton.startAnimation(btnIn);
				
				ImageView secretScore = (ImageView)findViewById(R.id.secretScore);
				//Check2
				if (_appPrefs.isSecretMark() &&levelPlay==MAX_LEVEL)				
				{
					neXt.setVisibility(View.INVISIBLE);
					//init secretGift;
					secretScore.setVisibility(ImageView.VISIBLE);
				}
			
			}
		});
		
		//Ads
        if(GlobalVar.getInstance().isAdsEnable()){
	        LinearLayout adsArea = (LinearLayout) findViewById(R.id.adsArea_score);
	        adsArea.setBackgroundResource(R.drawable.elvoro_6);
	        adView = new AdView(this, AdSize.BANNER, getString(R.string.mediatonKey));
	        adsArea.addView(adView);
	        AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);
        }	
	}
//-----------------------------------------------------------------------------------------------
	public ImageView getEndText(int type, float disX, float disY, int txtW, int txtH, int layoutW, int layoutH)
	{
		//init imageClear
		final ImageView text = new ImageView(this);
		if(type == 1) 
			text.setImageResource(R.drawable.txt_large_success);
		if (type == 0) 
			text.setImageResource(R.drawable.txt_large_nosuccess);
		// Sizes for the movement and scaling come from the success bitmap's pixel dimensions.
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.txt_large_success);
		int textH = bd.getBitmap().getHeight();
		int textW = bd.getBitmap().getWidth();
		LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		text.setLayoutParams(txtParams);
		
		//set anim;
		AnimationSet anim1 = new AnimationSet(true);
		anim1.setDuration(TIME_DUR);
		ScaleAnimation sca1 = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
		anim1.addAnimation(sca1);
		RotateAnimation rot1 = new RotateAnimation(0, 360*3, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
		anim1.addAnimation(rot1);
		text.startAnimation(anim1);		
		final AnimationSet anim2 = new AnimationSet(true);
		anim2.setFillAfter(true);
		// X moves 1.7*disX/layoutW of the parent's width; Y moves up an absolute
		// -1.4*(layoutH/2+textH+disY) pixels, e.g. layoutH 800, textH 100 and disY 50 give -770.
		// layoutH/2 uses integer division.
		TranslateAnimation tra2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.7f*disX/layoutW,
																		Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, -1.4f*(layoutH/2+textH+disY));
		tra2.setDuration(TIME_DUR);
		anim2.addAnimation(tra2);
		// Scale factors are the target size over the bitmap size, e.g. a 300-pixel label and a
		// 600-pixel bitmap give 0.5.
		ScaleAnimation sca2 = new ScaleAnimation(1f,(float)txtW/textW,1f,(float)txtH/textH, Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f); 
		sca2.setDuration(TIME_DUR);
		anim2.addAnimation(sca2);
		AlphaAnimation alp2 = new AlphaAnimation( 1.0f, 0.0f);
		alp2.setDuration(TIME_DUR);
		anim2.addAnimation(alp2);
		// anim2 starts only when anim1 ends, so the spin and the fly-out run one after the other.
		anim1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				text.startAnimation(anim2);		
			}
		});
		return text;
     
	}
	@Override
	public void onBackPressed() {
					isHome = false;
			    	Intent seLect = new Intent(ScoreActivity.this, LevelSelectActivity.class);
			    	seLect.putExtra("hasNewBest", hasNewBest);
					startActivity(seLect);
					overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
					finish();
					mp.release();
		
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		// Resumes only music that this activity paused; isSLEEP is then cleared so a later resume
		// does nothing.
		if(isSLEEP)
		{
			if (mServ != null) mServ.resumeMusic();
			isSLEEP = false;
		}		
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		
		// Music is paused only when the screen is off, so an ordinary pause leaves it playing.
		final PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		if(!pm.isScreenOn())
		{
			isSLEEP = true;
			if (mServ != null) mServ.pauseMusic();
			
		}
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint()
	{
		// Pauses the music when the user leaves while isHome is still true, and flags it for
		// onResume.
		if(isHome)
		{
			if (mServ != null) mServ.pauseMusic();
			isSLEEP = true;
		}
		super.onUserLeaveHint();
	}
	
	@Override
	public void onDestroy() 
	{   
	    // The ad is destroyed before the service is unbound and the activity torn down.
	    if (adView != null) 
	    {
	        adView.destroy();
	    }
	    doUnbindService();
	    super.onDestroy();	
	}
}
