/*
 * Runs one game screen. onCreate starts loading an interstitial ad and picks a random background.
 * It then wires the two buttons and the GameView's timer, state and tool callbacks to this
 * activity and starts play. The view reports the remaining time, which the SeekBar stores, and
 * state changes. A win (1) saves progress and a loss (2) each post a message to the handler, which
 * shows a dialog with the elapsed time; modes 3 and 5 stop the timer. onPause and onDestroy push
 * modes 3 and 5 into the view, and the tool callbacks refresh the counter labels.
 */
package com.dalnerio.activty;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.dalnerio.utils.LookDBHelper;
import com.dalnerio.utils.gameConfig;
import com.dalnerio.utils.gameDate;
import com.dalnerio.views.GameView;
import com.dalnerio.views.OnStateToList;
import com.dalnerio.views.OnTimerToList;
import com.dalnerio.views.OnToolsChangeListener;

public class weLooksActivity extends Activity implements View.OnClickListener, OnTimerToList, OnStateToList, OnToolsChangeListener {

	private ImageButton btnRefresh, btnTip;
	private GameView gameView;

	private ImageView clock;
	private TextView textRefreshNum, textTipNum;

	private SeekBar progress;

	private MediaPlayer player;
	private MyDialog dialog;
	
	private RelativeLayout adContainer = null;
	private LookDBHelper dbs;
	private gameConfig cof;

	private gameClassActivity tt;

