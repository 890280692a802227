/*
 * Opens ScoreActivity with a stage's score and clear time as extras and checks what it saves in
 * AppPreferences and shows. result sets the newest unlocked stage first, because the gameLevel
 * extra is an offset back from it, so levelNow 5 with level 2 means stage 3. levelPlay presses a
 * button and returns the offset its GameActivity intent carries.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.elvoro.id1209010001.R;

/** The result screen, with the time bonus and star rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	AppPreferences prefs;

	@Before
	public void setUp() {
		AppHost.setUp();
		prefs = new AppPreferences(RuntimeEnvironment.getApplication());
	}

	/** The result of stage levelNow - level, played in seconds.hundredths. */
	private Activity result(int levelNow, int level, int score, int seconds, int hundredths) {
		prefs.saveLevelNow(levelNow);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class)
				.putExtra("gameLevel", level).putExtra("gameScore", score)
				.putExtra("timePlayInSecond", seconds).putExtra("timePlayInMils", hundredths);
		// AppHost.open also idles 20 ms, so the screen has laid out and saved before the checks.
		return AppHost.open(ScoreActivity.class, intent);
	}

	private static TextView text(Activity result, int id) {
		return result.findViewById(id);
	}

	private static int levelPlay(Activity result, int button) {
		result.findViewById(button).performClick();
		Intent next = shadowOf(result).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		return next.getIntExtra("levelPlay", -1);
	}

	@Test
	public void newestStageUnder30sUnlocksTheNextSavesStarsAndRankingInRed() {
		// An earlier record of stage 3 with 900000 points, which the new score stays below.
		new GameScoreRanking().saveToPrefs(prefs, 3, 900000, 4000);
		Activity result = result(3, 0, 1000, 5, 7);
		// 493 is the hundredths from 5.07 s up to 10 s: 80000 x 493 / 100 = 394400, so the score
		// is 1000 + 200000 + 394400 = 595400.
		int score = 1000 + 200000 + 80000 * 493 / 100;
		// Clearing the newest stage, 3, under 30 s unlocks stage 4.
		assertEquals(4, prefs.getLevelNow());
		assertEquals("3", prefs.getRate(3));
		assertEquals(score, prefs.getRankScore(3, 1));
		// The time is kept as seconds x 1000 + hundredths: 5 s and 7 is 5007.
		assertEquals(5007, prefs.getRankTime(3, 1));
		assertEquals("第3段", text(result, R.id.result_level).getText().toString());
		assertEquals(score + "点", text(result, R.id.result_score).getText().toString());
		assertEquals("5.07秒", text(result, R.id.result_time).getText().toString());
		assertEquals(score + "点", text(result, R.id.rslt_score2).getText().toString());
		// Only the row of the new record is shown in red.
		assertEquals(Color.RED, text(result, R.id.rslt_score2).getCurrentTextColor());
		assertEquals(Color.RED, text(result, R.id.rslt_time2).getCurrentTextColor());
		assertFalse(Color.RED == text(result, R.id.rslt_score1).getCurrentTextColor());
	}

	@Test
	public void replayAndNextStartTheRightStage() {
		// stage 3 cleared as the newest: it unlocks 4, so offsets count from 4
		Activity result = result(3, 0, 1000, 5, 23);
		// With stage 4 now newest, replay asks for offset 1 (stage 3) and next for offset 0 (stage
		// 4).
		assertEquals(1, levelPlay(result, R.id.result_replay_btn));
		assertEquals(0, levelPlay(result, R.id.result_next_btn));
		// stage 3 of 5, slower than 30 s
		result = result(5, 2, 1000, 40, 0);
		assertEquals(2, levelPlay(result, R.id.result_replay_btn));
		assertEquals(1, levelPlay(result, R.id.result_next_btn));
		assertEquals(5, prefs.getLevelNow());
	}

	@Test
	public void timeBonusAndStarsFollowTheClearTimeAndStarsOnlyRise() {
		result(9, 1, 100, 15, 50); // stage 8: two stars
		// 15.50 s is 450 hundredths short of 20 s: 100 + 50000 + 15000 x 450 / 100 = 156850.
		assertEquals(100 + 50000 + 15000 * 450 / 100, prefs.getRankScore(8, 0));
		assertEquals("2", prefs.getRate(8));
		result(9, 1, 100, 25, 0); // one star does not lower two
		// The slower 25 s run ranks second, below the 15.50 s one.
		assertEquals(100 + 25000, prefs.getRankScore(8, 1));
		assertEquals("2", prefs.getRate(8));
		result(9, 0, 100, 30, 0); // 30 s: no bonus, no star, nothing unlocked
		assertEquals(100, prefs.getRankScore(9, 0));
		assertEquals("0", prefs.getRate(9));
		// Stage 9 is the newest but was cleared in 30 s, so stage 10 stays locked.
		assertEquals(9, prefs.getLevelNow());
	}

	@Test
	public void threeStarsOnStage50OpenTheSecretMark() {
		result(50, 0, 100, 20, 0);
		assertFalse(prefs.isSecretMark());
		// At 20 s stage 50 earns too few stars, and levelNow stays 50 after clearing it.
		assertEquals(50, prefs.getLevelNow());
		result(50, 0, 100, 9, 99);
		// 9.99 s earns the three stars that set the secret mark.
		assertTrue(prefs.isSecretMark());
	}
}
