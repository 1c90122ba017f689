/*
 * Holds the shared static game map and level settings. SelectMap accepts a 1-based level that is
 * in range and unlocked, clears the blocking map, fills interior cells with icon pairs in
 * CreateMap and scrambles them in ChangeMap. Row and column 0 and the last row and column are
 * never written, so they stay 0 around the board. GetMap hands out the shared array.
 */
package com.dalnerio.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 图标配置
 */
public class gameConfig {

	// 是否为测试版本
	public static boolean IS_TEST = false;

	// 广告出现的时间间隔
	public static int m_showQumiAdTime = 1000 * 100000;

	private static int mGrade = 1;
	private static int mClass = 1;
	public static int mClassCount = 200;
	public static List<Integer> mClassList = new ArrayList<Integer>(); // 关卡

	static {
		// Each level begins with the value 1, which SelectMap's unlock check accepts.
		for (int i = 0; i < mClassCount; i++)
			mClassList.add(1);
	}

	public static int mHelp = 3; // 游戏帮助次数
	public static int mRefresh = 3; // 重新洗牌的次数

	public static int mTotalTime = 15;

	/** 地图横向最大个数 */
	public static int mMaxXcount = 10;

	private static int MAX_Y_COUNT = 12;

	/**
	 * 地图纵项最大个数
	 */
	public static int mMaxYcount = MAX_Y_COUNT;

	/** 地图数据 */
	private static int[][] mMap = new int[mMaxXcount][mMaxYcount];

	// 黑白地图
	private static boolean[][] mBlackMap;

	public static int mIconCount = 19;

	private static int mMaxIconCount = 19; // 图标类型的总数

	private static int[] mIconIndex = new int[mMaxIconCount];

	LookDBHelper myHelper;

	public int sumlevel() {
		return (myHelper.chaxun("bbbzwl") + 1);
	}

	/**
	 * 重新布局地图各各图标位置
	 */
	public static void ChangeMap() {
		Random random = new Random();

		// Each interior cell of column x swaps with a random interior cell whose blocking flag is
		// false, and a new target is drawn until one qualifies, so the icons are only moved and
		// every pair is kept.
		for (int x = 1; x < mMaxXcount - 1; x++) {
			int y = 1;
			if (y >= mMaxYcount - 1)
				continue;
			int toX = 0;
			if (!mBlackMap[x][y]) {
				// nextInt(mMaxXcount - 2) + 1 gives 1 to 8 for 10 columns, which keeps targets off
				// the border.
				toX = random.nextInt(mMaxXcount - 2) + 1;
			}
			int toY = random.nextInt(mMaxYcount - 2) + 1;
			while (y < mMaxYcount - 1) {
				if (!mBlackMap[toX][toY]) {
					int icon = mMap[x][y];
					mMap[x][y] = mMap[toX][toY];
					mMap[toX][toY] = icon;
					y++;
				}
				toX = random.nextInt(mMaxXcount - 2) + 1;
				toY = random.nextInt(mMaxYcount - 2) + 1;
			}
		}
	}

	/**
	 * 正常状态下的布局地图各各图标位置将图标升序编号
	 */
	private static void CreateMap()
	{
		int icon = 1;
		boolean pairDone = false;

		for (int x = 1; x < mMaxXcount - 1; x++) {
			int y = 1;
			if (y >= mMaxYcount - 1)
				continue;
			do {
				if (!mBlackMap[x][y]) {
					mMap[x][y] = icon;
					// pairDone flips on each filled cell, so each icon fills two cells in a row:
					// (1,1) and (1,2) get 1, (1,3) and (1,4) get 2, and after icon 19 the
					// numbering wraps to 1.
					if (pairDone) {
						icon++;

						if (icon > GetIconCount())
							icon = 1;
					}
					pairDone = !pairDone;
				}

				y++;
			} while (y < mMaxYcount - 1);
		}
	}

	/** 读取关卡数不能超大 ，否则会出错 */
	public static boolean SelectMap(int classIndex) {
		if (classIndex > mClassList.size()) {
			return false;
		}

		// With IS_TEST set, a level whose entry is 0 or less is still accepted.
		if (!IS_TEST && mClassList.get(classIndex - 1) <= 0) {
			return false;
		}
		mClass = classIndex;
		mBlackMap = new boolean[mMaxXcount][mMaxYcount];
		CreateMap();
		ChangeMap();
		return true;
	}

	/** 得到当前的关卡数 */
	public static int GetCurClass() {
		return mClass;
	}

	/** 得到图标数量 */
	public static int GetIconCount() {
		return mIconCount;
	}

	/** 得到地图信息 */
	public static int[][] GetMap() {
		return mMap;
	}

	public static int GetMaxIconCount() {
		return mMaxIconCount;
	}

}
