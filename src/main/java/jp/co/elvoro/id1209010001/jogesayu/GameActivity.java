/*
 * Plays one stage of a swipe-to-clear ball game. onCreate sets up the layout, an optional banner,
 * the stage music, the opening-ball data and a grid in which every cell starts free, then starts
 * the pushBall task. The task's background thread waits out a countdown and asks for the opening
 * layout. It then loops about every 20 ms, reserving random free cells and publishing numeric
 * codes. onProgressUpdate turns those codes into balls with swipe handlers, a pause dialog or a
 * failure overlay. Both threads share realCount, droppableBlock, frameRateCounter and the
 * GAME_PAUSE, GAME_FAILED and LEAVE_GAME flags.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.elvoro.id1209010001.R;

/**
 * The worker thread and the UI thread both read and write the fields below, and these flags are
 * the only way the UI steers the worker's loop.
 */
public class GameActivity extends Activity {
	/**
	 * Read from the levelPlay extra. It is subtracted from the saved current level to get
	 * levelToPlay, and it is passed unchanged to the score screen.
	 */
	int level;//For play directly the game
	/**
	 * Chooses the music band and is handed to both ball-rule classes; for example, a saved level
	 * of 30 and an extra of 5 give 25.
	 */
	int levelToPlay;//Level for game play
	private String JAMA;//For compare drop is "JAMA" or not
	ArrayList<String> firstDropBallData;//Dama data at first animation
	/**
	 * Starts at -1 because every progress update increments it, so the first update brings it to
	 * 0. After that each update stands for one 20 ms frame, which drives the clock, the combo
	 * timing and the CSV lookup.
	 */
	private int frameRateCounter = - 1;//Count for each 20(ms) animation
	int gameInSeconds = 0;//Time read counter in seconds
	int gameInMils = 0;//Time read counter in mils
	int TIME_FAILED_ANIM = 1000;//For failed animation
	/**
	 * Once true, the worker loop exits at its next check and onPostExecute skips the score screen.
	 * Only the in-game navigation buttons set it.
	 */
	boolean LEAVE_GAME = false;//Check game is leaving
	/**
	 * Holds one entry per grid cell: 1 means free and 0 means a ball holds it. The worker reserves
	 * cells and correct swipes free them, and the array length is also the limit at which the
	 * stage fails.
	 */
	int droppableBlock[];//Virtual array record block for ball dropping
	RelativeLayout gameLayout;//Content layout for dama
	TextView timeDisplay;//Time display view 
	TextView rateToDisplay; //rate display view
	TextView scoreToDisplay;//Score display view
	SoundManager bgSM;//Manager playing sound
	/**
	 * Raised by the ball generators' finish callbacks and lowered by each correct swipe. The
	 * worker keeps looping only while it is above zero and fails the stage once it reaches the
	 * number of cells.
	 */
	int realCount = 0;//Real counting dama number
	/**
	 * Set by a back press and cleared by the pause dialog's resume, cancel, retry and stage-select
	 * paths. While it is true the worker sleeps in 50 ms steps.
	 */
	boolean GAME_PAUSE = false;//Check game paused
	/**
	 * Set by the worker when the grid is full. Only the failure overlay's buttons clear it, and
	 * they set LEAVE_GAME at the same time so the loop ends.
	 */
	boolean GAME_FAILED = false;//Check game failed
	/**
	 * Effect volume read once from preferences and divided by 100 before it goes to MediaPlayer,
	 * so 50 becomes 0.5.
	 */
	float volumeE;//For passing sound level
	/**
	 * Together with TIME_DELAY_COUNT this spaces the countdown digits: each digit appears 700 +
	 * 400 = 1100 ms after the previous one.
	 */
	int TIME_ANIM = 700;// Count-down text animation time

	int TIME_DELAY_COUNT = 400;// Extra delay between count-down numbers

	AppPreferences _appPrefs;//Setting data
	/**
	 * Also converts frames to time: 1000 / 20 = 50 frames per second, which the clock, the combo
	 * window and the CSV lookup all use.
	 */
	private static final int SLEEP_TIME = 20;//Sleep for each frame
	/**
	 * Divided by SLEEP_TIME this gives a combo window of 50 frames.
	 */
	private static final int BASE_COMBO_TIME = 1000;//Max time between clears for a combo (mil second)
	private boolean isSLEEP = false;//Check game sleep
	/**
	 * Stays true until a navigation button or the hand-off to the score screen clears it. While it
	 * is true, onUserLeaveHint pauses the music; once it is false, onPause stops the music
	 * instead.
	 */
	private boolean isHome = true;//Check press home or power button

	private AdView adView;//For banner
	
	/**
	 * Builds the screen and every per-stage structure before the task starts. The order matters,
	 * because pushBall's field initialisers look up views and the grid must exist before the first
	 * frame.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Set layout for game
		setContentView(R.layout.game_view);
		// Sizes in dp. They are applied only when the banner is shown, and they shrink the game
		// area by 35 dp at the top and 50 dp at the bottom.
		int defMarginTop = 35;
		int defMarginBtm = 50;
		RelativeLayout gL = (RelativeLayout)findViewById(R.id.gameView);

		// The banner is created only when the shared ads flag is on. Otherwise adView stays null,
		// which onDestroy checks.
		if(GlobalVar.getInstance().isAdsEnable()){
			RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			gameParams.setMargins(0,dpToPx(defMarginTop),0,dpToPx(defMarginBtm));
			gL.setLayoutParams(gameParams);
			LinearLayout adsArea = (LinearLayout)findViewById(R.id.adsArea_stage);
			adsArea.setBackgroundResource(R.drawable.elvoro_6);
			adView = new AdView(this, AdSize.BANNER, getString(R.string.mediatonKey));
			adsArea.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}

		// Used to tell empty entries from normal ones in the opening-ball data, by comparing it
		// with each entry's first character.
		JAMA = getString(R.string.jama);
		GlobalVar.getInstance().setPlay(false);
		bgSM = new SoundManager(this);
		_appPrefs = new AppPreferences(this);
		volumeE = _appPrefs.getVolumeE();

		// getExtras() is read without a null check, so the intent that starts this activity must
		// carry the levelPlay int.
		level = getIntent().getExtras().getInt("levelPlay");
		int levelNow = _appPrefs.getLevelNow();
		levelToPlay = levelNow - level;
		
		// Music by level: below 20 is always stage A, 20 to 39 is an even random pick between A
		// and B, and 40 or above is stage C. For example, 25 picks A or B at random.
		if(levelToPlay < 20){
			bgSM.playRepeat("JGSY_BGM_NUMBER_GAEM_STAGE_A");
		}else if(levelToPlay < 40){
			Random r = new Random();
			int val = r.nextInt(2);
			switch(val){
				case 0:
					bgSM.playRepeat("JGSY_BGM_NUMBER_GAEM_STAGE_A");
					break;
				case 1:
					bgSM.playRepeat("JGSY_BGM_NUMBER_GAEM_STAGE_B");
					break;
			}
		}else{
			bgSM.playRepeat("JGSY_BGM_NUMBER_GAEM_STAGE_C");
		}

					
		// Supplies the opening balls as a flat list of nine strings per ball, plus the grid size
		// that sets the length of droppableBlock.
		BallDropRuleFirst ballDropRuleFirst = new BallDropRuleFirst(this, levelToPlay);
		firstDropBallData = ballDropRuleFirst.getFirstBall();
		int gridSize = ballDropRuleFirst.getGridSize();
		
		// Every cell starts free (1). The opening layout and the worker mark cells 0 as balls take
		// them.
		droppableBlock = new int[gridSize];
		for(int i=0;i<gridSize;i++){
			droppableBlock[i] = 1;
		}
		// Stored in the shared singleton so plusBall can draw a cell index anywhere in the X by Y
		// grid.
		GlobalVar.getInstance().setGridSizeX(ballDropRuleFirst.getGridSizeX());
		GlobalVar.getInstance().setGridSizeY(ballDropRuleFirst.getGridSizeY());

		//Get position for playing game
		TextView timeToDisplay = (TextView) findViewById(R.id.timeDisplay);
		// These local views are handed to pushBall, whose constructor copies them into the
		// activity fields used on every frame.
		TextView rateToDisplay = (TextView) findViewById(R.id.game_percent);
		TextView scoreToDisplay = (TextView) findViewById(R.id.game_score);
		
		//Execute game - AsyncTask
		playGame(gL, timeToDisplay, rateToDisplay, scoreToDisplay);
	}

	//Play game function
	public void playGame(RelativeLayout rootLayouyt, TextView timeDis, TextView rateDis, TextView scoreDis){
		// execute() runs onPreExecute right away on the UI thread and then starts doInBackground
		// on a worker thread.
		pushBall objPushBall = new pushBall(rootLayouyt, timeDis, rateDis, scoreDis, this);
		objPushBall.execute();
	}
	

	//This is the push dama animation class. Split to async-task class for using UI
	public class pushBall extends AsyncTask<Void,Integer,Void>{
		//Dama areas
		FrameLayout jamaArea = (FrameLayout)findViewById(R.id.game_jamaArea);
		/**
		 * These field initialisers call findViewById on the activity, so the task must be
		 * constructed after setContentView, as it is at the end of onCreate.
		 */
		FrameLayout comboArea = (FrameLayout)findViewById(R.id.game_comboArea);
		
