/*
 * Wraps the Baidu mobile ads SDK. The constructor registers the app id and secret. showADBanner
 * then adds a banner view to a given layout, and showOffer loads an interstitial and shows it once
 * it is ready. The context passed in is kept for both calls, and showOffer needs it to be an
 * Activity.
 */
package com.selritra.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import org.json.JSONObject;

public class AdUtilsNew {

    Context context;

    public AdUtilsNew(Context context) {
        this.context = context;
        // The app id and the app secret are both read from the same string resource, looked up by
        // name through ResourceUtils, so that resource must exist in the host app.
        AdView.setAppSid(context,
                context.getString(ResourceUtils.getIdByName(context, "string", "baidu_ad_key")));
        AdView.setAppSec(context,
                context.getString(ResourceUtils.getIdByName(context, "string", "baidu_ad_key")));
    }

    /**
     * Shared by every banner this instance creates; all callbacks are empty, so load failures,
     * clicks and video events are ignored.
     */
    AdViewListener adViewListener = new AdViewListener() {

        @Override
        public void onAdSwitch() {
        }

        @Override
        public void onAdShow(JSONObject infos) {
        }

        @Override
        public void onAdReady(AdView adView) {
        }

        @Override
        public void onAdFailed(String reason) {
        }

        @Override
        public void onAdClick(JSONObject infos) {
        }

        @Override
        public void onVideoClickReplay() {
        }

        @Override
        public void onVideoClickClose() {
        }

        @Override
        public void onVideoClickAd() {
        }

        @Override
        public void onVideoFinish() {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoError() {
        }

    };

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public AdUtilsNew showADBanner(LinearLayout adGroup) {
        AdView adView = new AdView(context);
        adView.setListener(adViewListener);
        adGroup.addView(adView);
        return this;
    }

    public void showOffer() {
        final InterstitialAd interAd = new InterstitialAd(context);
        interAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                // Showing waits for this callback because loadAd below only starts the request;
                // the cast throws ClassCastException if the stored context is not an Activity.
                interAd.showAd((Activity) context);
            }

            /**
             * 失败。
             */
            @Override
            public void onAdFailed(String reason) {
            }

            /**
             * 展示页关闭。
             */
            @Override
            public void onAdDismissed() {
            }

            /**
             * 点击。
             */
            @Override
            public void onAdClick(InterstitialAd ad) {
            }

            @Override
            public void onAdPresent() {
            }
        });
        // 请求广告
        interAd.loadAd();
    }

}
