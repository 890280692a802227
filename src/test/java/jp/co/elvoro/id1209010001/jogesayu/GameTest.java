/*
 * Plays stages through GameActivity under Robolectric, where the game's worker thread follows
 * wall-clock time but views, animations and the main looper move only when AppHost.idle advances
 * the app's clock. play opens a stage, run keeps the two clocks together and reports when the game
 * has started another screen, and balls, direction, press and swipe read the board and send
 * touches. Each test opens its own game, and tearDown stops that game's worker so it cannot run on
 * into later tests.
 */
package jp.co.elvoro.id1209010001.jogesayu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.elvoro.id1209010001.R;

/** A stage played through GameActivity, its failure, pause and obstacle balls. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The index is the direction number used by balls, direction and swipe; a ball's drawable name
	 * begins with ball_ followed by one of these.
	 */
	static final String[] DIRECTIONS = {"down", "left", "up", "right"};
	GameActivity game;
	long start, clock; // when the game opened, by the worker's clock and by the app's

	@Before
	public void setUp() {
		AppHost.setUp();
	}

	@After
	public void tearDown() {
		if (game != null) {
			game.LEAVE_GAME = true; // ends the game's worker thread
		}
	}

	private void play(int stage) {
		// levelPlay is an offset back from the newest unlocked stage, so with levelPlay 0 the
		// stage played is the one saved here: play(10) plays stage 10.
		new AppPreferences(RuntimeEnvironment.getApplication()).saveLevelNow(stage);
		// Both clocks are sampled together so run can measure how far the app's clock has fallen
		// behind the worker's.
		start = System.currentTimeMillis();
		clock = SystemClock.uptimeMillis();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("levelPlay", 0);
		game = AppHost.open(GameActivity.class, intent);
	}

	/** Runs the game for ms, the app's clock with the worker's; false once it started another screen. */
	private boolean run(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			// the app's clock catches up with the worker's, however long the frames took, one
			// frame (which an idle call draws) each 15 ms
			for (long lag = System.currentTimeMillis() - start - (SystemClock.uptimeMillis() - clock); lag >= 15; lag -= 15) {
				// For example, if 70 ms of wall time have passed while the app's clock moved 20
				// ms, lag is 50, three 15 ms idles run and the 5 ms left over waits for the next
				// pass.
				AppHost.idle(15);
			}
			// peek leaves the intent queued, so a test can still take it with
			// getNextStartedActivity afterwards.
			if (shadowOf(game).peekNextStartedActivity() != null) {
				return false;
			}
		}
		return true;
	}

	/** The balls that have landed, with their direction (0 down, 1 left, 2 up, 3 right). */
	private List<Object[]> balls() {
		List<Object[]> balls = new ArrayList<>();
		// A board child counts only if it is an enabled, visible RelativeLayout showing a ball
		// drawable; the tests treat a ball as landed once it is enabled.
		ViewGroup board = game.findViewById(R.id.gameView);
		for (int i = 0; i < board.getChildCount(); i++) {
			View child = board.getChildAt(i);
			if (child instanceof RelativeLayout && child.isEnabled() && child.getVisibility() == View.VISIBLE
					&& direction(child) >= 0) {
				balls.add(new Object[] {child, direction(child)});
			}
		}
		return balls;
	}

	/** A ball's direction (0 down, 1 left, 2 up, 3 right), -1 for another view. */
	private int direction(View ball) {
		// The ball's first child is taken to be its ImageView; the shadow gives the resource id
		// the drawable was loaded from, whose entry name carries the direction.
		ImageView image = (ImageView) ((ViewGroup) ball).getChildAt(0);
		String name = game.getResources().getResourceEntryName(
				shadowOf(image.getDrawable()).getCreatedFromResId());
		// A name starting with ball_up returns 2; a name that matches none of the four returns -1.
		for (int d = 0; d < 4; d++) {
			if (name.startsWith("ball_" + DIRECTIONS[d])) {
				return d;
			}
		}
		return -1;
	}

	/** The stage's obstacle ball, once the count-down has put it on the board. */
	private View obstacle() throws Exception {
		ViewGroup obstacles = game.findViewById(R.id.game_jamaArea);
		// Polls in 20 ms steps; if the game leaves for another screen first, the area is still
		// empty and getChildAt(0) returns null.
		while (obstacles.getChildCount() == 0 && run(20)) {
		}
		return obstacles.getChildAt(0);
	}

	/** A finger put down on view. */
	private static void press(View view) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at (5, 5) in the view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	/** A fling on view toward direction d. */
	private static void swipe(View view, int d) {
		// The 60 px offset runs left for 1, right for 3, down (positive y) for 0 and up for 2.
		float dx = d == 1 ? -60 : d == 3 ? 60 : 0;
		float dy = d == 0 ? 60 : d == 2 ? -60 : 0;
		long t = SystemClock.uptimeMillis();
		// Down, a midway move and up, 10 ms apart, make a 60 px drag over 20 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
	}

	@Test
	public void swipingEveryBallItsWayClearsTheBoardAndOpensTheResult() throws Exception {
		play(1);
		// Waits out the stage's opening so that balls are on the board, which realCount > 0 then
		// checks.
		run(5600);
		assertTrue(game.realCount > 0);
		TextView clock = game.findViewById(R.id.timeDisplay);
		// Each pass runs 100 ms, then swipes every landed ball its own way, until run reports a
		// started screen.
		while (run(100)) {
			// a frame is 20 ms: the clock's hundredths are even
			String shown = clock.getText().toString();
			// The text ends in a one-character unit, so the hundredths lie between the dot and the
			// last character: 5.24秒 gives 24, an even number.
			assertEquals(shown, 0, Integer.parseInt(shown.substring(shown.indexOf('.') + 1, shown.length() - 1)) % 2);
			for (Object[] ball : balls()) {
				swipe((View) ball[0], (Integer) ball[1]);
			}
		}
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(0, game.realCount);
		assertTrue(result.getIntExtra("gameScore", 0) > 0);
		assertEquals(0, result.getIntExtra("gameLevel", -1));
		String time = ((TextView) game.findViewById(R.id.timeDisplay)).getText().toString();
		// The extras must rebuild exactly what the clock last showed: seconds, a dot, hundredths
		// padded to two digits and the unit.
		assertEquals(time, result.getIntExtra("timePlayInSecond", -1) + "."
				+ String.format("%02d", result.getIntExtra("timePlayInMils", -1)) + "秒");
	}

	@Test
	public void aWrongSwipeLeavesTheBallAndCountsAMiss() throws Exception {
		play(1);
		run(5600);
		Object[] ball = balls().get(0);
		int count = game.realCount;
		// Cleared first, so played sees only the sounds loaded from this swipe on.
		AppHost.sounds.clear();
		// (d + 2) % 4 is the opposite way: a down ball (0) gets swiped up (2).
		swipe((View) ball[0], ((Integer) ball[1] + 2) % 4);
		assertEquals(View.VISIBLE, ((View) ball[0]).getVisibility());
		assertEquals(count, game.realCount);
		assertTrue(AppHost.played(R.raw.chin_1_r));
	}

	@Test
	public void aFullBoardShowsTheFailedOverlayWhoseButtonsLeave() throws Exception {
		play(10); // a 4x5 board with 5 balls and an obstacle
		View obstacle = obstacle();
		run(1000); // the balls have landed, so the obstacle's balls count
		// Each press adds four balls, so 5 balls plus 16 make 21, more than the 20 cells of the
		// 4x5 board.
		for (int i = 0; i < 4; i++) {
			press(obstacle);
		}
		View overlay = game.findViewById(R.id.failed_overlay);
		// Gives the overlay up to 100 passes of 50 ms to appear.
		for (int i = 0; i < 100 && overlay.getVisibility() != View.VISIBLE; i++) {
			run(50);
		}
		assertEquals(View.VISIBLE, overlay.getVisibility());
		game.findViewById(R.id.fl_replay).performClick();
		Intent replay = shadowOf(game).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(0, replay.getIntExtra("levelPlay", -1));
		game.findViewById(R.id.fl_stage_select).performClick();
		assertEquals(LevelSelectActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Going to stage select also starts MusicService, which asks for the menu music again.
		assertEquals(MusicService.class.getName(),
				shadowOf(game).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backPausesTheGameAndResumeGoesOn() throws Exception {
		play(1);
		run(5600);
		game.onBackPressed();
		run(200);
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		TextView clock = game.findViewById(R.id.timeDisplay);
		String stopped = clock.getText().toString();
		run(300);
		// While the pause dialog shows, the clock text must not change over 300 ms; after resume
		// it must move.
		assertEquals(stopped, clock.getText().toString());
		pause.findViewById(R.id.resume_btn).performClick();
		run(300);
		assertFalse(pause.isShowing());
		assertFalse(stopped.equals(clock.getText().toString()));
	}

	@Test
	public void retryRightAfterPausingReplaysTheStageAndNoFadeTouchesTheStoppedMusic() throws Exception {
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on any thread, the game's worker included, are gathered here; finally puts
		// back the earlier handler for later tests.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			play(1);
			run(5600);
			game.onBackPressed();
			// Retry comes 40 ms after back, before the pause's fade-out can have finished.
			run(40);
			ShadowDialog.getLatestDialog().findViewById(R.id.retry_btn).performClick();
			Intent replay = shadowOf(game).getNextStartedActivity();
			assertEquals(0, replay.getIntExtra("levelPlay", -1));
			Thread.sleep(700); // the pause's fade-out has run out
			assertEquals(crashes.toString(), 0, crashes.size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}

	@Test
	public void touchingAnObstacleAddsFourBalls() throws Exception {
		play(10);
		View obstacle = obstacle();
		ViewGroup board = game.findViewById(R.id.gameView);
		int children = board.getChildCount();
		press(obstacle);
		// press adds the four balls at once, so the count rises without the clock running.
		assertEquals(children + 4, board.getChildCount());
	}

	@Test
	public void aComboOfTheObstaclesBallsShowsItsBonusAtTheBallCleared() throws Exception {
		play(10); // five balls and an obstacle
		View obstacle = obstacle();
		run(1000); // the balls have landed
		ViewGroup board = game.findViewById(R.id.gameView);
		// The obstacle's four balls are appended after the existing children, so they sit at first
		// to first + 3.
		int first = board.getChildCount();
		press(obstacle);
		while (!board.getChildAt(first + 3).isEnabled() && run(20)) { // the four have slid in
		}
		for (int i = 0; i < 3; i++) { // the third clear in a row is a combo of 3: +500
			View ball = board.getChildAt(first + i);
			swipe(ball, direction(ball));
		}
		ViewGroup combos = game.findViewById(R.id.game_comboArea);
		View bonus = null;
		for (int i = 0; i < combos.getChildCount(); i++) {
			View child = combos.getChildAt(i);
			if (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) instanceof TextView
					&& "+500".equals(((TextView) ((FrameLayout) child).getChildAt(0)).getText().toString())) {
				bonus = child;
			}
		}
		RelativeLayout.LayoutParams third = (RelativeLayout.LayoutParams) board.getChildAt(first + 2).getLayoutParams();
		FrameLayout.LayoutParams shown = (FrameLayout.LayoutParams) bonus.getLayoutParams();
		// The +500 label must sit at the third cleared ball's left and top margins.
		assertEquals(third.leftMargin, shown.leftMargin);
		assertEquals(third.topMargin, shown.topMargin);
	}
}
