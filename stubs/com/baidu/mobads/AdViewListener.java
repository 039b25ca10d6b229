/*
 * Stand-in for Baidu's banner ad listener: the callbacks the app implements.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClick(JSONObject info);

	void onVideoStart();

	void onVideoFinish();

	void onVideoClickAd();

	void onVideoClickClose();

	void onVideoClickReplay();

	void onVideoError();
}
