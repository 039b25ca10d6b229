/*
 * Stand-in for Baidu's interstitial ad (no ad service here): loading reports that no ad came.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) listener.onAdFailed("no ad service");
	}

	public void showAd(Activity activity) {
	}
}