		//Class need for showing combo
		ComboLayoutGen comboLayoutGen = new ComboLayoutGen(GameActivity.this);
		FrameLayout comboE = new FrameLayout (GameActivity.this);
		SoundManager soundManager = new SoundManager(GameActivity.this);
		StagePlaySound stagePlaySound = new StagePlaySound(GameActivity.this);
		GameScorer gameScorer = new GameScorer();
		
		//Score value
		private int SCORE_VALUE = 0;
		/**
		 * COMBO_COUNT goes up during a chain of quick correct swipes and goes negative during a
		 * run of misses. BASE_SCORE and BONUS_SCORE only grow, and their sum sets the displayed
		 * score.
		 */
		private int COMBO_COUNT = 0;
		private int BONUS_SCORE = 0;
		private int BASE_SCORE  = 0;
		/**
		 * Holds the frame numbers of the two most recent correct swipes, written alternately at
		 * comboCountIndex, and the gap between them decides a combo. Both start at 0, so the very
		 * first clear counts as a combo only if it happens before frame 50.
		 */
		long comboCountArray[] = new long[2];
		int comboCountIndex = 0;//Index for Virtual Array use at animation detection
		
		/**
		 * Shared by every plain hit sound. Each new player replaces this reference and releases
		 * itself when it finishes playing.
		 */
		MediaPlayer mp;//Sound playing
		
		//Callback on finishing each ball animation
		KanjiDamaGen kanjiDamaGen = new KanjiDamaGen(GameActivity.this){
			// One generator builds every normal and bonus ball. Its ballAngleType,
			// ballAngleRotate, position and scale are copied right after each getBall call, before
			// the next call overwrites them. This callback adds each of its balls to realCount.
			@Override
			public void onAnimationFinish() {
				realCount++;
				GlobalVar.getInstance().setDropCount(realCount);
			}
		};
		
		/**
		 * Empty balls from the opening layout. They take no cell in droppableBlock and go into
		 * jamaArea rather than gameLayout.
		 */
		FrameLayout firstJama[];//Dama as empty
		
		//For showing score
		ComboScoreGen comboScoreView = new ComboScoreGen(GameActivity.this);
		RelativeLayout failed_view = (RelativeLayout)findViewById(R.id.failed_overlay);
		
		int numOfJama = 0;//Number of empty dama at first animation
		
		//Setting ball drop at CSV level
		BallDropRuleFromCSV ballDropRuleFromCSV = new BallDropRuleFromCSV(GameActivity.this, levelToPlay);
		/**
		 * A row from the CSV rules for the current frame. Index 1 is the drop odds the worker
		 * uses, and indices 0 and 2 to 5 go to getBall.
		 */
		ArrayList<String> ballForDrop = new ArrayList<String>();
		// Each drop's row, handed to onProgressUpdate in order, as ballForDrop moves on every frame.
		ConcurrentLinkedQueue<ArrayList<String>> dropRows = new ConcurrentLinkedQueue<ArrayList<String>>();
		Context context;//using for context
		
		/**
		 * Fills the activity's shared view fields, which onProgressUpdate then uses on every frame
		 * and after the task ends.
		 */
		public pushBall(RelativeLayout rl, TextView timePos, TextView rateDis, TextView scoreDis, Context ct){
			gameLayout = rl;//set object layout
			timeDisplay = timePos;
			rateToDisplay = rateDis;
			scoreToDisplay = scoreDis;
			context = ct;
		}
		
