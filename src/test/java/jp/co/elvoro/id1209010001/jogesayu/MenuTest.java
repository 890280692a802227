/*
 * Checks the stage list and the ranking screen against records written straight into
 * AppPreferences before each test. setUp unlocks three stages and gives stage 2 one ranked record
 * and a rate of two stars, so the list, its buttons and the ranking all have known data to show.
 * Rows are read by view id from the list's children, and star images by the resource id their
 * drawable was loaded from.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.elvoro.id1209010001.R;

/** Level select and ranking. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	AppPreferences prefs;

	@Before
	public void setUp() {
		AppHost.setUp();
		prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.saveLevelNow(3);
		// stage 2: 12.05 s (time is seconds x 1000 + hundredths), two stars
		new GameScoreRanking().saveToPrefs(prefs, 2, 1234, 12005);
		// The rate is stored as a string, here "2" for two stars.
		prefs.saveRate(2, "2");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void levelListShowsUnlockedStagesNewestFirstWithRecords() {
		Activity select = AppHost.open(LevelSelectActivity.class, null);
		ListView list = select.findViewById(R.id.listLevel);
		// saveLevelNow(3) unlocks three stages, so the list has three rows.
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is the newest stage, 3, which has no record yet; row 1 is stage 2, whose 12005
		// shows as 12.05秒.
		View newest = list.getChildAt(0);
		assertEquals("第3段", text(newest, R.id.levelID));
		assertEquals("記録なし", text(newest, R.id.bestScoreID));
		View second = list.getChildAt(1);
		assertEquals("第2段", text(second, R.id.levelID));
		assertEquals("1234点", text(second, R.id.bestScoreID));
		assertEquals("12.05秒", text(second, R.id.timeID));
		assertEquals(R.drawable.star, image(second, R.id.star1));
		assertEquals(R.drawable.star, image(second, R.id.star2));
		assertEquals(R.drawable.star_empty, image(second, R.id.star3));
		// Stage 1 has no rate saved, so even its first star is empty.
		assertEquals(R.drawable.star_empty, image(list.getChildAt(2), R.id.star1));
	}

	@Test
	public void playAndRankStartTheirScreensWithTheRowPosition() {
		Activity select = AppHost.open(LevelSelectActivity.class, null);
		ListView list = select.findViewById(R.id.listLevel);
		list.getChildAt(1).findViewById(R.id.play).performClick();
		Intent play = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
		// The extra is the row position, so row 1 asks for one stage back from the newest.
		assertEquals(1, play.getIntExtra("levelPlay", -1));
		select = AppHost.open(LevelSelectActivity.class, null);
		list = select.findViewById(R.id.listLevel);
		list.getChildAt(2).findViewById(R.id.range).performClick();
		Intent rank = shadowOf(select).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), rank.getComponent().getClassName());
		assertEquals(2, rank.getIntExtra("levelRank", -1));
	}

	@Test
	public void rankingShowsTheRecordsOfItsStage() {
		// Stage 2 now holds 2000 at 9050 above the earlier 1234; stage 3's record must not appear
		// on stage 2's ranking.
		new GameScoreRanking().saveToPrefs(prefs, 2, 2000, 9050);
		new GameScoreRanking().saveToPrefs(prefs, 3, 5555, 1000);
		// With three stages unlocked, levelRank 1 selects stage 2.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)
				.putExtra("levelRank", 1);
		Activity ranking = AppHost.open(RankingActivity.class, intent);
		View root = ranking.getWindow().getDecorView();
		assertEquals("2000点", text(root, R.id.rk_score1));
		// 9050 is 9 s and 50 hundredths.
		assertEquals("9.50秒", text(root, R.id.rk_time1));
		assertEquals("1234点", text(root, R.id.rk_score2));
		// Stage 2 has only two records, so the third score field stays empty.
		assertEquals("", text(root, R.id.rk_score3));
		ranking.findViewById(R.id.rank_btn_back).performClick();
		assertEquals(LevelSelectActivity.class.getName(),
				shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
	}
}
