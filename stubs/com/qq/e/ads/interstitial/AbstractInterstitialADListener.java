// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(int code);

	public abstract void onADReceive();
}
