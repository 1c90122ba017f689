// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

/** An empty view in the banner's place; it never loads a banner. */
public class BannerView extends View {
	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
	}
}
