/*
 * Receives refresh and tip count changes; weLooksActivity redraws its counter labels from them.
 */
package com.dalnerio.views;

/**
 * 道具改变时触发事件的监听器
 * 
 */
public interface OnToolsChangeListener {
	void onRefreshChanged(int refreshNum);

	void onTipChanged(int tipNum);
}
