/*
 * Shows the end-of-round dialog with a message and the seconds used, then turns the tapped button
 * into the next step: start the following level, replay the level gameConfig is on, or hand back
 * to the activity's quit.
 */
package com.dalnerio.activty;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnerio.views.GameView;

/**
 * 过关或失败时的对话框：下一关、重玩、回到菜单
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	private weLooksActivity context;
	private GameView gameView;
	private String message;
	private int time;

	public MyDialog(weLooksActivity context, GameView gameView, String message, int time) {
		super(context, R.style.dialog);
		this.context = context;
		this.gameView = gameView;
		this.message = message;
		this.time = time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.dialog_view);
		((TextView) findViewById(R.id.text_message)).setText(message);
		((TextView) findViewById(R.id.text_time)).setText("用时：" + time + "秒");
		findViewById(R.id.next_imgbtn).setOnClickListener(this);
		findViewById(R.id.replay_imgbtn).setOnClickListener(this);
		findViewById(R.id.menu_imgbtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch closes the dialog whichever button was tapped, even one
		// whose id matches no case.
		dismiss();
		switch (v.getId()) {
		case R.id.next_imgbtn: // 下一关
			gameView.startPlay();
			break;
		case R.id.replay_imgbtn: // 重玩本关
			gameView.startPlay(GameView.GetCurClass());
			break;
		case R.id.menu_imgbtn: // 回到关卡列表
			context.quit();
			break;
		}
	}
}
