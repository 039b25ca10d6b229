/*
 * Stand-in for Baidu's interstitial ad listener: the callbacks the app implements.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdClick(InterstitialAd ad);
}
