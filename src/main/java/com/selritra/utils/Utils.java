/*
 * Holds process-wide static state and helpers for the floating ad feature. startFloatADService
 * saves the target package, starts FloatADService once and keeps a click callback. The service
 * polls the icon and big-ad flags here on every tick. Foreground detection reads the top activity
 * of the most recent running task and checks its package against the launchers that answer the
 * HOME intent. The class also offers a calendar-day difference and a process exit.
 */
package com.selritra.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.selritra.service.FloatADService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * Polled by FloatADService; while it is true the service never creates the floating window.
     */
    private static boolean isShowBigAdActivity = false;

    /**
     * 用于判断悬浮窗服务是否已经开启
     */
    private static boolean isStartService = false;

    /**
     * 悬浮图标是否显示
     */
    private static boolean isShowIcon = true;

    private static final int TIMEMILLIS_OF_DAY = 24 * 60 * 60 * 1000;

    /**
     * Set only by a startFloatADService call that passes the guard; closeFloatADService builds its
     * Intent from it, so calling close before any start passes a null context.
     */
    private static Context mContext;

    public static void startFloatADService(Context context, String packageName,
            FloatViewClick onClick) {
        // While the flag is set, later calls are ignored, including a new package name or
        // callback, until closeFloatADService clears it.
        if (!isStartService) {
            mContext = context;
            // Saved before startService so that the service's onStartCommand can read it.
            SharedPerferencesUtils.saveGamePackageNmae(mContext, packageName);
            Intent intent = new Intent(mContext, FloatADService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startService(intent);
            setStartService(true);
            viewClick = onClick;

        }
    }

    public static void closeFloatADService() {
        Intent intent = new Intent(mContext, FloatADService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.stopService(intent);
        isStartService = false;
    }

    public static boolean isStartService() {
        return isStartService;
    }

    public static void setStartService(boolean b) {
        isStartService = b;
    }

    public static String getPackgeName(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first entry of a task list asked for one element; an empty list throws
        // IndexOutOfBoundsException.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getPackageName();
    }

    /**
     * 判断当前界面是否是桌面
     */
    public static boolean isHome(Context context) {
        List<String> homes = getHomes(context);
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return homes
                .contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * 获得属于桌面的应用的应用包名称
     */
    public static List<String> getHomes(Context context) {
        // Collects the package of each activity that resolves ACTION_MAIN with CATEGORY_HOME;
        // duplicates are harmless because isHome only calls contains.
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static void exitApp() {

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Whole calendar days from time2's day to time1's day in local time. For example, time1 on the
     * 3rd at 01:00 and time2 on the 1st at 23:00 give midnights 48 h apart, so the result is 2.
     * The result is negative when time1 falls on an earlier day.
     */
    public static int getDays(long time1, long time2) {

        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        // 取两个时间当天的零点再相减
        Date day1 = new Date(date1.getYear(), date1.getMonth(), date1.getDate());
        Date day2 = new Date(date2.getYear(), date2.getMonth(), date2.getDate());
        return (int) ((day1.getTime() - day2.getTime()) / TIMEMILLIS_OF_DAY);
    }

    public static boolean isShowBigAdActivity() {
        return isShowBigAdActivity;
    }

    public static void setShowBigAdActivity(boolean isShowBigAdActivity) {
        Utils.isShowBigAdActivity = isShowBigAdActivity;
    }

    public static boolean isShowIcon() {
        return isShowIcon;
    }

    public static void setShowIcon(boolean isShowIcon) {
        Utils.isShowIcon = isShowIcon;
    }

    /**
     * Set together with the service start and null until then, so callers of getViewClick must
     * check for null.
     */
    private static FloatViewClick viewClick;

    public interface FloatViewClick {
        public void onViewClick();
    }

    public static FloatViewClick getViewClick() {
        return viewClick;
    }

}
