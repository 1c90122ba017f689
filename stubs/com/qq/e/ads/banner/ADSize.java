// Stand-in for an ad service SDK (not the real one): no network, no ad is shown.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
