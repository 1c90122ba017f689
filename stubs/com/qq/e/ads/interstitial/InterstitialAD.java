// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.qq.e.ads.interstitial;

import android.app.Activity;

/** Every interstitial that is asked for answers that there is no ad. */
public class InterstitialAD {
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(0);
		}
	}

	public void show() {
	}
}
