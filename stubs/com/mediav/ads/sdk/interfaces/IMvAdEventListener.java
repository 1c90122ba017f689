// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.mediav.ads.sdk.interfaces;

public interface IMvAdEventListener {
	void onAdviewGotAdSucceed();

	void onAdviewGotAdFail();

	void onAdviewClicked();

	void onAdviewIntoLandpage();

	void onAdviewDismissedLandpage();

	void onAdviewClosed();

	void onAdviewDestroyed();
}
