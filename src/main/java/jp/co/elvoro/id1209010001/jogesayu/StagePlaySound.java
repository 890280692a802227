/*
 * Picks a voice clip key for a combo count and plays it through a SoundManager built from the
 * given context; play handles counts from clears, PlayOfNotDelete handles counts from moves that
 * clear nothing, and both pass null when no clip fits.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;

import java.util.Random;


public class StagePlaySound {
	private SoundManager soundManager;

	public StagePlaySound(Context ctx) {
		soundManager = new SoundManager(ctx);
	}

	/**
	 * Up to 50 the count itself is the key; above 50 only multiples of 10 sound, cycling -2, -3,
	 * -1: 60 gives (10 % 30 / 10) * -1 - 1 = -2, and 80 gives -1. Other counts leave key 0, which
	 * matches no case, so seNumber stays null.
	 */
	public void play(int comboCount) {
		String seNumber = null;
		int seKey = 0;
		if(comboCount > 50) {
			if (comboCount % 10 == 0) {
				seKey = ((comboCount - 50) % 30 / 10) * -1 - 1;
			}
		}else {
			seKey = comboCount;
		}

		
		
		String[] numbers1 = {
				"JGSY_SE_NUMBER_WAA",
				"JGSY_SE_NUMBER_SUGOI",
				"JGSY_SE_NUMBER_YATTA",
		};
		String[] numbers2 = {
				"JGSY_SE_NUMBER_MADAMADA",
				"JGSY_SE_NUMBER_MOICCHO",
				"JGSY_SE_NUMBER_MUMU",
		};
		String[] numbers3 = {
				"JGSY_SE_NUMBER_HYAHHO",
				"JGSY_SE_NUMBER_IYAAN",
				"JGSY_SE_NUMBER_MEROMERO"
		};
		switch(seKey) {
			case -1: seNumber = numbers1[new Random().nextInt(numbers1.length)];break;
			case 3: seNumber = numbers1[new Random().nextInt(numbers1.length)];break;
			case 10: seNumber = numbers1[new Random().nextInt(numbers1.length)];break;
			case 40: seNumber = numbers1[new Random().nextInt(numbers1.length)];break;
			
			case -2: seNumber = numbers2[new Random().nextInt(numbers2.length)];break;
			case 5: seNumber = numbers2[new Random().nextInt(numbers2.length)];break;
			case 15: seNumber = numbers2[new Random().nextInt(numbers2.length)];break;
			case 25: seNumber = numbers2[new Random().nextInt(numbers2.length)];break;

			case -3: seNumber = numbers3[new Random().nextInt(numbers3.length)];break;
			case 20: seNumber = numbers3[new Random().nextInt(numbers3.length)];break;
			case 30: seNumber = numbers3[new Random().nextInt(numbers3.length)];break;
			case 50: seNumber = numbers3[new Random().nextInt(numbers3.length)];break;
		}

		soundManager.playOne(seNumber);
		

	}

	/**
	 * Counts above 3 give one fixed key and 1 to 3 give none. Non-positive counts are decremented
	 * first: 0 becomes -1 and stays silent, while -2 becomes -3 and plays a random key.
	 */
	public void PlayOfNotDelete(int comboCount) {
		String seNumber = null;
		Random rd = new Random();
		if(comboCount > 0) {
			if(comboCount > 3) {
				seNumber = "JGSY_SE_NUMBER_NANDEYANE";
			}
		}else {
			comboCount--;
			String[] seNumbers = {
				"JGSY_SE_NUMBER_YAMETE",
				"JGSY_SE_NUMBER_HETAKUSO",
				"JGSY_SE_NUMBER_KUZ",
			};
			if(comboCount % 3 == 0){
				int rdmValue = rd.nextInt(seNumbers.length);
				seNumber = seNumbers[rdmValue];
			}
		}
		soundManager.playOne(seNumber);
	}
}
