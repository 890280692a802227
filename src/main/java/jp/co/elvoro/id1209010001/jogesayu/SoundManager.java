/*
 * Plays the game's sounds with Android MediaPlayer: each effect call maps an enum name to a raw
 * resource and builds a player that releases itself when done, while one looping background
 * player, mpRepeat, is faded, paused, resumed or released. Fades run on daemon Timer threads whose
 * ticks lock this object, the same monitor the synchronized methods hold, and fadeTimer marks the
 * timer that still owns mpRepeat. The volume limits are static, so all instances share them, and
 * playRepeat and pauseRepeat reload them from AppPreferences before each fade.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.elvoro.id1209010001.R;

public class SoundManager {
	MediaPlayer mp;
	MediaPlayer mpRepeat;
	/**
	 * Position in ms saved when a pauseRepeat fade ends, and where resumeRepeat seeks; it is 0
	 * until such a fade has ended.
	 */
	int lengthAtPause=0;
	/**
	 * Fade-in length in ms: INT_VOLUME_MAX steps of fadeDuration / INT_VOLUME_MAX ms each, so a
	 * maximum of 100 gives 100 steps of 10 ms.
	 */
	private static int fadeDuration = 1000;
	private static int INT_VOLUME_MAX=0;
	private static int INT_VOLUME_MIN=0;
	private static float FLOAT_VOLUME_MAX;
	private static float FLOAT_VOLUME_MIN=0;
	/**
	 * Factor per 10 ms tick for fadeOutBGM and fadeInBGM: changing the volume by a factor of three
	 * takes 55 ticks, since 0.98^55 ≈ 0.329, about 550 ms.
	 */
	float speed=0.98f;
	private int iVolume;
	/**
	 * The one fade that may touch mpRepeat. A new fade takes over from the one running, and
	 * stopRepeat clears it, so an old timer cancels itself on its next tick.
	 */
	private Timer fadeTimer;
	Context context;
	AppPreferences _appPrefs;
	float volumeFromPrefs;
	public SoundManager(Context ctx) {
	
		context = ctx;
		_appPrefs = new AppPreferences(context);

		volumeFromPrefs = (float) _appPrefs.getVolume() / 100;
	}
	
	/**
	 * valueOf throws IllegalArgumentException for a string that is not a constant name, before any
	 * player is made; every constant has its own case, so the default is never reached.
	 */
	public void playOnAtNotDelete(String type) {
		soundEffectTypeNotDelete SENotDeleteType;
		SENotDeleteType = soundEffectTypeNotDelete.valueOf(type);

		int seID;
		
		switch(SENotDeleteType) {
		case JGSY_SE_NUMBER_CHIN:
			seID = R.raw.chin_1_r;
			break;
		case JGSY_SE_NUMBER_NANDEYANE:
			seID = R.raw.nandeyanen_1_r;
			break;
		case JGSY_SE_NUMBER_YAMETE:
			seID = R.raw.yamete_2_r;
			break;
		case JGSY_SE_NUMBER_HETAKUSO:
			seID = R.raw.hetakuso_2_r;
			break;
		case JGSY_SE_NUMBER_KUZ:
			seID = R.raw.kuzu_1_r;
			break;
		default:
			seID = R.raw.chin_1_r;
			break;
		}
		
		// A new player per call lets clips overlap; both channels get the effect volume over 100,
		// e.g. 80 gives 0.8, and playOne builds its player the same way.
		mp = MediaPlayer.create(context, seID);
		mp.setVolume(((float)_appPrefs.getVolumeE()/100),((float)_appPrefs.getVolumeE()/100));
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The parameter shadows the field, so the player that finished is the one released
				// even after mp has been reassigned.
				mp.release();				
				}
			 });
		mp.start();
	}
	

	

	public void playOne(String seType) {
		soundEffectType SEType;
		SEType = soundEffectType.valueOf(seType);

		int seID;
		
		switch(SEType) {
		case JGSY_SE_NUMBER_SELECT:
			seID = R.raw.menu_select;
			break;
		case JGSY_SE_NUMBER_STAGE_START:
			seID = R.raw.hajimaruyo1_r;
			break;
		case JGSY_SE_NUMBER_ON_COMBO:
			seID = R.raw.sugoi_m;
			break;		
		case JGSY_SE_NUMBER_ICHI:
			seID = R.raw.st1_m;
			break;
		case JGSY_SE_NUMBER_NI:
			seID = R.raw.st2_m;
			break;
		case JGSY_SE_NUMBER_SAN:
			seID = R.raw.st3_m;
			break;
		case JGSY_SE_NUMBER_HAJIME:
			seID = R.raw.st4hajime_m;
			break;
		case JGSY_SE_NUMBER_MITATSU:
			seID = R.raw.mitatu_3_r;
			break;
		case JGSY_SE_NUMBER_TASSEI:
			seID = R.raw.tassei_3_r;
			break;
		case JGSY_SE_NUMBER_HAYAI:
			seID = R.raw.hayai_1_r;
			break;		
		case JGSY_SE_NUMBER_HAYASUGI:
			seID = R.raw.hayasugi_1_r;
			break;
		case JGSY_SE_NUMBER_NIPPONICHI:
			seID = R.raw.iyonipponichi_2_r;
			break;
		case JGSY_SE_NUMBER_AAA:
			seID = R.raw.aa_1_r;
			break;
		case JGSY_SE_NUMBER_DAMEDAME:
			seID = R.raw.damedame_1_r;
			break;
		case JGSY_SE_NUMBER_ONAKASUITA:
			seID = R.raw.onakasuita_1_r;
			break;
		case JGSY_SE_NUMBER_WAA:
			seID = R.raw.wa_1_r;
			break;
		case JGSY_SE_NUMBER_YATTA:
			seID = R.raw.yatta_1_r;
			break;
		case JGSY_SE_NUMBER_SUGOI:
			seID = R.raw.sugoi_2_r;
			break;
		case JGSY_SE_NUMBER_MADAMADA:
			seID = R.raw.madamada_1_r;
			break;
		case JGSY_SE_NUMBER_MUMU:
			seID = R.raw.mumu_1_r;
			break;
		case JGSY_SE_NUMBER_MOICCHO:
			seID = R.raw.maichau_2_r;
			break;
		case JGSY_SE_NUMBER_HYAHHO:
			seID = R.raw.hyahoo_1_r;
			break;
		case JGSY_SE_NUMBER_IYAAN:
			seID = R.raw.iya_n2_m2;
			break;
		case JGSY_SE_NUMBER_MEROMERO:
			seID = R.raw.moumeromero_1_r;
			break;
		case JGSY_SE_NUMBER_BUBBUU:
			seID = R.raw.bubbu_r;
			break;
		case JGSY_SE_NUMBER_YAMETE:
			seID = R.raw.yamete_2_r;
			break;
		case JGSY_SE_NUMBER_HETAKUSO:
			seID = R.raw.hetakuso_2_r;
			break;
		case JGSY_SE_NUMBER_KUZ:
			seID = R.raw.kuzu_1_r;
			break;
		case JGSY_SE_NUMBER_NANDEYANE:
			seID = R.raw.nandeyanen_1_r;
			break;
		case JGSY_SE_NUMBER_KANJIDAMA:
			seID = R.raw.kanjidama_1_r;
			break;

		// JGSY_SE_NUMBER_DELETE and JGSY_SE_NUMBER_NOT_DELETE have no case above, so they play
		// don_2_r.
		default:
			seID = R.raw.don_2_r;
			break;
		}
		
		mp = MediaPlayer.create(context, seID);
		mp.setVolume(((float)_appPrefs.getVolumeE()/100),((float)_appPrefs.getVolumeE()/100));
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				}
			});

		
		mp.start();

	}
	
	
	/**
	 * Moves the step counter, clamps it to the integer range, then maps it on a log curve: gain =
	 * 1 - ln(MAX - step) / ln(MAX). With MAX 100, step 0 gives 0, step 50 about 0.15 and step 90
	 * gives 0.5; at step 100, ln 0 is negative infinity, so the gain is infinite and the clamp
	 * caps it at FLOAT_VOLUME_MAX.
	 */
	private void updateVolume(int change) {
	    iVolume = iVolume + change;
	 	 
	    if (iVolume < INT_VOLUME_MIN) {
	        iVolume = INT_VOLUME_MIN;
	    } else if (iVolume > INT_VOLUME_MAX) {
	        iVolume = INT_VOLUME_MAX;
	    }
	    float fVolume = 1 - (float) Math.log(INT_VOLUME_MAX - iVolume) / (float) Math.log(INT_VOLUME_MAX);
	 
	    if (fVolume < FLOAT_VOLUME_MIN) {
	        fVolume = FLOAT_VOLUME_MIN;
	    } else if (fVolume > FLOAT_VOLUME_MAX) {
	        fVolume = FLOAT_VOLUME_MAX;
	    }
	 
	    mpRepeat.setVolume(fVolume, fVolume);
	}
	
	public synchronized void playRepeat(String bgType) {
		soundBackgroundType BGType;
		BGType = soundBackgroundType.valueOf(bgType);

		int bgID=0;
		
		switch(BGType) {
		case JGSY_BGM_NUMBER_GAEM_STAGE_A:
			bgID = R.raw.stage_bgm;
			break;
		case JGSY_BGM_NUMBER_GAEM_STAGE_B:
			bgID = R.raw.stage_02_ohka_japan;
			break;
		case JGSY_BGM_NUMBER_GAEM_STAGE_C:
			bgID = R.raw.stage_03_tsudumi_japan;
			break;


		default:
			break;
		}
		INT_VOLUME_MAX= _appPrefs.getVolume();
		FLOAT_VOLUME_MAX=  (float) _appPrefs.getVolume() / 100;
		mpRepeat = MediaPlayer.create(context, bgID);
		mpRepeat.setLooping(true);
		mpRepeat.setVolume(0, 0);
		// With the counter at the bottom and a maximum above 1, updateVolume(0) yields gain 0, so
		// playback starts silent.
		iVolume = INT_VOLUME_MIN;
		
		updateVolume(0);
		mpRepeat.start();
		// A stored volume of 0 schedules no fade, so the division below always has a positive
		// divisor.
		if(INT_VOLUME_MAX > 0){
	        final Timer timer = new Timer(true);
	        TimerTask timerTask = new TimerTask() {
	            @Override
	            public void run() {
	                synchronized (SoundManager.this) {
	                    // A newer fade or stopRepeat has replaced this timer, so it stops before
	                    // touching mpRepeat, which may already be released.
	                    if (fadeTimer != timer) {
	                        timer.cancel();
	                        return;
	                    }
	                    updateVolume(1);
	                    if (iVolume == INT_VOLUME_MAX) {
	                        timer.cancel();
	                        timer.purge();
	                    }
	                }
	            }
	        };
	 
	        // Integer division: a maximum of 60 gives 16 ms per step, and one above 1000 gives 0,
	        // raised to 1 because Timer.schedule rejects a non-positive period.
	        int delay = fadeDuration / INT_VOLUME_MAX;
	        if (delay == 0) {
	            delay = 1;
	        }
	 
	        // From here on, any earlier fade timer sees the mismatch on its next tick and cancels
	        // itself.
	        fadeTimer = timer;
	        timer.schedule(timerTask, delay, delay);
				}	
	}
	public synchronized void pauseRepeat() {	
		if (mpRepeat != null) {
			INT_VOLUME_MAX= _appPrefs.getVolume();
			FLOAT_VOLUME_MAX=  (float) _appPrefs.getVolume() / 100;
			// With a positive maximum, updateVolume(0) here hits ln 0 and sets FLOAT_VOLUME_MAX,
			// so this roughly 500 ms fade starts from full volume whatever the gain was before.
			iVolume = INT_VOLUME_MAX;		
			updateVolume(0);
			if(INT_VOLUME_MAX > 0){
		        final Timer timer = new Timer(true);
		        TimerTask timerTask = new TimerTask() {
		            @Override
		            public void run() {
		                synchronized (SoundManager.this) {
		                    if (fadeTimer != timer) {
		                        timer.cancel();
		                        return;
		                    }
		                    updateVolume(-1);
		                    if (iVolume == INT_VOLUME_MIN) {
		                      // Only a playing player is paused, so an already paused one keeps
		                      // its earlier saved position.
		                      if (mpRepeat.isPlaying()) {
		                	        mpRepeat.pause();
		                	        lengthAtPause = mpRepeat.getCurrentPosition();
		                	      }
		                        timer.cancel();
		                        timer.purge();
		                    }
		                }
		            }
		        };
		 
		        int delay = 500 / INT_VOLUME_MAX;
		        if (delay == 0) {
		            delay = 1;
		        }
		 
		        fadeTimer = timer;
		        timer.schedule(timerTask, delay, delay);
					}	
		    }
	}
		/**
		 * Seeks to the last saved position, or 0 if none was saved; it needs a non-null mpRepeat
		 * and takes no lock.
		 */
		public void resumeRepeat() {
			
			mpRepeat.seekTo(lengthAtPause);
			mpRepeat.start();
		
	}
	
	public synchronized void stopRepeat() {
		// Ticks lock the same monitor, so a pending tick runs only after this method returns, and
		// it then finds fadeTimer cleared.
		fadeTimer = null;
		if (mpRepeat != null) {
			mpRepeat.release();
			mpRepeat = null;
		}
	}
	
	/**
	 * Multiplies volumeFromPrefs by speed every 10 ms, starting from its current value, until it
	 * falls to a third of the stored volume; with a stored volume of 100, the gain falls from 1.0
	 * to about 0.329.
	 */
	public synchronized void fadeOutBGM(){
		final Timer timerO = new Timer(true);
		TimerTask timerTaskO = new TimerTask() {
			@Override
			public void run() {
			synchronized (SoundManager.this) {
				if (fadeTimer != timerO) {
					timerO.cancel();
					return;
				}
				FadeOut();
			// volumeFromPrefs is reset to the full stored value but not applied, so the player
			// keeps the lowered gain while the next fade counts down from full.
			if (volumeFromPrefs <=(float) _appPrefs.getVolume() / 300) { 
				volumeFromPrefs =(float) _appPrefs.getVolume() / 100;	
				
				timerO.cancel();
                timerO.purge();
			}
			}
			}
		};
		fadeTimer = timerO;
		timerO.schedule(timerTaskO, 10, 10);
												
		}
	/**
	 * Mirror of fadeOutBGM: it starts from a third of the stored volume and divides by speed every
	 * 10 ms, again 55 ticks.
	 */
	public synchronized void fadeInBGM(){
		
		volumeFromPrefs =(float) _appPrefs.getVolume() / 300;
		final Timer timerI = new Timer(true);
		TimerTask timerTaskI = new TimerTask() {
			@Override
			public void run() {
			synchronized (SoundManager.this) {
				if (fadeTimer != timerI) {
					timerI.cancel();
					return;
				}
				FadeIn();
			 // The last division overshoots, so the gain is clamped to the stored volume over 100
			 // and applied once more before the timer stops.
			 if (volumeFromPrefs >=(float) _appPrefs.getVolume() / 100) { 
				 volumeFromPrefs =(float) _appPrefs.getVolume() / 100;	
					mpRepeat.setVolume(volumeFromPrefs, volumeFromPrefs);							
					timerI.cancel();
	                timerI.purge();
			}
			}
			}
		};
		fadeTimer = timerI;
		timerI.schedule(timerTaskI, 10, 10);
	 }

	public void FadeOut() {
		volumeFromPrefs *= speed;
		mpRepeat.setVolume(volumeFromPrefs, volumeFromPrefs);							
			
			}
	public void FadeIn() {
		volumeFromPrefs /= speed;
		mpRepeat.setVolume(volumeFromPrefs, volumeFromPrefs);								
			
			}
	
	private enum soundBackgroundType {
		JGSY_BGM_NUMBER_GAEM_STAGE_A ,
		JGSY_BGM_NUMBER_GAEM_STAGE_B ,
		JGSY_BGM_NUMBER_GAEM_STAGE_C 

		}
	
	private enum soundEffectType {
		JGSY_SE_NUMBER_SELECT,
		JGSY_SE_NUMBER_DELETE,
		JGSY_SE_NUMBER_NOT_DELETE,
		JGSY_SE_NUMBER_STAGE_START,
		JGSY_SE_NUMBER_ON_COMBO,
		JGSY_SE_NUMBER_ICHI,
		JGSY_SE_NUMBER_NI,
		JGSY_SE_NUMBER_SAN,
		JGSY_SE_NUMBER_HAJIME,
		JGSY_SE_NUMBER_MITATSU,
		JGSY_SE_NUMBER_TASSEI,
		JGSY_SE_NUMBER_HAYAI,
		JGSY_SE_NUMBER_HAYASUGI,
		JGSY_SE_NUMBER_NIPPONICHI,
		JGSY_SE_NUMBER_AAA,
		JGSY_SE_NUMBER_DAMEDAME,
		JGSY_SE_NUMBER_ONAKASUITA,
		JGSY_SE_NUMBER_WAA,
		JGSY_SE_NUMBER_YATTA,
		JGSY_SE_NUMBER_SUGOI,
		JGSY_SE_NUMBER_MADAMADA,
	    JGSY_SE_NUMBER_MUMU,
	    JGSY_SE_NUMBER_MOICCHO,
	    JGSY_SE_NUMBER_HYAHHO,
	    JGSY_SE_NUMBER_IYAAN,
	    JGSY_SE_NUMBER_MEROMERO,
	    JGSY_SE_NUMBER_BUBBUU,
	    JGSY_SE_NUMBER_YAMETE,
		JGSY_SE_NUMBER_HETAKUSO,
		JGSY_SE_NUMBER_KUZ,
		JGSY_SE_NUMBER_NANDEYANE,
	    JGSY_SE_NUMBER_KANJIDAMA };
	
	private enum soundEffectTypeNotDelete {
		JGSY_SE_NUMBER_CHIN,
		JGSY_SE_NUMBER_NANDEYANE,
		JGSY_SE_NUMBER_YAMETE,
		JGSY_SE_NUMBER_HETAKUSO,
		JGSY_SE_NUMBER_KUZ,
 };

}
