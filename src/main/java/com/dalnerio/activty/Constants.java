/*
 * Holds the app identifier and the interstitial and banner ad position identifiers as shared
 * string constants.
 */
package com.dalnerio.activty;

public class Constants {
	public static final String APPID = "YOUR_APP_ID";

	public static final String InterstitialPosID = "YOUR_INTERSTITIAL_POS_ID";
	
	public static final String BannerPosID = "YOUR_BANNER_POS_ID";
}
