/*
 * Draws and plays one board held in gameConfig, a grid indexed map[x][y] where 0 is an empty cell
 * and 1 to 19 pick an icon. A first touch selects a cell; on a second touch, clear removes the
 * pair if the icons match and link finds a path through empty cells with at most two turns.
 * Clearing the last pair stops the timer and reports state 1. startPlay loads a level, resets the
 * counters and starts a one-second countdown that reports the time left and reports state 2 at
 * zero. The listeners are called directly, so they must be set before play starts.
 */
package com.dalnerio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnerio.activty.R;
import com.dalnerio.activty.gameClassActivity;
import com.dalnerio.utils.gameConfig;

/**
 * 游戏面板：画出 gameConfig 的地图，处理点击连线、计时、洗牌和提示
 */
public class GameView extends View {

	/** 屏幕上显示的关卡号 */
	public static int classint;

	/**
	 * Shared by every GameView; initSound must run before any pair is cleared, since clear plays
	 * through it.
	 */
	private static SoundPool soundPool;
	private static int soundDisappear;

	private static final int[] ICONS = { R.drawable.look_01, R.drawable.look_02, R.drawable.look_03, R.drawable.look_04,
			R.drawable.look_05, R.drawable.look_06, R.drawable.look_07, R.drawable.look_08, R.drawable.look_09,
			R.drawable.look_10, R.drawable.look_11, R.drawable.look_12, R.drawable.look_13, R.drawable.look_14,
			R.drawable.look_15, R.drawable.look_16, R.drawable.look_17, R.drawable.look_18, R.drawable.look_19 };

	/**
	 * Loaded in the same order as ICONS, so a map value v draws icons[v - 1].
	 */
	private Drawable[] icons = new Drawable[ICONS.length];
	private Paint selectPaint = new Paint();

	private OnTimerToList timerListener;
	private OnStateToList stateListener;
	private OnToolsChangeListener toolsListener;

	private int refreshNum, tipNum, leftTime;
	private int selX = -1, selY = -1; // 选中的图标，-1 为没有

