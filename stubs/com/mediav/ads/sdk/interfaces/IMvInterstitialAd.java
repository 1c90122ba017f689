// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.mediav.ads.sdk.interfaces;

public interface IMvInterstitialAd {
	void setAdEventListener(IMvAdEventListener listener);
}