		/**
		 * Runs on the UI thread before doInBackground. It preloads three countdown sounds and
		 * posts each digit with its sound on a Handler, at 1500, 2600 and 3700 ms.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			//Show animation, decrease count down numbers
			startView startview = new startView(GameActivity.this);
			// All three digit views are built now and their animations started, but each joins
			// gameLayout only when its Runnable fires. View.startAnimation waits for the view's
			// first drawn frame, so each digit animates when it appears.
			final ImageView three = startview.getText(3);
			final ImageView two = startview.getText(2);
			final ImageView one = startview.getText(1);
			// Each countdown player releases itself on completion, so it is started only once.
			final MediaPlayer mp_one = MediaPlayer.create(GameActivity.this, R.raw.st1_m);
			mp_one.setVolume(_appPrefs.getVolumeE()/100f, _appPrefs.getVolumeE()/100f);
			mp_one.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp_one.release();					
				}
			});
			final MediaPlayer mp_two = MediaPlayer.create(GameActivity.this, R.raw.st2_m);
			mp_two.setVolume(_appPrefs.getVolumeE()/100f, _appPrefs.getVolumeE()/100f);
			mp_two.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp_two.release();					
				}
			});
			final MediaPlayer mp_three = MediaPlayer.create(GameActivity.this, R.raw.st3_m);
			mp_three.setVolume(_appPrefs.getVolumeE()/100f, _appPrefs.getVolumeE()/100f);
			mp_three.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp_three.release();					
				}
			});
			Handler h3 = new Handler();
			h3.postDelayed(new Runnable() {
				@Override
				public void run() {
					gameLayout.addView(three);
					mp_three.start();
				}
			}, 1500);
			Handler h2 = new Handler();
			h2.postDelayed(new Runnable() {
				@Override
				public void run() {
					gameLayout.addView(two);
					mp_two.start();
				}
			}, 1500 + TIME_ANIM + TIME_DELAY_COUNT);
			Handler h1 = new Handler();
			h1.postDelayed(new Runnable() {
				@Override
				public void run() {
					gameLayout.addView(one);
					mp_one.start();
				}
			}, 1500 + TIME_ANIM + TIME_ANIM + TIME_DELAY_COUNT + TIME_DELAY_COUNT);
			
		}
		
		/**
		 * Runs on the worker thread. The 3500 ms sleep ends about 200 ms before the last digit is
		 * scheduled, and then the opening layout is requested. The 2000 ms sleep that follows
		 * leaves time for the opening balls to report and raise realCount.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(3500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The progress codes go by position: [0] means a new ball or the opening layout, [2]
			// the opening layout, [3] pause, [4] failure and [5] the cell index. This call sends
			// only five values, which works because the opening-layout path never reads [5].
			publishProgress(1,1,1,0,0);//Animation for first
						
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The loop starts only if at least one opening ball has called its finish callback
			// during the 2000 ms sleep. It then runs until realCount drops to zero, the task is
			// cancelled or LEAVE_GAME is set.
			while(realCount > 0 && !isCancelled() && !LEAVE_GAME){
				// The argument is frameRateCounter * 1000 / 20, which is 50 per frame, so frame
				// 100 asks for 5000. frameRateCounter itself is advanced on the UI thread.
				ballForDrop = ballDropRuleFromCSV.getBallDrop(frameRateCounter*1000/SLEEP_TIME);//get dama from CSV file
				Random r = new Random();
				int val = r.nextInt(100);//Random for odds
				// The chance per frame, in percent, is odds * 20 / 15. An odds value of 3 gives
				// 4.0, so only draws 0 to 3 pass, or about 4 percent of frames.
				if(val < Float.parseFloat(ballForDrop.get(1))*SLEEP_TIME/15){
					//if odds ok, get dama
					int dropPos = -1;//dama position for drop, -1 while no cell is free
					boolean checking = true;
					// The body runs only once, since both branches clear checking: one when no
					// cell is free, the other after reserving a cell.
					while(checking){
						int numOfReadyPos = 0;
						//count free positions
						for(int i=0;i<droppableBlock.length;i++){
							if(droppableBlock[i]==1){
								numOfReadyPos++;
							}
						}
						// With no free cell, dropPos stays -1 and this frame is published as
						// empty.
						if(numOfReadyPos==0){//no free position, stop searching
							checking = false;
						}else{
							int k = 0;
							// Collects the free indices densely so that one nextInt picks evenly
							// among them. For example, free cells 2, 5 and 9 give {2, 5, 9}, and
							// nextInt(3) chooses one of them.
							int newPosArray[] = new int[numOfReadyPos];
							//get available position by record dama posisition
							for(int j=0;j<droppableBlock.length;j++){
								if(droppableBlock[j]==1){
									newPosArray[k] = j;
									k++;
								}
							}
							//get final posistion to dama
							dropPos = newPosArray[r.nextInt(numOfReadyPos)];
							//record this dama has been born
							droppableBlock[dropPos] = 0;

							// The cell is reserved here on the worker thread before the UI builds
							// the ball, so a later frame cannot pick it again.
							checking = false;
						}
					}
					//push new dama, unless no cell is free
					if(dropPos >= 0){
						// The row is queued before publishing so that the matching poll in
						// onProgressUpdate finds it. ballForDrop itself is reassigned on the next
						// pass, which may run before the UI does.
						dropRows.add(ballForDrop);
						publishProgress(1,0,0,0,0, dropPos);
					}else{
						// An all-zero update still counts as a frame, because onProgressUpdate
						// advances frameRateCounter and refreshes the clock on every call.
						publishProgress(0,0,0,0,0,0);
					}
					
				}else{
					//no new dama this frame
					publishProgress(0,0,0,0,0,0);
				}
				
				//if pause click_check
				if(GAME_PAUSE){
					// Asks the UI thread to show the pause dialog once. The wait below then holds
					// the worker until a dialog button or a cancel clears GAME_PAUSE.
					publishProgress(0,0,0,1,0,0);
				}
				
				//stay here when pause
				while(GAME_PAUSE){
					try {
						Thread.sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				//game failed check
				if(realCount >= droppableBlock.length){
					GAME_FAILED = true;
				}
				
				if(GAME_FAILED){
					publishProgress(0,0,0,0,1,0);
				}
				
				//stay here when failed
				while(GAME_FAILED){
					// Failure has no resume path. The overlay's buttons clear GAME_FAILED and set
					// LEAVE_GAME together, so the outer loop ends right after this wait.
					try {
						Thread.sleep(50);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				//suspend 20ms , loop again
				try {
					// The on-screen clock counts frames and treats each one as 20 ms.
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		/**
		 * Runs on the UI thread for each publishProgress, in order. Failure and pause are handled
		 * first, then the opening layout or a new ball. Every call ends by advancing one frame and
		 * refreshing the time, score and fill rate.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// Fades the music, tells the empty balls to stop through the shared dismiss flag, and
			// shows the overlay with an animated caption a third of the way down the game area.
			if(values[4]==1){//Game failed
				bgSM.fadeOutBGM();
				GlobalVar.getInstance().setDismissJama(true);//Dismiss empty animation
				failed_view.setVisibility(View.VISIBLE);
				
				ImageView failed_text = new ImageView(context);
				failed_text.setImageResource(R.drawable.txt_failed);
				RelativeLayout.LayoutParams failed_txt_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				failed_txt_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				failed_txt_params.topMargin = gameLayout.getHeight()/3;
				failed_text.setLayoutParams(failed_txt_params);
				AnimationSet txt_failed_anim = new AnimationSet(true);
				txt_failed_anim.setFillAfter(true);
				AlphaAnimation  txt_alp = new AlphaAnimation(0.6f, 1.0f);
				txt_alp.setDuration(TIME_FAILED_ANIM);
				txt_failed_anim.addAnimation(txt_alp);
				// Over TIME_FAILED_ANIM (1000 ms) the caption shrinks from double size to normal,
				// fades in from 0.6 to full and spins 3600 degrees, which is ten turns. It then
				// holds its end state.
				ScaleAnimation txt_sca = new ScaleAnimation(2f, 1f, 2f, 1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				txt_sca.setDuration(TIME_FAILED_ANIM);
				txt_failed_anim.addAnimation(txt_sca);
				RotateAnimation txt_rot = new RotateAnimation(0, 3600, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				txt_rot.setDuration(TIME_FAILED_ANIM);
				txt_failed_anim.addAnimation(txt_rot);
				failed_text.startAnimation(txt_failed_anim);
				failed_view.addView(failed_text);
				// Replay restarts this activity with the same intent, and so with the same
				// levelPlay extra. Setting isHome to false makes onPause stop the music rather
				// than pause it.
				Button replayBtn = (Button)findViewById(R.id.fl_replay);
				replayBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isHome = false;
						realCount = 0;
						GlobalVar.getInstance().setDropCount(realCount);
						GlobalVar.getInstance().setDismissJama(false);//Dismiss empty animation
						GAME_FAILED = false;
						LEAVE_GAME = true;
						
						finish();
						startActivity(getIntent());
						overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
						
						
					}
				});
				// Returns to level select after resetting the shared drop count and dismiss flag,
				// then starts MusicService.
				Button reSelectBtn = (Button)findViewById(R.id.fl_stage_select);
				reSelectBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isHome = false;
						realCount = 0;
						GlobalVar.getInstance().setDropCount(realCount);
						GlobalVar.getInstance().setDismissJama(false);//Dismiss empty animation
						GAME_FAILED = false;
						LEAVE_GAME = true;
						finish();
						Intent reSelect = new Intent(GameActivity.this, LevelSelectActivity.class);
						startActivity(reSelect);
						overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
						startService(new Intent(GameActivity.this, MusicService.class));
					}
				});
				
				// Plays one of two failure voices, with equal odds.
				String seNumber = null;
				Random r = new Random();
				int val = r.nextInt(2);
				switch(val){
					case 0:
						seNumber = "JGSY_SE_NUMBER_AAA";
						break;
					case 1:
						seNumber = "JGSY_SE_NUMBER_DAMEDAME";
						break;
				}
				soundManager.playOne(seNumber);
			}
			
			// A new dialog is built for every pause request. Its window background is black with
			// alpha 0, so the background shows through, and a touch outside cannot dismiss it.
			if(values[3]==1){//Show pause clicking
				bgSM.fadeOutBGM();
				Drawable d = new ColorDrawable(Color.BLACK);
				d.setAlpha(0);
				final Dialog pauseDig = new Dialog(GameActivity.this);
				pauseDig.setContentView(R.layout.pause_dialog);
				pauseDig.getWindow().setBackgroundDrawable(d);
	        	pauseDig.setCanceledOnTouchOutside(false);
	        	final Button resumeBtn = (Button)pauseDig.findViewById(R.id.resume_btn);
	        	resumeBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing GAME_PAUSE releases the worker from its 50 ms wait.
						GAME_PAUSE = false;
						pauseDig.dismiss();
						bgSM.fadeInBGM();
					}
				});
	        	final Button retryBtn = (Button)pauseDig.findViewById(R.id.retry_btn);
	        	retryBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stops the music, resets realCount and COMBO_COUNT, and restarts this
						// activity. With GAME_PAUSE false and LEAVE_GAME true, this task's loop
						// ends.
						bgSM.stopRepeat();
						isHome = false;
						realCount = 0;//replace realcount, combo count
						COMBO_COUNT = 0;
						GlobalVar.getInstance().setDropCount(realCount);
						GAME_PAUSE = false;
						LEAVE_GAME = true;
						startActivity(getIntent());
						overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
						finish();
					}
				});
	        	final Button toSelect = (Button)pauseDig.findViewById(R.id.back_select_btn);
	        	toSelect.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Leaves the same way as retry, but goes to level select and then starts
						// MusicService.
						bgSM.stopRepeat();
						isHome = false;
						realCount = 0;
						GlobalVar.getInstance().setDropCount(realCount);
						GAME_PAUSE = false;
						LEAVE_GAME = true;
						startActivity(new Intent(GameActivity.this, LevelSelectActivity.class));
						overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
						finish();
						startService(new Intent(GameActivity.this, MusicService.class));
					}
				});
	        	pauseDig.show();
	        	//When back button is pressed
	        	pauseDig.setOnCancelListener(new OnCancelListener() {
					
					// Runs when the dialog is cancelled, for example by the back button, and
					// resumes play the same way as the resume button.
					@Override
					public void onCancel(DialogInterface dialog) {
						GAME_PAUSE = false;
						bgSM.fadeInBGM();
					}
				});
			}
			
			// Here [0] is 1, which means the opening layout when [2] is 1, or one new normal ball
			// at cell [5]. The frame counter moves before any ball is built, so swipe stamps taken
			// later compare against the current frame.
			if(values[0]==1){//New dama pushed
				// Nine strings make up each opening ball; for example, 27 entries give three
				// balls. Indices 0 to 4 describe any ball, and 5 to 8 are used only for empty
				// balls.
				int numOfFirstBall = firstDropBallData.size()/9;
				frameRateCounter++;
				
				if(values[2]==1){
					//Define position, angle of each dama
					final RelativeLayout firstBall[] = new RelativeLayout[numOfFirstBall];
					// These per-ball arrays are captured by the swipe listeners below, and each
					// listener keeps its own index s.
					firstJama = new FrameLayout[numOfFirstBall];
					final int firstType[] = new int[numOfFirstBall];
					final int pos[] = new int[numOfFirstBall];
					final double firstRotateAngle[] = new double[numOfFirstBall];
					final int bPosX[] = new int[numOfFirstBall];
					final int bPosY[] = new int[numOfFirstBall];
					//create dama for each initial, depend on the initial numbers
					for(int i=0;i<numOfFirstBall;i++){
						
						final int s = i;
						//random pos between all the number
						if(!firstDropBallData.get(s*9).substring(0, 1).equals(JAMA)){
							Random r = new Random();
							Boolean checking = true;
							// Keeps drawing random cells until it finds one still marked 1, then
							// reserves it, so no two opening balls share a cell.
							while(checking){
								int dropPosTmp = r.nextInt(droppableBlock.length);//random
								//check if position exist on this ball position
								if(droppableBlock[dropPosTmp] == 1){
									pos[s] = dropPosTmp;//record position to this ball
									droppableBlock[dropPosTmp] = 0;//record this position has been exist ball
									checking = false;
								}
							}
							
							//initial dama, counted when its animation finishes
							final FirstKanjiDama firstDamaGen = new FirstKanjiDama(GameActivity.this){
								@Override
								public void onAnimationFinish() {
									realCount++;
									GlobalVar.getInstance().setDropCount(realCount);
								}
							};
							// A new FirstKanjiDama is made for each opening ball, so the type,
							// angle and position read right after getBall belong to that ball. The
							// last argument is false here, while bonus balls pass true.
							firstBall[s] = firstDamaGen.getBall(
									firstDropBallData.get(s*9), 
									pos[s], 
									Integer.parseInt(firstDropBallData.get(s*9 + 1)), 
									Integer.parseInt(firstDropBallData.get(s*9 + 2)), 
									Float.parseFloat(firstDropBallData.get(s*9 + 3)),
									Float.parseFloat(firstDropBallData.get(s*9 + 4)),
									gameLayout.getWidth(),
									gameLayout.getHeight(),
									false
								);
							// The type sets the one swipe the ball accepts: 2 is top, 3 is right,
							// 1 is left and 0 is bottom, as the handlers below check.
							firstType[s] = firstDamaGen.ballAngleType;
							firstRotateAngle[s] = firstDamaGen.ballAngleRotate;
							bPosX[s] = firstDamaGen.getBallPosX();
							bPosY[s] = firstDamaGen.getBallPosY();
							
							//touch event for initial dama
							TouchDirectionDetector swipeDetect = new TouchDirectionDetector(){
								// A correct swipe hides the ball, lowers realCount, frees its cell
								// and stamps the current frame into comboCountArray. A gap under
								// 50 frames extends the combo and adds bonus and base score;
								// otherwise the combo restarts at 1 with base score only.
								@Override
								public void onSwipeTop(){
									if(firstType[s]==2){
										firstBall[s].setVisibility(View.GONE);
										firstBall[s].clearAnimation();
										realCount--;
										GlobalVar.getInstance().setDropCount(realCount);
										droppableBlock[pos[s]] = 1;
										comboCountArray[comboCountIndex] = frameRateCounter;
										comboCountIndex++;
										if(comboCountIndex > 1){comboCountIndex = 0;}
										// The gap in frames between the last two correct swipes.
										// Stamps 200 and 230 give 30, which is under 50, so
										// COMBO_COUNT rises; stamps 200 and 260 give 60, so it
										// resets to 1.
										int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										
											// Inside the window COMBO_COUNT is incremented from
											// whatever value it holds, so after misses it climbs
											// up from a negative number.
											COMBO_COUNT++;
											int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
											BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
											Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
											if(bonusAtCombo!=0){
												stagePlaySound.play(COMBO_COUNT);
												comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
												comboArea.addView(comboE);
												FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX[s], bPosY[s]);
												comboArea.addView(plus);
											}else{
												// With no bonus at this combo step, only the plain
												// hit sound plays, and the player releases itself
												// afterwards.
												mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
												mp.setVolume(volumeE/100, volumeE/100);
												mp.setOnCompletionListener(new OnCompletionListener() {
													
													@Override
													public void onCompletion(MediaPlayer mp) {
														mp.release();
													}
												});
												mp.start();
											}
										}else{
											mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
											mp.setVolume(volumeE/100, volumeE/100);
											mp.setOnCompletionListener(new OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													mp.release();
												}
											});
											mp.start();
											COMBO_COUNT = 1;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
										}
									}else{
										// A wrong direction. If COMBO_COUNT is positive, the combo
										// ends with one cue when it is above 3 and another
										// otherwise, and the count returns to 0. Otherwise the
										// count goes further negative: 0 becomes -1 and then -2 at
										// once (plain cue), -3 plays a random voice, -4 and -5 are
										// plain and -6 is a voice again. So a voice plays on every
										// third miss, starting with the second.
										String seNumber = null;
										Random r = new Random();
										if(COMBO_COUNT == 0){
											COMBO_COUNT = -1;
										}
										if(COMBO_COUNT > 0){
											if(COMBO_COUNT > 3){
												seNumber = "JGSY_SE_NUMBER_NANDEYANE";
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
											COMBO_COUNT = 0;
										}else{
											COMBO_COUNT--;
											String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
											if(COMBO_COUNT%3 == 0){
												int val = r.nextInt(3);
												seNumber = seNumbers[val];
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
										}
										soundManager.playOnAtNotDelete(seNumber);
									}
								}
								
								// Follows the same clear, score and miss steps as onSwipeTop, but
								// accepts only type 3.
								@Override
								public void onSwipeRight(){
									if(firstType[s]==3){
										firstBall[s].setVisibility(View.GONE);
										firstBall[s].clearAnimation();
										realCount--;
										GlobalVar.getInstance().setDropCount(realCount);
										droppableBlock[pos[s]] = 1;
										comboCountArray[comboCountIndex] = frameRateCounter;
										comboCountIndex++;
										if(comboCountIndex > 1){comboCountIndex = 0;}
										int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										
											COMBO_COUNT++;
											int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
											BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
											Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
											if(bonusAtCombo!=0){
												stagePlaySound.play(COMBO_COUNT);
												comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
												comboArea.addView(comboE);
												FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX[s], bPosY[s]);
												comboArea.addView(plus);
											}else{
												mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
												mp.setVolume(volumeE/100, volumeE/100);
												mp.setOnCompletionListener(new OnCompletionListener() {
													
													@Override
													public void onCompletion(MediaPlayer mp) {
														mp.release();
													}
												});
												mp.start();
											}
										}else{
											mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
											mp.setVolume(volumeE/100, volumeE/100);
											mp.setOnCompletionListener(new OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													mp.release();
												}
											});
											mp.start();
											COMBO_COUNT = 1;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
										}
									}else{
										String seNumber = null;
										Random r = new Random();
										if(COMBO_COUNT == 0){
											COMBO_COUNT = -1;
										}
										if(COMBO_COUNT > 0){
											if(COMBO_COUNT > 3){
												seNumber = "JGSY_SE_NUMBER_NANDEYANE";
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
											COMBO_COUNT = 0;
										}else{
											COMBO_COUNT--;
											String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
											if(COMBO_COUNT%3 == 0){
												int val = r.nextInt(3);
												seNumber = seNumbers[val];
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
										}
										soundManager.playOnAtNotDelete(seNumber);
									}
								}
								
								// Follows the same steps as onSwipeTop, but accepts only type 1.
								@Override
								public void onSwipeLeft(){
									if(firstType[s]==1){
										firstBall[s].setVisibility(View.GONE);
										firstBall[s].clearAnimation();
										realCount--;
										GlobalVar.getInstance().setDropCount(realCount);
										droppableBlock[pos[s]] = 1;
										comboCountArray[comboCountIndex] = frameRateCounter;
										comboCountIndex++;
										if(comboCountIndex > 1){comboCountIndex = 0;}
										int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										
											COMBO_COUNT++;
											int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
											BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
											Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
											if(bonusAtCombo!=0){
												stagePlaySound.play(COMBO_COUNT);
												comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
												comboArea.addView(comboE);
												FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX[s], bPosY[s]);
												comboArea.addView(plus);
											}else{
												mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
												mp.setVolume(volumeE/100, volumeE/100);
												mp.setOnCompletionListener(new OnCompletionListener() {
													
													@Override
													public void onCompletion(MediaPlayer mp) {
														mp.release();
													}
												});
												mp.start();
											}
										}else{
											mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
											mp.setVolume(volumeE/100, volumeE/100);
											mp.setOnCompletionListener(new OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													mp.release();
												}
											});
											mp.start();
											COMBO_COUNT = 1;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
										}
									}else{
										String seNumber = null;
										Random r = new Random();
										if(COMBO_COUNT == 0){
											COMBO_COUNT = -1;
										}
										if(COMBO_COUNT > 0){
											if(COMBO_COUNT > 3){
												seNumber = "JGSY_SE_NUMBER_NANDEYANE";
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
											COMBO_COUNT = 0;
										}else{
											COMBO_COUNT--;
											String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
											if(COMBO_COUNT%3 == 0){
												int val = r.nextInt(3);
												seNumber = seNumbers[val];
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
										}
										soundManager.playOnAtNotDelete(seNumber);
									}
								}
								
								// Follows the same steps as onSwipeTop, but accepts only type 0.
								@Override
								public void onSwipeBottom(){
									if(firstType[s]==0){
										firstBall[s].setVisibility(View.GONE);
										firstBall[s].clearAnimation();
										realCount--;
										GlobalVar.getInstance().setDropCount(realCount);
										droppableBlock[pos[s]] = 1;
										comboCountArray[comboCountIndex] = frameRateCounter;
										comboCountIndex++;
										if(comboCountIndex > 1){comboCountIndex = 0;}
										int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										
											COMBO_COUNT++;
											int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
											BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
											Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
											if(bonusAtCombo!=0){
												stagePlaySound.play(COMBO_COUNT);
												comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
												comboArea.addView(comboE);
												FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX[s], bPosY[s]);
												comboArea.addView(plus);
											}else{
												mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
												mp.setVolume(volumeE/100, volumeE/100);
												mp.setOnCompletionListener(new OnCompletionListener() {
													
													@Override
													public void onCompletion(MediaPlayer mp) {
														mp.release();
													}
												});
												mp.start();
											}
										}else{
											mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
											mp.setVolume(volumeE/100, volumeE/100);
											mp.setOnCompletionListener(new OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													mp.release();
												}
											});
											mp.start();
											COMBO_COUNT = 1;
											BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, firstDamaGen.getScale());
										}
									}else{
										String seNumber = null;
										Random r = new Random();
										if(COMBO_COUNT == 0){
											COMBO_COUNT = -1;
										}
										if(COMBO_COUNT > 0){
											if(COMBO_COUNT > 3){
												seNumber = "JGSY_SE_NUMBER_NANDEYANE";
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
											COMBO_COUNT = 0;
										}else{
											COMBO_COUNT--;
											String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
											if(COMBO_COUNT%3 == 0){
												int val = r.nextInt(3);
												seNumber = seNumbers[val];
											}else{
												seNumber = "JGSY_SE_NUMBER_CHIN";
											}
										}
										soundManager.playOnAtNotDelete(seNumber);
									}
								}
							};
							// The listener gets the ball's rotation angle along with the context.
							// The ball joins gameLayout only now, after its cell was reserved
							// above.
							swipeDetect.setThisContext(GameActivity.this);
							swipeDetect.setThisBallRotateAngle(firstRotateAngle[s]);
							firstBall[s].setOnTouchListener(swipeDetect);
							gameLayout.addView(firstBall[s]);
						}else{
							// Empty balls are counted here, but they reserve no cell and have no
							// finish callback that raises realCount.
							numOfJama++;
							JamaDamaGen jamaDamaGen = new JamaDamaGen(GameActivity.this);
							firstJama[s] = jamaDamaGen.getObsBall(
									firstDropBallData.get(s*9), 
									Integer.parseInt(firstDropBallData.get(s*9 + 1)), 
									Integer.parseInt(firstDropBallData.get(s*9 +2)), 
									Float.parseFloat(firstDropBallData.get(s*9 + 3)),
									Float.parseFloat(firstDropBallData.get(s*9 + 4)),
									Integer.parseInt(firstDropBallData.get(s*9 + 5)),
									Integer.parseInt(firstDropBallData.get(s*9 + 6)),
									Integer.parseInt(firstDropBallData.get(s*9 + 7)),
									Integer.parseInt(firstDropBallData.get(s*9 +8)),
									gameLayout.getWidth(),
									gameLayout.getHeight()
								);
							
							//touching an empty dama adds 4 more dama
							ObBallTouchDetector obTouch = new ObBallTouchDetector(){
								// Touching an empty ball spawns four bonus balls at random cell
								// indices anywhere in the X by Y grid. These indices are neither
								// checked against nor reserved in droppableBlock, so clearing a
								// bonus ball frees no cell.
								@Override
								public void plusBall(){
									final RelativeLayout plusObBall[] = new RelativeLayout[4];
									final int plusObType[] = new int [4];
									final double[] plusObAngle = new double[4];
									final int plusObPosX[] = new int[4];
									final int plusObPosY[] = new int[4];
									final float plusObScale[] = new float[4];
									
									for(int j=0;j<4;j++){
										final int s = j;
										Random r = new Random();
										int p = r.nextInt(GlobalVar.getInstance().getGridSizeX()*GlobalVar.getInstance().getGridSizeY());
										// Each bonus ball takes the CSV row for the current frame,
										// and the row's odds field is not used here.
										ArrayList<String> plusBallDama = ballDropRuleFromCSV.getBallDrop(frameRateCounter*1000/SLEEP_TIME);
										// Built with the shared kanjiDamaGen and a last argument
										// of true. Its type, angle, position and scale are copied
										// into the arrays at once, before the next pass builds
										// another ball.
										plusObBall[s] = kanjiDamaGen.getBall(
																			plusBallDama.get(0), 
																			p, 																			 
																			Integer.parseInt(plusBallDama.get(2)), 
																			Integer.parseInt(plusBallDama.get(3)), 
																			Float.parseFloat(plusBallDama.get(4)), 
																			Float.parseFloat(plusBallDama.get(5)), 
																			gameLayout.getWidth(),
																			gameLayout.getHeight(),
																			true
																			);
										
										plusObType[s] = kanjiDamaGen.ballAngleType;//Get each ball type - 0.1.2.3
										
										plusObAngle[s] = kanjiDamaGen.ballAngleRotate;
										plusObPosX[s] = kanjiDamaGen.getBallPosX();
										plusObPosY[s] = kanjiDamaGen.getBallPosY();
										plusObScale[s] = kanjiDamaGen.getScale();
										
										//touch event for boms
										TouchDirectionDetector swipeNewDetect = new TouchDirectionDetector(){
											// The bonus-ball handlers score the same way as normal
											// balls, using the copied scale and position. They
											// leave droppableBlock alone, because the ball
											// reserved no cell.
											@Override
											public void onSwipeTop(){									
										    	//each ball different way of push
										    	if(plusObType[s]==2){
										    		plusObBall[s].setVisibility(View.GONE);
										    		plusObBall[s].clearAnimation();
										    		realCount--;
										    		GlobalVar.getInstance().setDropCount(realCount);
										    		comboCountArray[comboCountIndex] = frameRateCounter;//record current time
										    		comboCountIndex++;//shifting index
										    		if(comboCountIndex > 1){comboCountIndex = 0;}//reset virtual array to start
										    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){//Check time between each click.
										    		
										    			COMBO_COUNT++;
										    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
										    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    			if(bonusAtCombo!=0){
										    				//Show combo status
										    				stagePlaySound.play(COMBO_COUNT);
											    			comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
											    			comboArea.addView(comboE);
											    			//get score
											    			comboScoreView = new ComboScoreGen(GameActivity.this);
											    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,plusObPosX[s], plusObPosY[s]);
											    			comboArea.addView(plus);
										    			}else{
										    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    				mp.setVolume(volumeE/100, volumeE/100);
										    				mp.setOnCompletionListener(new OnCompletionListener() {
																
																@Override
																public void onCompletion(MediaPlayer mp) {
																	mp.release();											
																}
															});
										    				mp.start();
										    			}
										    		}else{
										    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    			mp.setVolume(volumeE/100, volumeE/100);
										    			mp.setOnCompletionListener(new OnCompletionListener() {
															
															@Override
															public void onCompletion(MediaPlayer mp) {
																mp.release();										
															}
														});
										    			mp.start();
										    			COMBO_COUNT = 1;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    		}									    		
										    	}else{
										    		//sound effect
										    		String seNumber = null;
										    		Random r = new Random();
										    		if(COMBO_COUNT == 0){
										    			COMBO_COUNT = -1;
										    		}							    		
										    		if(COMBO_COUNT > 0){
										    			if(COMBO_COUNT > 3){
										    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}										    			
										    			COMBO_COUNT = 0;
										    		}else{
										    			COMBO_COUNT--;
										    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
										    			if(COMBO_COUNT%3 == 0){
										    				int val = r.nextInt(3);
										    				seNumber = seNumbers[val];
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}											    			
										    		}
										    		//playing sound
										    		soundManager.playOnAtNotDelete(seNumber);
										    	}
										    }
											
											// Accepts only type 3; the scoring is the same as in
											// onSwipeTop above.
											@Override
										    public void onSwipeRight(){
												if(plusObType[s]==3){
										    		plusObBall[s].setVisibility(View.GONE);
										    		plusObBall[s].clearAnimation();
										    		realCount--;
										    		GlobalVar.getInstance().setDropCount(realCount);
										    		comboCountArray[comboCountIndex] = frameRateCounter;
										    		comboCountIndex++;
										    		if(comboCountIndex > 1){comboCountIndex = 0;}
										    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										    		
										    			COMBO_COUNT++;											    		
										    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);											    			
										    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
										    			if(bonusAtCombo!=0){
										    				stagePlaySound.play(COMBO_COUNT);
										    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
											    			comboArea.addView(comboE);
											    			comboScoreView = new ComboScoreGen(GameActivity.this);
											    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,plusObPosX[s], plusObPosY[s]);
											    			comboArea.addView(plus);
										    			}else{
										    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    				mp.setVolume(volumeE/100, volumeE/100);
										    				mp.setOnCompletionListener(new OnCompletionListener() {
																
																@Override
																public void onCompletion(MediaPlayer mp) {
																	mp.release();											
																}
															});
										    				mp.start();
										    			}
										    		}else{
										    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    			mp.setVolume(volumeE/100, volumeE/100);
										    			mp.setOnCompletionListener(new OnCompletionListener() {
															
															@Override
															public void onCompletion(MediaPlayer mp) {
																mp.release();										
															}
														});
										    			mp.start();
										    			COMBO_COUNT = 1;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    		}
										    	}else{
										    		String seNumber = null;
										    		Random r = new Random();
										    		if(COMBO_COUNT == 0){
										    			COMBO_COUNT = -1;
										    		}							    		
										    		if(COMBO_COUNT > 0){
										    			if(COMBO_COUNT > 3){
										    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}										    			
										    			COMBO_COUNT = 0;
										    		}else{
										    			COMBO_COUNT--;
										    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
										    			if(COMBO_COUNT%3 == 0){
										    				int val = r.nextInt(3);
										    				seNumber = seNumbers[val];
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}											    			
										    		}										    		
										    		soundManager.playOnAtNotDelete(seNumber);
										    	}
										    }
										    // Accepts only type 1; the scoring is the same as in
										    // onSwipeTop above.
										    @Override
											public void onSwipeLeft(){
												if(plusObType[s]==1){
										    		plusObBall[s].setVisibility(View.GONE);
										    		plusObBall[s].clearAnimation();
										    		realCount--;
										    		GlobalVar.getInstance().setDropCount(realCount);
										    		comboCountArray[comboCountIndex] = frameRateCounter;
										    		comboCountIndex++;
										    		if(comboCountIndex > 1){comboCountIndex = 0;}
										    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
										    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										    		
										    			COMBO_COUNT++;	
										    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
										    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
										    			if(bonusAtCombo!=0){
										    				stagePlaySound.play(COMBO_COUNT);
										    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
											    			comboArea.addView(comboE);
											    			comboScoreView = new ComboScoreGen(GameActivity.this);
											    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,plusObPosX[s], plusObPosY[s]);
											    			comboArea.addView(plus);
										    			}else{
										    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    				mp.setVolume(volumeE/100, volumeE/100);
										    				mp.setOnCompletionListener(new OnCompletionListener() {
																
																@Override
																public void onCompletion(MediaPlayer mp) {
																	mp.release();											
																}
															});
										    				mp.start();
										    			}
										    		}else{
										    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    			mp.setVolume(volumeE/100, volumeE/100);
										    			mp.setOnCompletionListener(new OnCompletionListener() {
															
															@Override
															public void onCompletion(MediaPlayer mp) {
																mp.release();										
															}
														});
										    			mp.start();
										    			COMBO_COUNT = 1;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    		}
										    	}else{
										    		String seNumber = null;
										    		Random r = new Random();
										    		if(COMBO_COUNT == 0){
										    			COMBO_COUNT = -1;
										    		}							    		
										    		if(COMBO_COUNT > 0){
										    			if(COMBO_COUNT > 3){
										    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}										    			
										    			COMBO_COUNT = 0;
										    		}else{
										    			COMBO_COUNT--;
										    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
										    			if(COMBO_COUNT%3 == 0){
										    				int val = r.nextInt(3);
										    				seNumber = seNumbers[val];
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}											    			
										    		}
										    		soundManager.playOnAtNotDelete(seNumber);
										    	}
												
										    }
										    // Accepts only type 0; the scoring is the same as in
										    // onSwipeTop above.
										    @Override
											public void onSwipeBottom(){
										    	if(plusObType[s]==0){
										    		plusObBall[s].setVisibility(View.GONE);
										    		plusObBall[s].clearAnimation();
										    		realCount--;
										    		GlobalVar.getInstance().setDropCount(realCount);
										    		comboCountArray[comboCountIndex] = frameRateCounter;
										    		comboCountIndex++;
										    		if(comboCountIndex > 1){comboCountIndex = 0;}
										    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));		
										    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
										    		
										    			COMBO_COUNT++;
										    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);											    			
										    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
										    			if(bonusAtCombo!=0){
										    				stagePlaySound.play(COMBO_COUNT);
										    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
											    			comboArea.addView(comboE);
											    			comboScoreView = new ComboScoreGen(GameActivity.this);
											    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,plusObPosX[s], plusObPosY[s]);
											    			comboArea.addView(plus);
										    			}else{
										    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    				mp.setVolume(volumeE/100, volumeE/100);
										    				mp.setOnCompletionListener(new OnCompletionListener() {
																
																@Override
																public void onCompletion(MediaPlayer mp) {
																	mp.release();											
																}
															});
										    				mp.start();
										    			}
										    		}else{
										    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
										    			mp.setVolume(volumeE/100, volumeE/100);
										    			mp.setOnCompletionListener(new OnCompletionListener() {
															
															@Override
															public void onCompletion(MediaPlayer mp) {
																mp.release();										
															}
														});
										    			mp.start();
										    			COMBO_COUNT = 1;
										    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, plusObScale[s]);
										    		}
										    	}else{
										    		String seNumber = null;
										    		Random r = new Random();
										    		if(COMBO_COUNT == 0){
										    			COMBO_COUNT = -1;
										    		}							    		
										    		if(COMBO_COUNT > 0){
										    			if(COMBO_COUNT > 3){
										    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}										    			
										    			COMBO_COUNT = 0;
										    		}else{
										    			COMBO_COUNT--;
										    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
										    			if(COMBO_COUNT%3 == 0){
										    				int val = r.nextInt(3);
										    				seNumber = seNumbers[val];
										    			}else{
										    				seNumber = "JGSY_SE_NUMBER_CHIN";
										    			}											    			
										    		}											    		
										    		soundManager.playOnAtNotDelete(seNumber);
										    	}
										    }
										};
										swipeNewDetect.setThisContext(GameActivity.this);
										swipeNewDetect.setThisBallRotateAngle(plusObAngle[s]);
										plusObBall[s].setOnTouchListener(swipeNewDetect);
										gameLayout.addView(plusObBall[s]);
									}									
								}
							};
							// The touch listener goes on the empty ball's view, which sits in
							// jamaArea, apart from gameLayout.
							firstJama[s].setOnTouchListener(obTouch);
							jamaArea.addView(firstJama[s]);
						}						
					}
					
					//Play start voice
					Handler hD = new Handler();
					// The start voice plays 800 ms after the opening layout, and it reads the
					// volume from preferences again rather than using volumeE.
					hD.postDelayed(new Runnable() {
						@Override
						public void run() {
							final MediaPlayer mp_hajime = MediaPlayer.create(GameActivity.this, R.raw.st4hajime_m);
							mp_hajime.setVolume(_appPrefs.getVolumeE()/100f, _appPrefs.getVolumeE()/100f);
							mp_hajime.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp_hajime.release();					
								}
							});
							mp_hajime.start();	
						}
					}, 800);
					
				}else{
					
					//define normal ball, from the row chosen for this drop
					ArrayList<String> ballForDrop = dropRows.poll();
					// The polled row belongs to this drop: the worker queues exactly one row
					// before each publish with [0] = 1 and [2] = 0, and updates arrive in order.
					final RelativeLayout ballToPush;
					// values[5] is the cell the worker reserved, and the last argument false marks
					// a normal drop.
					ballToPush = kanjiDamaGen.getBall(
							ballForDrop.get(0), 
							values[5],													
							Integer.parseInt(ballForDrop.get(2)), 
							Integer.parseInt(ballForDrop.get(3)), 
							Float.parseFloat(ballForDrop.get(4)), 
							Float.parseFloat(ballForDrop.get(5)),
							gameLayout.getWidth(),
							gameLayout.getHeight(),
							false
						);
					
					// Copied right away, because kanjiDamaGen is reused by the next drop and by
					// bonus balls.
					final int ballType = kanjiDamaGen.ballAngleType;
					final double thisBallRotateAngle = kanjiDamaGen.ballAngleRotate;
					final int bPosX = kanjiDamaGen.getBallPosX();
					final int bPosY = kanjiDamaGen.getBallPosY();
					final float ballScale = kanjiDamaGen.getScale();
					
					// Captured so that a correct swipe frees exactly the cell reserved for this
					// ball.
					final int realPos = values[5];
					
				    // Handlers for normal balls. The matching direction clears the ball, frees
				    // realPos and scores as for opening balls, and any other direction plays the
				    // miss sounds and lowers the negative count.
				    TouchDirectionDetector swipeDetect = new TouchDirectionDetector(){
				    	//touch action for each ball
				    	@Override
						public void onSwipeTop(){									
					    	//correct swipe direction
					    	if(ballType==2){
					    		ballToPush.setVisibility(View.GONE);
					    		ballToPush.clearAnimation();
					    		realCount--;
					    		GlobalVar.getInstance().setDropCount(realCount);
					    		droppableBlock[realPos] = 1;
					    		comboCountArray[comboCountIndex] = frameRateCounter;
					    		comboCountIndex++;
					    		if(comboCountIndex > 1){comboCountIndex = 0;}
					    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
					    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
					    		
					    			COMBO_COUNT++;
					    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
					    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
					    			if(bonusAtCombo!=0){
					    				stagePlaySound.play(COMBO_COUNT);
					    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
						    			comboArea.addView(comboE);
						    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX, bPosY);
						    			comboArea.addView(plus);
					    			}else{
					    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    				mp.setVolume(volumeE/100, volumeE/100);
					    				mp.setOnCompletionListener(new OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();											
											}
										});
					    				mp.start();
					    			}
					    		}else{
					    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    			mp.setVolume(volumeE/100, volumeE/100);
					    			mp.setOnCompletionListener(new OnCompletionListener() {
										
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();										
										}
									});
					    			mp.start();
					    			COMBO_COUNT = 1;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    		}
					    	}else{
					    		//wrong touch
					    		String seNumber = null;
					    		Random r = new Random();
					    		if(COMBO_COUNT == 0){
					    			COMBO_COUNT = -1;
					    		}							    		
					    		if(COMBO_COUNT > 0){
					    			if(COMBO_COUNT > 3){
					    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}										    			
					    			COMBO_COUNT = 0;
					    		}else{
					    			COMBO_COUNT--;
					    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
					    			if(COMBO_COUNT%3 == 0){
					    				int val = r.nextInt(3);
					    				seNumber = seNumbers[val];
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}											    			
					    		}
					    		soundManager.playOnAtNotDelete(seNumber);
					    	}
					    }
						// Accepts only type 3; the steps are the same as in onSwipeTop above.
						@Override
					    public void onSwipeRight(){
							if(ballType==3){
					    		ballToPush.setVisibility(View.GONE);
					    		ballToPush.clearAnimation();
					    		realCount--;
					    		GlobalVar.getInstance().setDropCount(realCount);
					    		droppableBlock[realPos] = 1;
					    		comboCountArray[comboCountIndex] = frameRateCounter;
					    		comboCountIndex++;
					    		if(comboCountIndex > 1){comboCountIndex = 0;}
					    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
					    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
					    		
					    			COMBO_COUNT++;											    		
					    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);											    			
					    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
					    			if(bonusAtCombo!=0){
					    				stagePlaySound.play(COMBO_COUNT);
					    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
						    			comboArea.addView(comboE);
						    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX, bPosY);
						    			comboArea.addView(plus);
					    			}else{
					    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    				mp.setVolume(volumeE/100, volumeE/100);
					    				mp.setOnCompletionListener(new OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();											
											}
										});
					    				mp.start();
					    			}
					    		}else{
					    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    			mp.setVolume(volumeE/100, volumeE/100);
					    			mp.setOnCompletionListener(new OnCompletionListener() {
										
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();								
										}
									});
					    			mp.start();
					    			COMBO_COUNT = 1;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    		}
					    	}else{
					    		String seNumber = null;
					    		Random r = new Random();
					    		if(COMBO_COUNT == 0){
					    			COMBO_COUNT = -1;
					    		}							    		
					    		if(COMBO_COUNT > 0){
					    			if(COMBO_COUNT > 3){
					    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}										    			
					    			COMBO_COUNT = 0;
					    		}else{
					    			COMBO_COUNT--;
					    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
					    			if(COMBO_COUNT%3 == 0){
					    				int val = r.nextInt(3);
					    				seNumber = seNumbers[val];
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}											    			
					    		}
					    		soundManager.playOnAtNotDelete(seNumber);
					    	}
					    }
					    // Accepts only type 1; the steps are the same as in onSwipeTop above.
					    @Override
						public void onSwipeLeft(){
							if(ballType==1){
					    		ballToPush.setVisibility(View.GONE);
					    		ballToPush.clearAnimation();
					    		realCount--;
					    		GlobalVar.getInstance().setDropCount(realCount);
					    		droppableBlock[realPos] = 1;
					    		comboCountArray[comboCountIndex] = frameRateCounter;
					    		comboCountIndex++;
					    		if(comboCountIndex > 1){comboCountIndex = 0;}
					    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
					    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
					    		
					    			COMBO_COUNT++;	
					    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);
					    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
					    			if(bonusAtCombo!=0){
					    				stagePlaySound.play(COMBO_COUNT);
					    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
						    			comboArea.addView(comboE);
						    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX, bPosY);
						    			comboArea.addView(plus);
					    			}else{
					    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    				mp.setVolume(volumeE/100, volumeE/100);
					    				mp.setOnCompletionListener(new OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();											
											}
										});
					    				mp.start();
					    			}
					    		}else{
					    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    			mp.setVolume(volumeE/100, volumeE/100);
					    			mp.setOnCompletionListener(new OnCompletionListener() {
										
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();										
										}
									});
					    			mp.start();
					    			COMBO_COUNT = 1;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    		}
					    	}else{
					    		String seNumber = null;
					    		Random r = new Random();
					    		if(COMBO_COUNT == 0){
					    			COMBO_COUNT = -1;
					    		}							    		
					    		if(COMBO_COUNT > 0){
					    			if(COMBO_COUNT > 3){
					    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}										    			
					    			COMBO_COUNT = 0;
					    		}else{
					    			COMBO_COUNT--;
					    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
					    			if(COMBO_COUNT%3 == 0){
					    				int val = r.nextInt(3);
					    				seNumber = seNumbers[val];
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}											    			
					    		}
					    		soundManager.playOnAtNotDelete(seNumber);
					    	}
					    	
					    }
					    // Accepts only type 0; the steps are the same as in onSwipeTop above.
					    @Override
						public void onSwipeBottom(){
					    	if(ballType==0){
					    		ballToPush.setVisibility(View.GONE);
					    		ballToPush.clearAnimation();
					    		realCount--;
					    		GlobalVar.getInstance().setDropCount(realCount);
					    		droppableBlock[realPos] = 1;
					    		comboCountArray[comboCountIndex] = frameRateCounter;
					    		comboCountIndex++;
					    		if(comboCountIndex > 1){comboCountIndex = 0;}
					    		int countGet = Math.abs((int)(comboCountArray[1]-comboCountArray[0]));
					    		if(countGet < BASE_COMBO_TIME/SLEEP_TIME){
					    		
					    			COMBO_COUNT++;
					    			int bonusAtCombo = gameScorer.getBonusScoreAtCombo(COMBO_COUNT);											    			
					    			BONUS_SCORE = BONUS_SCORE + bonusAtCombo;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    			Log.d("MnhCombo", String.valueOf(COMBO_COUNT) + " : " + String.valueOf(bonusAtCombo));
					    			if(bonusAtCombo!=0){
					    				stagePlaySound.play(COMBO_COUNT);
					    				comboE = comboLayoutGen.getComboLayout(COMBO_COUNT, gameLayout.getHeight());
						    			comboArea.addView(comboE);
						    			FrameLayout plus = comboScoreView.getComboScoreView(bonusAtCombo,bPosX, bPosY);
						    			comboArea.addView(plus);
					    			}else{
					    				mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    				mp.setVolume(volumeE/100, volumeE/100);
					    				mp.setOnCompletionListener(new OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												mp.release();											
											}
										});
					    				mp.start();
					    			}
					    		}else{
					    			mp = MediaPlayer.create(GameActivity.this, R.raw.don_2_r);
					    			mp.setVolume(volumeE/100, volumeE/100);
					    			mp.setOnCompletionListener(new OnCompletionListener() {
										
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();										
										}
									});
					    			mp.start();
					    			COMBO_COUNT = 1;
					    			BASE_SCORE  = BASE_SCORE + gameScorer.getBaseScore(COMBO_COUNT, ballScale);
					    		}
					    	}else{
					    		String seNumber = null;
					    		Random r = new Random();
					    		if(COMBO_COUNT == 0){
					    			COMBO_COUNT = -1;
					    		}							    		
					    		if(COMBO_COUNT > 0){
					    			if(COMBO_COUNT > 3){
					    				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}										    			
					    			COMBO_COUNT = 0;
					    		}else{
					    			COMBO_COUNT--;
					    			String seNumbers[] = {"JGSY_SE_NUMBER_YAMETE", "JGSY_SE_NUMBER_HETAKUSO","JGSY_SE_NUMBER_KUZ"};
					    			if(COMBO_COUNT%3 == 0){
					    				int val = r.nextInt(3);
					    				seNumber = seNumbers[val];
					    			}else{
					    				seNumber = "JGSY_SE_NUMBER_CHIN";
					    			}											    			
					    		}
					    		soundManager.playOnAtNotDelete(seNumber);
					    	}
					    }
					};
				    
					// The listener is attached before the ball joins gameLayout, so the ball can
					// be swiped from its first frame.
					swipeDetect.setThisContext(GameActivity.this);
				    swipeDetect.setThisBallRotateAngle(thisBallRotateAngle);
				    ballToPush.setOnTouchListener(swipeDetect);
					gameLayout.addView(ballToPush);					
				}
			}else{
				// Pause, failure and empty updates still count as one frame each, so the clock
				// keeps moving with the worker's passes.
				frameRateCounter++;//count for update new ball
			}
			
			// The clock comes from frames at 20 ms each. Frame 137 gives 2740 ms, which is 2
			// seconds and 274 % 100 = 74 hundredths, shown as 2.74.
			gameInSeconds = frameRateCounter*SLEEP_TIME/1000;
			gameInMils = frameRateCounter*SLEEP_TIME/10%100;
			String timeForDisplay = null;
			// Hundredths below 10 get a leading zero, so 5 shows as .05 rather than .5.
			if(gameInMils < 10){
				timeForDisplay = String.valueOf(gameInSeconds) + "." + "0" + String.valueOf(gameInMils) + getResources().getString(R.string.second);
				timeDisplay.setText(timeForDisplay);
			}else{
				timeForDisplay = String.valueOf(gameInSeconds) + "." + String.valueOf(gameInMils) + getResources().getString(R.string.second);
				timeDisplay.setText(timeForDisplay);
			}
			// Once per frame, GameScorer gets the new target total and the previously shown value,
			// and it returns the value to display.
			SCORE_VALUE = gameScorer.getScoreValue(BASE_SCORE + BONUS_SCORE, SCORE_VALUE);
			// The fill rate is an integer percent of the cells; for example, 7 balls on 20 cells
			// show 35%.
			int ratePer = realCount*100/droppableBlock.length;
			scoreToDisplay.setText(String.valueOf(SCORE_VALUE) + getResources().getString(R.string.point));
			rateToDisplay.setText(String.valueOf(ratePer) + "%");
		}
		
		/**
		 * Runs on the UI thread after the loop ends. AsyncTask calls onCancelled instead of this
		 * method after a cancel. So reaching here without LEAVE_GAME means the loop stopped
		 * because realCount was no longer above zero.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!LEAVE_GAME){
				GlobalVar.getInstance().setDropCount(realCount);
				// With every ball cleared, the rate is forced to 0% and the last score is written,
				// since no further frame will refresh them.
				if(realCount == 0){
					//all dama cleared
					rateToDisplay.setText("0%");
					scoreToDisplay.setText(String.valueOf(SCORE_VALUE) + getResources().getString(R.string.point));
				}
				bgSM.pauseRepeat();
				//delay loading score view
				Handler handler = new Handler();
				// After 1000 ms the score screen gets the score, the levelPlay value (not
				// levelToPlay) and the frame-based time. isHome is cleared first so onPause stops
				// the music rather than pausing it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d("timeTest", String.valueOf(gameInSeconds) + "." + String.valueOf(gameInMils));		
						isHome = false;
						Intent toScore = new Intent(context, ScoreActivity.class);
						toScore.putExtra("gameScore", SCORE_VALUE);
						toScore.putExtra("gameLevel", level);
						toScore.putExtra("timePlayInSecond", gameInSeconds);
						toScore.putExtra("timePlayInMils", gameInMils);
						context.startActivity(toScore);
						finish();
						overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
						
					}
				}, 1000);						
					
			}
		}
		
	}
	
	/**
	 * Only its getText helper is used; the instance itself is never added to a layout.
	 */
	public class startView extends ImageView{
		public startView(Context context) {
			super(context);
		}
		
