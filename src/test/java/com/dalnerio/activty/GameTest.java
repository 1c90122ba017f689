/*
 * Drives the app through Robolectric the way a player would. It starts the manifest's launcher
 * activity, taps level buttons found by tag and opens whatever activity the tap requests. It then
 * checks the board, the labels, the dialogs and the saved level. Timed behaviour is driven by
 * idling the main looper for set durations, and board cases are built by writing gameConfig's map
 * directly before tapping cells.
 */
package com.dalnerio.activty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.dalnerio.utils.LookDBHelper;
import com.dalnerio.utils.gameConfig;
import com.dalnerio.views.GameView;

/** Each job of the app, played from the launcher as a person would. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Set by launch and reused by open and the win test to move the list through its lifecycle.
	 */
	private ActivityController<?> listController;

	/** Starts the manifest's launcher activity; a stored level above 0 is saved and the list resumed. */
	private Activity launch(int stored) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher is looked up from the manifest instead of naming a class here.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		listController = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
		// The write follows setup because update only changes an existing row, which the first
		// test shows launching creates at 0; the pause and resume make the list read the new
		// value.
		if (stored > 0) {
			new LookDBHelper(app).update("bbbzwl1", stored);
			listController.pause().resume();
		}
		return (Activity) listController.get();
	}

	private static Button level(Activity list, int n) {
		// Level buttons carry an Integer tag equal to their number; findViewWithTag compares with
		// equals, so the boxed n matches.
		return (Button) list.getWindow().getDecorView().findViewWithTag(n);
	}

	/** Taps level n and starts the activity it asks for, if any. */
	private ActivityController<?> open(Activity list, int n) throws Exception {
		level(list, n).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// A tap on a level that is not playable starts nothing, so null here means the level
		// stayed locked.
		if (next == null) {
			return null;
		}
		// The list is paused and stopped as it would be when another activity covers it.
		listController.pause().stop();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
	}

	private weLooksActivity play(int stored) throws Exception {
		// Opens level stored + 1, the one the list makes playable after that many are saved.
		return (weLooksActivity) open(launch(stored), stored + 1).get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icons() {
		// Counts non-empty cells: level 1 starts with 80, and each cleared pair takes 2 away.
		int n = 0;
		for (int[] column : gameConfig.GetMap()) {
			for (int icon : column) {
				n += icon == 0 ? 0 : 1;
			}
		}
		return n;
	}

	private static void tap(GameView view, int x, int y) {
		// Taps the centre of cell (x, y) using the same integer cell size GameView uses to map
		// touches back to cells.
		int w = view.getWidth() / gameConfig.mMaxXcount, h = view.getHeight() / gameConfig.mMaxYcount;
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x * w + w / 2, y * h + h / 2, 0));
	}

	/**
	 * Lays rows out from the top-left cell ('.' empty, 'a' icon 1, 'b' icon 2; every other cell a
	 * wall of icon 19), taps the first 'a', then the other letter, and says whether both vanished.
	 */
	private static boolean tapPair(GameView view, String... rows) {
		// Starting level 1 first resets the counters and timer; the map it loads is then
		// overwritten cell by cell.
		view.startPlay(1);
		int[][] map = gameConfig.GetMap();
		int[] first = null, second = null;
		// The scan goes column by column, so the first letter is the one with the smallest x, then
		// the smallest y; rows shorter than the board are padded with walls.
		for (int x = 0; x < gameConfig.mMaxXcount; x++) {
			for (int y = 0; y < gameConfig.mMaxYcount; y++) {
				char c = y < rows.length && x < rows[y].length() ? rows[y].charAt(x) : '#';
				map[x][y] = c == '.' ? 0 : c == 'a' ? 1 : c == 'b' ? 2 : 19;
				if (c == 'a' || c == 'b') {
					if (first == null) {
						first = new int[] { x, y };
					} else {
						second = new int[] { x, y };
					}
				}
			}
		}
		tap(view, first[0], first[1]);
		tap(view, second[0], second[1]);
		return map[first[0]][first[1]] == 0 && map[second[0]][second[1]] == 0;
	}

	@Test
	public void startShowsEightyLevelsWithTheFirstPlayable() throws Exception {
		Activity list = launch(0);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.layout1);
		assertTrue(rows.getParent() instanceof ScrollView);
		// Twenty rows of four buttons make the eighty levels.
		assertEquals(20, rows.getChildCount());
		for (int r = 0; r < 20; r++) {
			assertEquals(4, ((ViewGroup) rows.getChildAt(r)).getChildCount());
		}
		assertTrue(new LookDBHelper(list).queryData("bbbzwl1"));
		assertEquals(0, new LookDBHelper(list).chaxun("bbbzwl1"));
		assertEquals(Color.RED, level(list, 1).getCurrentTextColor());
	}

	@Test
	public void clearedLevelsAreBlueOnMzdAndTheNextIsRed() throws Exception {
		Activity list = launch(3);
		for (int n = 1; n <= 3; n++) {
			assertEquals(Color.BLUE, level(list, n).getCurrentTextColor());
			assertEquals(R.drawable.mzd, shadowOf(level(list, n).getBackground()).getCreatedFromResId());
		}
		assertEquals(Color.RED, level(list, 4).getCurrentTextColor());
		assertTrue(open(list, 4).get() instanceof weLooksActivity);
	}

	@Test
	public void onlyThePlayableLevelOpens() throws Exception {
		Activity list = launch(0);
		// Levels beyond the saved one plus one start no activity.
		assertNull(open(list, 2));
		assertNull(open(list, 5));
		assertTrue(open(list, 1).get() instanceof weLooksActivity);
	}

	@Test
	public void gameScreenShowsAFullBoardOfPairs() throws Exception {
		weLooksActivity game = play(0);
		int[][] map = gameConfig.GetMap();
		int[] counts = new int[gameConfig.GetMaxIconCount() + 1];
		for (int x = 0; x < gameConfig.mMaxXcount; x++) {
			for (int y = 0; y < gameConfig.mMaxYcount; y++) {
				// The outer ring of the grid must be empty and every inner cell filled, and each
				// icon must appear an even number of times so all can pair off.
				boolean ring = x == 0 || y == 0 || x == gameConfig.mMaxXcount - 1 || y == gameConfig.mMaxYcount - 1;
				assertEquals(ring, map[x][y] == 0);
				counts[map[x][y]]++;
			}
		}
		for (int icon = 1; icon < counts.length; icon++) {
			assertEquals(0, counts[icon] % 2);
		}
		assertEquals("当前关卡：第1关", text(game, R.id.text_class_id));
		assertEquals("第1关", text(game, R.id.text_pause_num));
		assertEquals("3", text(game, R.id.text_refresh_num));
		assertEquals("3", text(game, R.id.text_tip_num));
		SeekBar bar = (SeekBar) game.findViewById(R.id.timer);
		// 150 is getTotalTime for level 1, shown as both the maximum and the starting progress.
		assertEquals(150, bar.getMax());
		assertEquals(150, bar.getProgress());
		assertTrue(game.findViewById(R.id.ttt).getBackground() != null);
	}

	@Test
	public void equalIconsJoinedByTwoTurnsOrFewerVanish() throws Exception {
		GameView view = (GameView) play(0).findViewById(R.id.game_view);
		// soundPool is a private static field, read by reflection so its shadow can report which
		// sounds played.
		Field field = GameView.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool sounds = (SoundPool) field.get(null);

		assertTrue("straight", tapPair(view, "a..a"));
		assertTrue("one turn", tapPair(view, "a..", "##.", "##a"));
		assertTrue("two turns", tapPair(view, "a.#", "#.#", "#.a"));
		// The empty top row lets the path leave the wall row, run along and come back down: two
		// turns.
		assertTrue("around the edge", tapPair(view, "......", "#a##a#"));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.disappear1));

		shadowOf(sounds).clearPlayed();
		assertFalse("blocked", tapPair(view, "a#a"));
		// Reaching the second a needs a third turn, so the pair stays.
		assertFalse("three turns", tapPair(view, "a.#", "#.#", "#..", "##a"));
		assertFalse("unequal", tapPair(view, "ab"));
		// clearPlayed above resets the record, so this proves none of the three failing pairs
		// played the sound.
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.disappear1));
	}

	@Test
	public void shuffleRearrangesTheIconsLeftThreeTimes() throws Exception {
		weLooksActivity game = play(0);
		for (int left = 2; left >= 0; left--) {
			// Each shuffle must keep the same icons, compared as sorted arrays, while changing
			// where they sit.
			int[] before = sorted();
			String layout = Arrays.deepToString(gameConfig.GetMap());
			game.findViewById(R.id.refresh_btn).performClick();
			assertEquals("" + left, text(game, R.id.text_refresh_num));
			assertArrayEquals(before, sorted());
			assertFalse(layout.equals(Arrays.deepToString(gameConfig.GetMap())));
		}
		String layout = Arrays.deepToString(gameConfig.GetMap());
		// With no shuffles left the layout must stay exactly as it was.
		game.findViewById(R.id.refresh_btn).performClick();
		assertEquals("0", text(game, R.id.text_refresh_num));
		assertEquals(layout, Arrays.deepToString(gameConfig.GetMap()));
	}

	private static int[] sorted() {
		int[] all = new int[gameConfig.mMaxXcount * gameConfig.mMaxYcount];
		for (int x = 0; x < gameConfig.mMaxXcount; x++) {
			// Columns are copied end to end, so sorting the flat array compares the boards as
			// multisets of values.
			System.arraycopy(gameConfig.GetMap()[x], 0, all, x * gameConfig.mMaxYcount, gameConfig.mMaxYcount);
		}
		Arrays.sort(all);
		return all;
	}

	@Test
	public void tipClearsOnePairThreeTimes() throws Exception {
		weLooksActivity game = play(0);
		for (int left = 2; left >= 0; left--) {
			game.findViewById(R.id.tip_btn).performClick();
			assertEquals("" + left, text(game, R.id.text_tip_num));
			// Each tip removes one pair: 78, 76, then 74 icons.
			assertEquals(80 - 2 * (3 - left), icons());
		}
		game.findViewById(R.id.tip_btn).performClick();
		// A fourth tip with the count at 0 clears nothing.
		assertEquals(74, icons());
	}

	@Test
	public void timeRunningOutLosesAndNextReplaysTheLevel() throws Exception {
		weLooksActivity game = play(0);
		SeekBar bar = (SeekBar) game.findViewById(R.id.timer);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(149, bar.getProgress());
		// The remaining 149 ticks reach 0, which brings up the dialog read below with the full 150
		// seconds.
		ShadowLooper.idleMainLooper(149, TimeUnit.SECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你输拉！", text(dialog, R.id.text_message));
		assertEquals("用时：150秒", text(dialog, R.id.text_time));
		assertEquals(0, new LookDBHelper(game).chaxun("bbbzwl1"));
		dialog.findViewById(R.id.next_imgbtn).performClick();
		// Runs the label update that startPlay posts before the labels are read.
		ShadowLooper.idleMainLooper();
		assertEquals("第1关", text(game, R.id.text_pause_num));
		assertEquals(150, bar.getProgress());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void leavingTheGameStopsTheTimer() throws Exception {
		ActivityController<?> game = open(launch(0), 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Pausing the game must stop the countdown, so ten more idle seconds leave the bar at 148.
		game.pause();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(148, ((SeekBar) ((Activity) game.get()).findViewById(R.id.timer)).getProgress());
		game.stop().destroy();
	}

	/** Leaves one pair on the board, waits five seconds and joins it. */
	private static Dialog win(weLooksActivity game) {
		// Empties the board and leaves one pair of icon 7 at (1,1) and (5,9); on the empty board
		// they join through an empty corner such as (5,1), so the second tap wins.
		for (int[] column : gameConfig.GetMap()) {
			Arrays.fill(column, 0);
		}
		gameConfig.GetMap()[1][1] = 7;
		gameConfig.GetMap()[5][9] = 7;
		// Five idle seconds make the dialog report 5 seconds used.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		GameView view = (GameView) game.findViewById(R.id.game_view);
		tap(view, 1, 1);
		tap(view, 5, 9);
		// Runs any work the win posted before the latest dialog is fetched.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void winStoresTheLevelAndMenuShowsTheNextOnePlayable() throws Exception {
		Activity list = launch(0);
		weLooksActivity game = (weLooksActivity) open(list, 1).get();
		Dialog dialog = win(game);
		assertEquals("你赢拉！继续进行下一关吧", text(dialog, R.id.text_message));
		assertEquals("用时：5秒", text(dialog, R.id.text_time));
		assertEquals(1, new LookDBHelper(game).chaxun("bbbzwl1"));

		dialog.findViewById(R.id.menu_imgbtn).performClick();
		assertTrue(game.isFinishing());
		// Restart and resume make the list read the stored level again.
		listController.restart().resume();
		assertEquals(Color.BLUE, level(list, 1).getCurrentTextColor());
		assertEquals(Color.RED, level(list, 2).getCurrentTextColor());
		assertTrue(open(list, 2).get() instanceof weLooksActivity);
	}

	@Test
	public void nextPlaysTheFollowingLevelAndReplayTheSameOne() throws Exception {
		weLooksActivity game = play(0);
		// next loads the level after the stored one, now 2, with a full board of 80 icons.
		win(game).findViewById(R.id.next_imgbtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("第2关", text(game, R.id.text_pause_num));
		assertEquals("当前关卡：第2关", text(game, R.id.text_class_id));
		assertEquals(80, icons());

		// replay keeps the level gameConfig is on, so GetCurClass stays 2.
		win(game).findViewById(R.id.replay_imgbtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("第2关", text(game, R.id.text_pause_num));
		assertEquals(2, GameView.GetCurClass());
		assertEquals(80, icons());
	}

	@Test
	public void pastLevelFiftyTheLabelCongratulates() throws Exception {
		// With 50 stored, level 51 opens and the class label switches to a different message.
		weLooksActivity game = play(50);
		assertEquals("恭喜你通全关了,从新开始八!", text(game, R.id.text_class_id));
		assertEquals("第51关", text(game, R.id.text_pause_num));
	}
}
