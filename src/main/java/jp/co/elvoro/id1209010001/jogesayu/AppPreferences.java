/*
 * Stores settings and progress in one private SharedPreferences file: two volumes, a secret-mark
 * flag, the current level, a rate string per ID, and a score and time per level and rank slot.
 * Every save goes through the single editor made in the constructor and commits at once. Getters
 * fall back to defaults for absent keys, and clearAllData wipes the file but keeps both volumes.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	Context context;
	/**
	 * The file name is the class's simple name, so renaming the class switches to a new, empty
	 * file.
	 */
	private static final String APP_SHARED_PREFS = AppPreferences.class.getSimpleName(); // Name of the file
	private SharedPreferences _sharedPrefs;
	private SharedPreferences.Editor _prefsEditor;
	
	private static final String VOLUME = "volume";
	private static final String VOLUMEE = "volumee";
	private static final String SECRET_MARK = "secret_mark";
	private static final String LEVEL_NOW = "level_now";
	private static final String RANK_SCORE = "rank_score";
	private static final String RANK_TIME = "rank_time";
	private static final String RATE = "rate";

	public AppPreferences(Context context) {
		this.context = context;
		this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this._prefsEditor = _sharedPrefs.edit();
	}
	
	public void saveVolume(int volume) {
		_prefsEditor.putInt(VOLUME, volume);
		_prefsEditor.commit();
	}

	public int getVolume() {
		return _sharedPrefs.getInt(VOLUME, 50);
	}
	
	public void saveVolumeE(int volumee) {
		_prefsEditor.putInt(VOLUMEE, volumee);
		_prefsEditor.commit();
	}

	public int getVolumeE() {
		return _sharedPrefs.getInt(VOLUMEE, 50);
	}

	public void setSecretMark(boolean isOpenSecretMark) {
		_prefsEditor.putBoolean(SECRET_MARK, isOpenSecretMark);
		_prefsEditor.commit();
	}

	public boolean isSecretMark() {
		return _sharedPrefs.getBoolean(SECRET_MARK, false);
	}

	public void saveLevelNow(int level) {
		_prefsEditor.putInt(LEVEL_NOW, level);
		_prefsEditor.commit();
	}

	public int getLevelNow() {
		return _sharedPrefs.getInt(LEVEL_NOW, 1);
	}

	/**
	 * The key joins the prefix and the ID, so id 3 gives "rate3"; an unsaved ID reads as "0".
	 */
	public void saveRate(int id, String rate) {
		_prefsEditor.putString(RATE + String.valueOf(id), rate);
		_prefsEditor.commit();
	}

	public String getRate(int id) {
		return _sharedPrefs.getString(RATE + String.valueOf(id), "0");
	}
	
	/**
	 * The key is level ID, tag and rank slot, so level 2, slot 1 gives "2rank_score1"; the tag
	 * between the numbers keeps pairs such as (1,12) and (11,2) apart.
	 */
	public void saveRankScore(int levelID, int level_rank, int score) {
		_prefsEditor.putInt(String.valueOf(levelID) + RANK_SCORE + String.valueOf(level_rank), score);
		_prefsEditor.commit();
	}

	public void saveRankTime(int levelID, int level_rank, int time) {
		_prefsEditor.putInt(String.valueOf(levelID) + RANK_TIME + String.valueOf(level_rank), time);
		_prefsEditor.commit();
	}

	public int getRankScore(int id, int level_rank) {
		return _sharedPrefs.getInt(String.valueOf(id) + RANK_SCORE + String.valueOf(level_rank), 0);
	}

	public int getRankTime(int id, int level_rank) {
		return _sharedPrefs.getInt(String.valueOf(id) + RANK_TIME + String.valueOf(level_rank), 0);
	}
	
	public void clearAllData() {
		// The volumes are read before the clear, because reading them afterwards would return the
		// default 50.
		int tempVol = getVolume();
		int tempVolE = getVolumeE();
		_prefsEditor.clear().commit();
		saveVolume(tempVol);
		saveVolumeE(tempVolE);
	}
}
