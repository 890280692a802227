/*
 * Checks the scoring, ranking and ball-placement rules directly, with no screen open. GameScorer
 * gives combo bonuses, base scores and the step of the shown score; GameScoreRanking keeps each
 * stage's ten best in AppPreferences; the two ball builders place a ball in its grid cell from
 * GlobalVar's grid size. GlobalVar is shared state, so the placement test sets the grid it needs
 * before building balls.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The score and ranking rules that playing a stage and the result rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	GameScorer scorer = new GameScorer();

	@Test
	public void comboBonusComesAtTableCountsThenEveryTenFromThirty() {
		// Only some combo counts pay a bonus: 3 pays 500 and 4 pays nothing, and from 30 up 40
		// pays but 35 does not.
		assertEquals(0, scorer.getBonusScoreAtCombo(2));
		assertEquals(500, scorer.getBonusScoreAtCombo(3));
		assertEquals(0, scorer.getBonusScoreAtCombo(4));
		assertEquals(3000, scorer.getBonusScoreAtCombo(25));
		assertEquals(5000, scorer.getBonusScoreAtCombo(30));
		assertEquals(0, scorer.getBonusScoreAtCombo(35));
		assertEquals(10000, scorer.getBonusScoreAtCombo(40));
	}

	@Test
	public void baseScoreIsFortyOverTheScalePlusTheComboStep() {
		// 40 / 1.0 = 40; 40 / 0.5 = 80 leaves 3 for combo 4; at scale 1 combo 26 adds 15 and combo
		// 35 adds 24.
		assertEquals(40, scorer.getBaseScore(1, 1.0f));
		assertEquals(83, scorer.getBaseScore(4, 0.5f));
		assertEquals(55, scorer.getBaseScore(26, 1.0f));
		assertEquals(64, scorer.getBaseScore(35, 1.0f));
	}

	@Test
	public void shownScoreClimbsTowardTheScoreWithoutPassingOrFalling() {
		// Climbing from 0 toward 1000 shows 100; from 95 toward 100 shows 99, and from 99 reaches
		// 100; a shown 60 above 50 stays 60.
		assertEquals(100, scorer.getScoreValue(1000, 0));
		assertEquals(99, scorer.getScoreValue(100, 95));
		assertEquals(100, scorer.getScoreValue(100, 99));
		assertEquals(60, scorer.getScoreValue(50, 60));
	}

	@Test
	public void rankingKeepsTheTenBestHighestFirstWithATieAboveTheOlder() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		GameScoreRanking ranking = new GameScoreRanking();
		// Eleven scores from 100 to 1100 go in, each with its score as its time.
		for (int score = 100; score <= 1100; score += 100) {
			ranking.saveToPrefs(prefs, 7, score, score);
		}
		// A second 500, this one with time 1.
		ranking.saveToPrefs(prefs, 7, 500, 1);
		assertEquals(1100, ranking.getTopRanking(7, 0, prefs).scoreInRanking);
		// Rank 6 is the newer 500 (time 1) and rank 7 the older 500 (time 500); 200 and 100 fall
		// out, so rank 9 is 300.
		assertEquals(1, ranking.getTopRanking(7, 6, prefs).timeInRanking);
		assertEquals(500, ranking.getTopRanking(7, 7, prefs).timeInRanking);
		assertEquals(300, ranking.getTopRanking(7, 9, prefs).scoreInRanking);
		// Stage 6 has no records, so it reads as 0.
		assertEquals(0, ranking.getTopRanking(6, 0, prefs).scoreInRanking);
	}

	@Test
	public void ballsLandInTheirOwnCellOnAGridThatIsNotSquare() {
		GlobalVar.getInstance().setGridSizeX(4);
		GlobalVar.getInstance().setGridSizeY(5);
		FirstKanjiDama first = new FirstKanjiDama(RuntimeEnvironment.getApplication());
		KanjiDamaGen drop = new KanjiDamaGen(RuntimeEnvironment.getApplication());
		for (int pos = 0; pos < 20; pos++) {
			// 400x500 px: cells of 100 px, balls of 1 px
			first.getBall("下赤", pos, 0, 0, 0.01f, 0.01f, 400, 500, false);
			assertEquals(pos % 4, first.getBallPosX() / 100);
			assertEquals(pos / 4, first.getBallPosY() / 100);
			drop.getBall("上灰", pos, 0, 0, 0.01f, 0.01f, 400, 500, false);
			assertEquals(pos % 4, drop.getBallPosX() / 100);
			assertEquals(pos / 4, drop.getBallPosY() / 100);
		}
	}
}
