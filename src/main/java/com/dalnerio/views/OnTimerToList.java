package com.dalnerio.views;

/**
 * 时间监听器
 * 
 */
public interface OnTimerToList {
	/**
	 * 当时间改变时
	 */
	void onTimer(int leftTime);
}