		/**
		 * Returns a centred digit image for 1, 2 or 3, and any other number gets no image. Over
		 * TIME_ANIM the digit grows from nothing to triple size while fading from 0.9 to 0, then
		 * hides itself.
		 */
		private ImageView getText(int num){
			final ImageView thisText = new ImageView(GameActivity.this);
			if(num == 1){
				thisText.setImageResource(R.drawable.txt_oaza_01);
			}
			if(num == 2){
				thisText.setImageResource(R.drawable.txt_oaza_02);				
			}
			if(num == 3){
				thisText.setImageResource(R.drawable.txt_oaza_03);				
			}
			RelativeLayout.LayoutParams textPos = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textPos.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			thisText.setLayoutParams(textPos);
			
			AnimationSet startTextAnimation = new AnimationSet(true);
			Animation fadeOut = new AlphaAnimation(0.9f, 0.0f);
			fadeOut.setInterpolator(new DecelerateInterpolator());
			fadeOut.setDuration(TIME_ANIM);
			startTextAnimation.addAnimation(fadeOut);
			ScaleAnimation sa = new ScaleAnimation(0.0f, 3.0f, 0.0f, 3.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(TIME_ANIM);
			startTextAnimation.addAnimation(sa);
			startTextAnimation.setFillAfter(true);
			thisText.startAnimation(startTextAnimation);
			startTextAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					// The view is never removed from gameLayout, so it is set GONE and its
					// animation is cleared once the animation ends.
					thisText.setVisibility(View.GONE);
					thisText.clearAnimation();
				}
			});
			
