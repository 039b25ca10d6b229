/*
 * Keeps a small floating window in step with the foreground app: while the stored target package
 * is on top the window is shown, and on the launcher or another app it is removed. onStartCommand
 * reads the target package saved by Utils.startFloatADService and, when mobile or Wi-Fi reports
 * connected, starts a 500 ms timer. Each tick hops to the main thread through mHandler before
 * touching CustomWindowManager. Static flags in Utils (icon visibility, big-ad screen) gate the
 * show step, and onDestroy removes the window and cancels the timer.
 */
package com.selritra.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.selritra.utils.SharedPerferencesUtils;
import com.selritra.utils.Utils;
import com.selritra.wedgit.CustomWindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatADService extends Service {

    /**
     * Static, so it outlives a single service instance; it keeps its previous value (null at
     * first) when the stored name is empty, and then no foreground package can match it.
     */
    private static String MONITOR_PACKAGE = null;
    private Timer mTimer;

    /**
     * Created while the service is constructed on the main thread, so the runnables posted from
     * the timer thread run there, where window changes are made.
     */
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (CustomWindowManager.isFloatViewShowing()) {
            CustomWindowManager.removeSmallWindow(this);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityManager connectMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // The condition reduces to "mobile connected or Wi-Fi connected"; with neither, no timer
        // starts and nothing is shown until a later start command.
        if ((mobNetInfo == null || mobNetInfo.isConnected()) && mobNetInfo != null
                || wifiNetInfo != null && wifiNetInfo.isConnected()) {
            // Keeps repeated start commands from stacking timers; only the first connected start
            // reads the package name.
            if (mTimer == null) {
                String packageName = SharedPerferencesUtils.getPackageName(this);
                if (!TextUtils.isEmpty(packageName)) {
                    MONITOR_PACKAGE = packageName;
                }
                mTimer = new Timer();
                // The first check runs at once, then every 500 ms at a fixed rate.
                mTimer.scheduleAtFixedRate(new CheckServiceTask(), 0, 500);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class CheckServiceTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String packageName = Utils.getPackgeName(FloatADService.this);
                    // On the home screen the window is removed; an empty foreground name away from
                    // the home screen leaves the window as it is.
                    if (Utils.isHome(FloatADService.this) || TextUtils.isEmpty(packageName)) {
                        if (Utils.isHome(FloatADService.this)) {
                            CustomWindowManager.removeSmallWindow(FloatADService.this);
                        }
                    } else {
                        if (packageName.equals(MONITOR_PACKAGE) && Utils.isShowIcon()) {
                            // While the big ad screen is flagged, an existing window is left in
                            // place rather than created or removed.
                            if (!Utils.isShowBigAdActivity()) {
                                CustomWindowManager.createSmallWindow(FloatADService.this, true);
                            }
                        } else {
                            CustomWindowManager.removeSmallWindow(FloatADService.this);
                        }
                    }
                }
            });
        }
    }

}
