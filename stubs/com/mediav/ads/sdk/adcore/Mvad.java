// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.mediav.ads.sdk.adcore;

import android.app.Activity;

import com.mediav.ads.sdk.interfaces.IMvAdEventListener;
import com.mediav.ads.sdk.interfaces.IMvInterstitialAd;

public class Mvad {
	/** Answers each listener that is set that there is no ad. */
	public static IMvInterstitialAd showInterstitial(Activity activity, String adSlotId, boolean debug) {
		return new IMvInterstitialAd() {
			@Override
			public void setAdEventListener(IMvAdEventListener listener) {
				listener.onAdviewGotAdFail();
			}
		};
	}
}