	BannerView bv;
	InterstitialAD iad;
	LinearLayout adLinearLayout;
	ViewGroup bannerContainer;
	private RelativeLayout rootLayout;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youxi);

		showAD();
		
		int num;
		// Math.random() is below 1, so num is 0 to 3; 1, 2 and 3 pick their own drawables and 0
		// falls to the final else, giving bg2.
		num = (int) (Math.random() * 4);
		rootLayout = (RelativeLayout) findViewById(R.id.ttt);
		if (num == 1) {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.fj2));
		} else if (num == 2) {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.fj3));
		} else if (num == 3) {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg5));
		} else {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg2));
		}

		btnRefresh = (ImageButton) findViewById(R.id.refresh_btn);
		btnTip = (ImageButton) findViewById(R.id.tip_btn);

		gameView = (GameView) findViewById(R.id.game_view);
		clock = (ImageView) findViewById(R.id.clock);
		progress = (SeekBar) findViewById(R.id.timer);

		textRefreshNum = (TextView) findViewById(R.id.text_refresh_num);
		textTipNum = (TextView) findViewById(R.id.text_tip_num);

		// The bar's range is the game's total time, so the handler can later derive elapsed time
		// as getTotalTime() minus the current progress.
		progress.setMax(gameView.getTotalTime());

		btnRefresh.setOnClickListener(this);
		btnTip.setOnClickListener(this);
		gameView.setTimerListener(this);
		gameView.setStateListener(this);
		gameView.setOnToolsChangedListener(this);
		GameView.initSound(this);

		Animation transIn = AnimationUtils.loadAnimation(this, R.anim.trans_in);

		gameView.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.VISIBLE);
		btnTip.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		clock.setVisibility(View.VISIBLE);
		textRefreshNum.setVisibility(View.VISIBLE);
		textTipNum.setVisibility(View.VISIBLE);

		btnRefresh.startAnimation(transIn);
		btnTip.startAnimation(transIn);
		gameView.startAnimation(transIn);
		gameView.startPlay();


		((TextView) findViewById(R.id.text_class_id)).setText("当前关卡：第" + gameClassActivity.getPlayableClass() + "关");
		((TextView) findViewById(R.id.text_pause_num)).setText("第" + GameView.classint + "关");

	}
	
	/**
	 * Creates the interstitial on the first call and returns the same instance afterwards; showAD
	 * relies on this call having set the iad field before it calls loadAD.
	 */
	private InterstitialAD getIAD() {
		if (this.iad == null) {
			this.iad = new InterstitialAD(this, Constants.APPID,
					Constants.InterstitialPosID);
		}
		return this.iad;
	}
	private void showAD() {
		// The listener is attached before loadAD, so a received ad reaches onADReceive, which
		// shows it at once.
		this.getIAD().setADListener(
				this.getInterstitialADListener());
		iad.loadAD();
	}
	
	private AbstractInterstitialADListener getInterstitialADListener() {
		return new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int arg0) {
				
			}


			@Override
			public void onADReceive() {
				iad.show();
				
			}
		};
	}

	/**
	 * Builds a banner with a refresh setting of 30 and empty callbacks, then adds it to
	 * bannerContainer, which must already be assigned when this runs.
	 */
	private void initBanner() {
		// 初始化BannerView
		// 1.context,类型Activity。
		// 2.ADSize,广告尺寸。
		// 3.appkey,应用ID。
		// 4.szAdPlacementId,广告位ID。
		bv = new BannerView(this, ADSize.BANNER, Constants.APPID,
				Constants.BannerPosID);

		bv.setRefresh(30);
		// 设置广告监听器
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int arg0) {
			}

			public void onADReceiv() {
			}
		});
		// 将adView添加到父控件中
		bannerContainer.addView(bv);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gameView.setMode(3); // 设置游戏为暂停模式
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.setMode(5); // 设置游戏为销毁模式
	}

	/*
	 * 当按钮被单击时触发
	 */
	@Override
	public void onClick(View view) {

		// Both buttons first shake with the same animation and then hand the action to the game
		// view.
		switch (view.getId()) {
		case R.id.refresh_btn: // 点击重新洗牌按扭
			Animation refreshShake = AnimationUtils.loadAnimation(this, R.anim.shake);
			btnRefresh.startAnimation(refreshShake);

			gameView.refreshChange();
			break;

		case R.id.tip_btn: // 点击提示按钮
			Animation tipShake = AnimationUtils.loadAnimation(this, R.anim.shake);
			btnTip.startAnimation(tipShake);
			gameView.autoClear();
			break;
		}

	}

	/**
	 * 当时间改变时，将剩余时间在进度条中显示
	 */
	@Override
	public void onTimer(int leftTime) {
		Log.i("onTimer", leftTime + "");
		// The bar doubles as the record of remaining time that the handler reads when a round
		// ends.
		progress.setProgress(leftTime);
	}

	/**
	 * 当游戏进入不同的模式时，在此方法中将得到触发
	 */
	@Override
	public void OnStateChanged(int stateMode) {
		// Modes other than 1, 2, 3 and 5 are ignored.
		switch (stateMode) {

		/**
		 * 过关模式
		 */
		case 1: {
			// A new helper is created on each win and stores GameView.GetCurClass() under its key
			// before the win dialog is queued.
			dbs = new LookDBHelper(this);
			dbs.update("bbbzwl1", GameView.GetCurClass());
			// Dialogs are built in handleMessage rather than here; the handler was created with
			// the activity, so it runs them on that thread's looper.
			handler.sendEmptyMessage(0);

		}
			break;
		/**
		 * 失败模式
		 */
		case 2:
			handler.sendEmptyMessage(1);
			break;
		/**
		 * 销毁模式
		 */
		case 5:
			gameView.stopTimer();
			break;
		/**
		 * 暂停模式
		 */
		case 3:
			gameView.stopTimer();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The last argument is the elapsed time: with a total of 100 and 40 left on the
				// bar, 60 is passed.
				dialog = new MyDialog(weLooksActivity.this, gameView, "你赢拉！继续进行下一关吧", gameView.getTotalTime() - progress.getProgress());
				dialog.show();
				break;
			case 1:
				dialog = new MyDialog(weLooksActivity.this, gameView, "你输拉！", gameView.getTotalTime() - progress.getProgress());
				dialog.show();
				break;
			}
		}

	};

	@Override
	public void onRefreshChanged(int refreshNum) {
		// The label reads the count from the game view, not from the refreshNum argument, and
		// every call also increments the shared gameDate.counts.
		textRefreshNum.setText("" + gameView.getRefreshNum());
		gameDate.counts++;
		((TextView) findViewById(R.id.text_class_id)).setText("当前关卡：第" + GameView.GetCurClass() + "关");
		((TextView) findViewById(R.id.text_pause_num)).setText("第" + GameView.classint + "关");

		// Once classint passes 50, for example at 51, the class label set just above is replaced
		// with the completion message.
		if (GameView.classint > 50) {
			((TextView) findViewById(R.id.text_class_id)).setText("恭喜你通全关了,从新开始八!");
		}
	}

	@Override
	public void onTipChanged(int tipNum) {
		// Like the refresh label, the tip count comes from the game view rather than from the
		// tipNum argument.
		textTipNum.setText("" + gameView.getTipNum());
	}

	/**
	 * Updates only the class label from GameView.GetCurClass(); the mClassCount argument is not
	 * read.
	 */
	public void onClassChanged(int mClassCount) {

		((TextView) findViewById(R.id.text_class_id)).setText("当前关卡：第" + GameView.GetCurClass() + "关");
	}

	public void quit() {
		finish();
	}





}
