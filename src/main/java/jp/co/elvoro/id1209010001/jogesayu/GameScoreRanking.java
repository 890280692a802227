/*
 * Keeps a ten-entry score ranking per level in AppPreferences. saveToPrefs reads the ten stored
 * score and time pairs and sorts them by score, highest first. It inserts the new result above the
 * first entry it equals or beats, drops the last entry and writes all ten back. getTopRanking
 * reads one stored pair by rank index.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameScoreRanking {

	public void saveToPrefs(AppPreferences _appPrefs, int lvl, int scr, int tim) {

		List<ScoreTimeType> scoreTimeTypeList = new ArrayList<ScoreTimeType>();
		for (int i = 0; i < 10; i++) {
			scoreTimeTypeList.add(new ScoreTimeType(_appPrefs.getRankScore(lvl, i),
					_appPrefs.getRankTime(lvl, i)));
		}

		// Sorts by score, highest first; Collections.sort is stable, so equal scores keep their
		// slot order and each time stays with its score.
		Collections.sort(scoreTimeTypeList, new Comparator<ScoreTimeType>() {
			@Override
			public int compare(ScoreTimeType lhs, ScoreTimeType rhs) {
				return rhs.scoreInRanking - lhs.scoreInRanking;
			}
		});

		for(int i = 0;i < 10; i++) {
			// Because of >=, a tie goes above the existing entry. A score below all ten is not
			// inserted, and the ten entries are written back unchanged.
			if (scr >= scoreTimeTypeList.get(i).scoreInRanking) {

				// Shifts entries i to 8 down one slot, working from the bottom up, so the old last
				// entry is lost. Inserting at 2 moves 8 to 9, then 7 to 8, down to 2 to 3.
				for (int j = 9; j > i; j--) {
					scoreTimeTypeList.remove(j);
					scoreTimeTypeList.add(j, new ScoreTimeType(
							scoreTimeTypeList.get(j - 1).scoreInRanking,
							scoreTimeTypeList.get(j - 1).timeInRanking
					));
				}
				scoreTimeTypeList.remove(i);
				scoreTimeTypeList.add(i, new ScoreTimeType(scr, tim));
				break;
			}
		}

		for (int i = 0; i < 10; i++) {
			_appPrefs.saveRankScore(lvl, i, scoreTimeTypeList.get(i).scoreInRanking);
			_appPrefs.saveRankTime(lvl, i, scoreTimeTypeList.get(i).timeInRanking);
		}


	}

	//上位スコアをScoreTimeTypeとして取得（変数を2つ返す）
	public ScoreTimeType getTopRanking(int lvl, int numOfRank, AppPreferences _appPrefs) {

		// numOfRank is the slot index 0 to 9 written by saveToPrefs, which leaves the slots
		// sorted, so 0 gives the best score.
		ScoreTimeType firstTop = new ScoreTimeType(_appPrefs.getRankScore(lvl, numOfRank),
				_appPrefs.getRankTime(lvl, numOfRank)
		);

		return firstTop;
	}



}
