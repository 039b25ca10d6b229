/*
 * Persists values the floating ad feature shares across components and restarts: the monitored
 * game package, a first-creation flag, ad and forum URLs, a header message and its link, an
 * ad-shown flag, and a push time and push flag. Each value lives in its own private preferences
 * file whose name equals its key, so the setter and getter of a pair must use the same constant.
 * Setters write with commit, which blocks until the value is stored, so a following read sees it.
 * For example, FloatADService reads the package name right after Utils saves it.
 */
package com.selritra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPerferencesUtils {

    /**
     * Saved by Utils.startFloatADService before the service starts and read back by
     * FloatADService.onStartCommand.
     */
    private static final String GAME_PACKAGE_NAME = "game_package_name";
    private static final String FIRST_CREATE_SUSPENSION = "first_create_suspension";
    private static final String IS_SHOW_AD = "is_show_ad";
    private static final String AD_URL = "ad_url";
    private static final String BBS_URL = "bbs_url";
    private static final String HEAD_MESSAGE = "head_message";
    private static final String HEAD_MESSAGE_URL = "head_message_url";
    private static final String HAS_SHOW_AD = "show_ad";
    private static final String PUSH_TIME = "push_time";
    private static final String PUSH_SHOW = "push_show";

    /**
     * Passing null to putString removes the key, so getPackageName then returns null again.
     */
    public static void saveGamePackageNmae(Context context, String packageName) {
        SharedPreferences mPreferences = context.getSharedPreferences(GAME_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(GAME_PACKAGE_NAME, packageName);
        editor.commit();
    }

    /**
     * Returns null when nothing was saved; FloatADService treats null and empty alike and keeps
     * its previous target.
     */
    public static String getPackageName(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(GAME_PACKAGE_NAME,
                Context.MODE_PRIVATE);
        return mPreferences.getString(GAME_PACKAGE_NAME, null);
    }

    public static void setFirstCreateSuspension(Context context, boolean flag) {
        SharedPreferences mPreferences = context.getSharedPreferences(FIRST_CREATE_SUSPENSION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(FIRST_CREATE_SUSPENSION, flag);
        editor.commit();
    }

    /**
     * Defaults to true, so it reports a first creation until setFirstCreateSuspension(context,
     * false) has been stored.
     */
    public static boolean getIsFirstCreateSuspension(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(FIRST_CREATE_SUSPENSION,
                Context.MODE_PRIVATE);
        return mPreferences.getBoolean(FIRST_CREATE_SUSPENSION, true);
    }

    public static void setShowAd(Context context, boolean flag) {
        SharedPreferences mPreferences = context.getSharedPreferences(IS_SHOW_AD,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(IS_SHOW_AD, flag);
        editor.commit();
    }

    /**
     * Defaults to false: ads stay off until setShowAd stores true.
     */
    public static boolean isShowAd(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(IS_SHOW_AD,
                Context.MODE_PRIVATE);
        return mPreferences.getBoolean(IS_SHOW_AD, false);
    }

    public static void setAdUrl(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences(AD_URL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(AD_URL, url);
        editor.commit();
    }

    /**
     * Null until a URL is saved, so callers must handle the missing case.
     */
    public static String getAdUrl(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(AD_URL, Context.MODE_PRIVATE);
        return mPreferences.getString(AD_URL, null);
    }

    public static void setBBSUrl(Context context, String url) {
        SharedPreferences mPreferences = context.getSharedPreferences(BBS_URL,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(BBS_URL, url);
        editor.commit();
    }

    /**
     * Like the other string getters here, it returns null until a value is stored.
     */
    public static String getBBSUrl(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(BBS_URL,
                Context.MODE_PRIVATE);

        return mPreferences.getString(BBS_URL, null);
    }

    public static void setHeadMessage(Context context, String message) {
        SharedPreferences mPreferences = context.getSharedPreferences(HEAD_MESSAGE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(HEAD_MESSAGE, message);
        editor.commit();
    }

    /**
     * Null until setHeadMessage has stored a message.
     */
    public static String getHeadMessage(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(HEAD_MESSAGE,
                Context.MODE_PRIVATE);
        return mPreferences.getString(HEAD_MESSAGE, null);
    }

    public static void setHeadMessageUrl(Context context, String message) {
        SharedPreferences mPreferences = context.getSharedPreferences(HEAD_MESSAGE_URL,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(HEAD_MESSAGE_URL, message);
        editor.commit();
    }

    /**
     * The link is stored separately from the message, so either can be set without the other; null
     * until set.
     */
    public static String getHeadMessageUrl(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(HEAD_MESSAGE_URL,
                Context.MODE_PRIVATE);
        return mPreferences.getString(HEAD_MESSAGE_URL, null);
    }

    public static void setHasShowAd(Context context, boolean flag) {
        SharedPreferences mPreferences = context.getSharedPreferences(HAS_SHOW_AD,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(HAS_SHOW_AD, flag);
        editor.commit();
    }

    /**
     * Defaults to false, meaning no ad is recorded as shown yet.
     */
    public static boolean getHasShowAd(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(HAS_SHOW_AD,
                Context.MODE_PRIVATE);
        return mPreferences.getBoolean(HAS_SHOW_AD, false);
    }

    /**
     * Stores the long as given under its own file; getShowTime is the matching reader.
     */
    public static void setShowPushTime(Context context, long time) {
        SharedPreferences mPreferences = context.getSharedPreferences(PUSH_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PUSH_TIME, time);
        editor.commit();
    }

    /**
     * Returns 0L when nothing was stored, which cannot be told apart from a stored 0.
     */
    public static long getShowTime(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(PUSH_TIME,
                Context.MODE_PRIVATE);
        return mPreferences.getLong(PUSH_TIME, 0L);
    }

    public static void setPushShow(Context context, boolean flag) {
        SharedPreferences mPreferences = context.getSharedPreferences(PUSH_SHOW,
                Context.MODE_PRIVATE);
        // Same synchronous commit as the other setters, written as one chained expression.
        mPreferences.edit().putBoolean(PUSH_SHOW, flag).commit();
    }

    public static boolean getPushShow(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences(PUSH_SHOW,
                Context.MODE_PRIVATE);
        // Defaults to false until setPushShow stores true.
        return mPreferences.getBoolean(PUSH_SHOW, false);
    }
}