			return thisText;			
		}
	}
	
	/**
	 * Rounds dp to whole pixels: 35 dp at density 2.0 gives 70.5, which becomes 70, and 50 dp at
	 * density 1.5 gives 75.5, which becomes 75.
	 */
	public int dpToPx(int dp){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    int px = (int)(dp*displayMetrics.density +0.5);
	    return px;
	}
	
	/**
	 * Back does not leave the screen. It only raises GAME_PAUSE, and the worker shows the pause
	 * dialog on its next pass through the loop.
	 */
	@Override
	public void onBackPressed() {
		GAME_PAUSE = true;
	}
	
	/**
	 * Makes two separate checks. A ringing call or a screen that is off fades and pauses the
	 * music. Leaving through the game's own navigation, with isHome false, stops the music
	 * outright.
	 */
	@Override
	protected void onPause() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm .getCallState();
		PowerManager pw = (PowerManager)getSystemService(Context.POWER_SERVICE);
		//Incoming call or screen turned off
		if(callState == TelephonyManager.CALL_STATE_RINGING || pw.isScreenOn() == false){
			isSLEEP = true;
			bgSM.fadeOutBGM();
			bgSM.pauseRepeat();
		}
		
		//Leaving to another screen of the game
		if(!isHome){
			bgSM.stopRepeat();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Called when the user leaves by their own action, such as pressing Home. If isHome is still
	 * true, the music fades and pauses.
	 */
	@Override
	protected void onUserLeaveHint(){
		//Home button_press
		if(isHome){
			bgSM.fadeOutBGM();
			bgSM.pauseRepeat();
			isSLEEP = true;
		}
		super.onUserLeaveHint();
	}
	
	/**
	 * The banner exists only when ads were enabled in onCreate, hence the null check.
	 */
	@Override
	public void onDestroy() {
		if(adView != null){
			adView.destroy();
		}
		super.onDestroy();
	}
}