	private Handler handler = new Handler();
	/**
	 * Each run counts one second down and reposts itself; at zero it stops reposting and reports
	 * state 2. Example: leftTime 150 reaches 0 after 150 runs.
	 */
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			leftTime--;
			timerListener.onTimer(leftTime);
			if (leftTime > 0) {
				handler.postDelayed(this, 1000);
			} else {
				setMode(2);
			}
		}
	};

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < ICONS.length; i++) {
			icons[i] = context.getResources().getDrawable(ICONS[i]);
		}
		selectPaint.setColor(Color.BLACK);
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setStrokeWidth(4);
	}

	public static void initSound(Context context) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundDisappear = soundPool.load(context, R.raw.disappear1, 1);
	}

	/** 当前正在玩的关卡，过关时保存它 */
	public static int GetCurClass() {
		return gameConfig.GetCurClass();
	}

	public int getTotalTime() {
		return gameConfig.mTotalTime * 10;
	}

	public int getRefreshNum() {
		return refreshNum;
	}

	public int getTipNum() {
		return tipNum;
	}

	public void setTimerListener(OnTimerToList listener) {
		timerListener = listener;
	}

	public void setStateListener(OnStateToList listener) {
		stateListener = listener;
	}

	public void setOnToolsChangedListener(OnToolsChangeListener listener) {
		toolsListener = listener;
	}

	/** 玩已保存关卡的下一关 */
	public void startPlay() {
		startPlay(gameClassActivity.getPlayableClass());
	}

	public void startPlay(int classIndex) {
		classint = classIndex;
		gameConfig.SelectMap(classIndex);
		refreshNum = gameConfig.mRefresh;
		tipNum = gameConfig.mHelp;
		leftTime = getTotalTime();
		selX = -1;
		// The listeners are told once the activity has set its own labels.
		handler.post(new Runnable() {
			@Override
			public void run() {
				timerListener.onTimer(leftTime);
				toolsListener.onRefreshChanged(refreshNum);
				toolsListener.onTipChanged(tipNum);
			}
		});
		// Removing a pending tick first keeps a replay from running two countdowns at once.
		stopTimer();
		handler.postDelayed(timer, 1000);
		invalidate();
	}

	public void stopTimer() {
		handler.removeCallbacks(timer);
	}

	public void setMode(int stateMode) {
		stateListener.OnStateChanged(stateMode);
	}

	/** 重新洗牌 */
	public void refreshChange() {
		if (refreshNum > 0) {
			refreshNum--;
			gameConfig.ChangeMap();
			selX = -1;
			invalidate();
			toolsListener.onRefreshChanged(refreshNum);
		}
	}

	/** 提示：替玩家消去一对能连上的图标 */
	public void autoClear() {
		if (tipNum <= 0) {
			return;
		}
		int count = gameConfig.mMaxXcount * gameConfig.mMaxYcount;
		// Cell numbers run along rows: with mMaxXcount 10, p = 23 is x = 3, y = 2. The first pair
		// that clear accepts is removed; if no pair links, tipNum stays as it is.
		for (int p = 0; p < count; p++) {
			for (int q = p + 1; q < count; q++) {
				if (clear(p % gameConfig.mMaxXcount, p / gameConfig.mMaxXcount, q % gameConfig.mMaxXcount, q / gameConfig.mMaxXcount)) {
					tipNum--;
					toolsListener.onTipChanged(tipNum);
					return;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		// The cast applies to the coordinate before the integer division: a 600-pixel-wide view
		// with 10 columns has 60-pixel cells, so x = 130 gives column 2.
		int x = (int) event.getX() / (getWidth() / gameConfig.mMaxXcount);
		int y = (int) event.getY() / (getHeight() / gameConfig.mMaxYcount);
		if (x < 0 || y < 0 || x >= gameConfig.mMaxXcount || y >= gameConfig.mMaxYcount || gameConfig.GetMap()[x][y] == 0) {
			return true;
		}
		// A tap that does not clear the selected pair, such as one on a different icon or on the
		// same cell, becomes the new selection.
		if (selX >= 0 && clear(selX, selY, x, y)) {
			selX = -1;
		} else {
			selX = x;
			selY = y;
		}
		invalidate();
		return true;
	}

	/** 两个相同的图标能连上时消去它们，最后一对消去即过关 */
	private boolean clear(int x1, int y1, int x2, int y2) {
		int[][] map = gameConfig.GetMap();
		if (map[x1][y1] == 0 || map[x1][y1] != map[x2][y2] || (x1 == x2 && y1 == y2) || !link(x1, y1, x2, y2, 2)) {
			return false;
		}
		map[x1][y1] = 0;
		map[x2][y2] = 0;
		soundPool.play(soundDisappear, 1, 1, 0, 0, 1);
		invalidate();
		// Any icon left means play goes on; only an empty board stops the timer and reports state
		// 1.
		for (int[] column : map) {
			for (int icon : column) {
				if (icon != 0) {
					return true;
				}
			}
		}
		stopTimer();
		setMode(1);
		return true;
	}

	/** 经过空格、最多拐 turns 个弯能否从 (x1,y1) 连到 (x2,y2) */
	private boolean link(int x1, int y1, int x2, int y2, int turns) {
		if (straight(x1, y1, x2, y2)) {
			return true;
		}
		// Each corner candidate is an empty cell in the start's row or column with a clear
		// straight run to it. From there the search repeats with one turn fewer, so turns 2 allows
		// up to three straight segments, and turns 0 leaves only the straight test above.
		for (int x = 0; turns > 0 && x < gameConfig.mMaxXcount; x++) {
			for (int y = 0; y < gameConfig.mMaxYcount; y++) {
				if ((x == x1 || y == y1) && gameConfig.GetMap()[x][y] == 0 && straight(x1, y1, x, y)
						&& link(x, y, x2, y2, turns - 1)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 同一行或同一列，中间全是空格 */
	private boolean straight(int x1, int y1, int x2, int y2) {
		if (x1 != x2 && y1 != y2) {
			return false;
		}
		// Steps one cell at a time toward the end and checks only the cells strictly between, so
		// neighbours, and a point with itself, always pass.
		int dx = Integer.signum(x2 - x1), dy = Integer.signum(y2 - y1);
		for (int x = x1 + dx, y = y1 + dy; x != x2 || y != y2; x += dx, y += dy) {
			if (gameConfig.GetMap()[x][y] != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() / gameConfig.mMaxXcount, h = getHeight() / gameConfig.mMaxYcount;
		int[][] map = gameConfig.GetMap();
		for (int x = 0; x < gameConfig.mMaxXcount; x++) {
			for (int y = 0; y < gameConfig.mMaxYcount; y++) {
				if (map[x][y] > 0) {
					icons[map[x][y] - 1].setBounds(x * w, y * h, x * w + w, y * h + h);
					icons[map[x][y] - 1].draw(canvas);
				}
			}
		}
		if (selX >= 0) {
			canvas.drawRect(selX * w, selY * h, selX * w + w, selY * h + h, selectPaint);
		}
	}
}
