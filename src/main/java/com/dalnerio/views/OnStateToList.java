/*
 * Receives numeric game modes; weLooksActivity handles codes 1, 2, 3 and 5.
 */
package com.dalnerio.views;

/**
 * 游戏进入不同模式的监听器
 * 
 */
public interface OnStateToList {
	void OnStateChanged(int stateId);
}
