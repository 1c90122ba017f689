/*
 * Shows a grid of 80 numbered level buttons, lets the player open the next playable level, and
 * offers an in-app update flow. onCreate loads an interstitial ad, seeds the progress row in the
 * database and builds the grid in rows of four, and onResume restyles the buttons up to the stored
 * level. The update path runs from doNewVersionUpdate into downFile, which on a worker thread
 * writes the package, compares its signature with the installed app's and calls down. down then
 * messages handler, which closes the progress dialog and starts the installer through update. pd
 * is shared across these steps and must be created before downFile runs, and getServerVer fills
 * the version fields that doNewVersionUpdate displays.
 */
package com.dalnerio.activty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvAdEventListener;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;
import com.dalnerio.utils.LookDBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class gameClassActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled by getServerVer and shown by doNewVersionUpdate; they stay empty and -1 until a fetch
	 * succeeds.
	 */
	String newVerName = "";
	int newVerCode = -1;
	/**
	 * File name under the external files directory; download, signature check and install must all
	 * use the same name.
	 */
	String UPDATE_SERVERAPK = "app-49180.apk";
	/**
	 * Created in doNewVersionUpdate's button handler, then shown by downFile and closed by the
	 * error path or by handler.
	 */
	ProgressDialog pd = null;
	int pointtotal;
	/**
	 * Static so getPlayableClass can read progress without an instance; onCreate and every onClick
	 * replace it.
	 */
	static LookDBHelper myHelper;
	// 声明LocationManager
	private LocationManager locationManager;

	/**
	 * Must be a multiple of four, since CreateUI builds mViewCount / 4 full rows; 80 gives 20
	 * rows.
	 */
	private int mViewCount = 80;
	/**
	 * Next free slot in mItemLayouts, advanced once per InitItem call.
	 */
	private int mIndex = 0;
	private RelativeLayout[] mItemLayouts = new RelativeLayout[mViewCount];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_class);
		// The ad's listener callbacks are all empty, so ad events change nothing here.
		interstitialAd = Mvad.showInterstitial(this, "YOUR_AD_SLOT_ID", false); 
		interstitialAd.setAdEventListener(new IMvAdEventListener() {
			@Override
			public void onAdviewGotAdSucceed() {
			}

			@Override
			public void onAdviewGotAdFail() {
			}

			@Override
			public void onAdviewClicked() {
			}

			@Override
			public void onAdviewIntoLandpage() {
			}

			@Override
			public void onAdviewDismissedLandpage() {
			}

			@Override
			public void onAdviewClosed() {
			}

			@Override
			public void onAdviewDestroyed() {
			}

		});
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		myHelper = new LookDBHelper(this);
		// 若表中没有记录则插入初始数据
		insertInitialData(myHelper);
		CreateUI();
	}

	/**
	 * Works through a fresh helper rather than the argument, and inserts the row at level 0 only
	 * when queryData reports it missing, so later launches keep the stored progress.
	 */
	public void insertInitialData(LookDBHelper myHelper) {
		LookDBHelper helper = new LookDBHelper(
				gameClassActivity.this);
		SQLiteDatabase db = helper.getWritableDatabase();
		String name = "bbbzwl1";
		boolean findIt = helper.queryData(name);
		if (!findIt) {
			db.execSQL("insert into lookx_info(name,level) values('bbbzwl1',0)");
		}
		db.close();
	}

	private void CreateUI() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Each item is as tall as a quarter of the screen width; a 720-pixel-wide screen gives
		// 180-pixel items.
		int itemWidth = width / 4;
		// 布局
		LinearLayout columnLayout = (LinearLayout) findViewById(R.id.layout1);

		LinearLayout.LayoutParams rowParams_FillWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Wrap-content width with weight 1 splits each row's width equally among its four items.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, itemWidth

				, 1);

		int rowCount = mViewCount / 4; // 4列
		// 行
		for (int j = 0; j < rowCount; j++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setLayoutParams(rowParams_FillWW);
			// 水平排列
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// 添加四个内容项
			RelativeLayout item1 = (RelativeLayout) inflater.inflate(
					R.layout.look_class_item, null);
			rowLayout.addView(item1, itemParams);
			InitItem(item1);

			RelativeLayout item2 = (RelativeLayout) inflater.inflate(
					R.layout.look_class_item, null);
			rowLayout.addView(item2, itemParams);
			InitItem(item2);

			RelativeLayout item3 = (RelativeLayout) inflater.inflate(
					R.layout.look_class_item, null);
			rowLayout.addView(item3, itemParams);
			InitItem(item3);

			RelativeLayout item4 = (RelativeLayout) inflater.inflate(
					R.layout.look_class_item, null);
			rowLayout.addView(item4, itemParams);
			InitItem(item4);
			columnLayout.addView(rowLayout);
		}
	}

	private void InitItem(RelativeLayout item) {
		// Stores the item and then increments, so tags are one-based: the first button is stored
		// at index 0 with tag 1.
		mItemLayouts[mIndex++] = item;
		Button btn = (Button) item.findViewById(R.id.btnClass);
		btn.setTag(mIndex);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the button whose tag equals the stored level plus one opens weLooksActivity; with
		// level 2 stored, only button 3 responds.
		int tag = (Integer) v.getTag();
		myHelper = new LookDBHelper(gameClassActivity.this);
		if (tag == (myHelper.chaxun("bbbzwl1") + 1)) {
			startActivity(new Intent(gameClassActivity.this, weLooksActivity.class));
		}
	}

	/**
	 * i is zero-based. The button at the stored level turns red with its own background, lower
	 * ones get the mzd background in blue, and every label reads i + 1.
	 */
	private void UpdateClassButton(int i) {
		Button btn = (Button) mItemLayouts[i].findViewById(R.id.btnClass);
		TextView tv = (TextView) mItemLayouts[i].findViewById(R.id.tvClass);
		if (i == myHelper.chaxun("bbbzwl1")) {
			btn.setTextColor(Color.RED);
			btn.setTextSize(30);
			btn.setText(String.valueOf(i + 1));
		} else {
			btn.setBackgroundResource(R.drawable.mzd);
			btn.setTextColor(Color.BLUE);
			btn.setTextSize(30);
			btn.setText(String.valueOf(i + 1));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Styles indexes 0 through j inclusive, so level 2 restyles buttons 1 to 3; running on
		// each resume shows progress made in another screen.
		int j = myHelper.chaxun("bbbzwl1");
		for (int i = 0; i < j + 1; i++) {
			UpdateClassButton(i);
		}
	}

	/**
	 * Needs onCreate to have set myHelper first; returns the one-based number of the next playable
	 * level.
	 */
	public static int getPlayableClass() {
		return myHelper.chaxun("bbbzwl1") + 1;
	}

	// 应用版本号
	public int getVerCode(Context context) {
		int verCode = -1;
		try {
			// Stays -1 and logs the error if the package lookup fails.
			verCode = context.getPackageManager().getPackageInfo(
					"com.dalnerio.activty", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本号获取异常", e.getMessage());
		}
		return verCode;
	}

	// 应用版本名称
	public String getVerName(Context context) {
		String verName = "";
		try {
			// Stays empty and logs the error if the package lookup fails.
			verName = context.getPackageManager().getPackageInfo(
					"com.dalnerio.activty", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("版本名称获取异常", e.getMessage());
		}
		return verName;
	}

	// 获取服务器端版本信息
	public boolean getServerVer() {
		try {
			// Parses the first response line as a JSON array and reads verCode and verName from
			// its first object; any exception returns false and leaves the earlier values.
			String verPath = "https://static.youmi.net/files/app/80/app-49180.apk";
			URL url = new URL(verPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			conn.connect();
			InputStreamReader isr = new InputStreamReader(
					conn.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String verJson = br.readLine();
			JSONArray array = new JSONArray(verJson);
			JSONObject obj = array.getJSONObject(0);
			newVerCode = Integer.parseInt(obj.getString("verCode"));
			newVerName = obj.getString("verName");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Shows the current version, and its OK button finishes the activity.
	 */
	public void notNewVersionUpdate() {
		int verCode = this.getVerCode(this);
		String verName = this.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新");
		Dialog dialog = new AlertDialog.Builder(gameClassActivity.this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * The message combines the installed version with the newVerName and newVerCode values set by
	 * getServerVer.
	 */
	public void doNewVersionUpdate() {
		int verCode = this.getVerCode(this);
		String verName = this.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append(",发现版本：");
		sb.append(newVerName);
		sb.append(" Code:");
		sb.append(newVerCode);
		sb.append(",是否更新");
		Dialog dialog = new AlertDialog.Builder(gameClassActivity.this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is built here because downFile shows it straight
								// away.
								pd = new ProgressDialog(gameClassActivity.this);
								pd.setTitle("正在下载");
								pd.setMessage("请稍后。。。");
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								downFile("https://static.youmi.net/files/app/80/app-49180.apk");
							}

						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	// 下载新版本
	public void downFile(final String url) {
		// Shows the dialog on the calling thread, then moves the network and file work to a new
		// thread.
		pd.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								getExternalFilesDir(null),
								UPDATE_SERVERAPK);
						fileOutputStream = new FileOutputStream(file);
						// Copies the response in 1 KB chunks until read returns -1.
						byte[] b = new byte[1024];
						int len = -1;
						int count = 0;
						while ((len = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, len);
							count += len;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// 只安装与本应用签名相同的安装包
					PackageManager pm = getPackageManager();
					// Compares the installed app's signature array with the downloaded archive's;
					// a mismatch throws, so the catch below runs and no install starts.
					if (!Arrays.equals(pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures,
							pm.getPackageArchiveInfo(new File(getExternalFilesDir(null), UPDATE_SERVERAPK).getPath(), PackageManager.GET_SIGNATURES).signatures)) {
						throw new SecurityException("安装包签名不符");
					}
					down();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the download or the signature check ends here, with the
					// dialog dismissed and update never called.
					pd.dismiss();
				}
			}
		}.start();
	}

	// 下载完成后
	public void down() {
		// Sends an empty message so the rest runs in handler rather than on the download thread.
		new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Tied to the looper of the thread that builds the activity; it cancels pd before opening the
	 * installer.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.cancel();
			update();
		}
	};

	// 安装
	public void update() {
		// The file URI with the package-archive MIME type lets the system package installer handle
		// the view request.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(
						getExternalFilesDir(null), UPDATE_SERVERAPK)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Holds the interstitial created in onCreate; no other method reads it.
	 */
	private IMvInterstitialAd interstitialAd = null;
}
