/*
 * Keeps at most one floating icon overlay on screen, using static state shared by every caller.
 * createSmallWindow builds the window layout params once, attaches a new FloatIconView and hands
 * it that same params object so the view can move its own window. removeSmallWindow detaches the
 * view and clears the reference, so the next create builds a fresh view. The WindowManager is
 * fetched lazily from the first context passed and then reused.
 */
package com.selritra.wedgit;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.selritra.utils.ResourceUtils;
import com.selritra.utils.SharedPerferencesUtils;

public class CustomWindowManager {
	/**
	 * Non-null from creation until removeSmallWindow; both showing checks and the create guard
	 * rely on this.
	 */
	private static FloatIconView floatSmallView;
	/**
	 * Built once and kept across remove and create. FloatIconView writes drag positions and
	 * LEFT|TOP gravity into this same object, so a re-created icon reappears where the last one
	 * was dropped rather than at the top right.
	 */
	private static WindowManager.LayoutParams smallViewParams;
	private static WindowManager mWindowManager;
	public static boolean isSmallExist = false;

	/**
	 * 创建一个小悬浮窗。初始位置为屏幕的右上角。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createSmallWindow(Context context, boolean isAD) {
		WindowManager windowManager = getWindowManager(context);
		// Makes repeated calls no-ops while an icon is attached.
		if (floatSmallView == null) {
			floatSmallView = new FloatIconView(context);
			// The width and height read below are the static fields that the FloatIconView
			// constructor on the previous line has just filled, so that constructor call must stay
			// before this block.
			if (smallViewParams == null) {
				smallViewParams = new WindowManager.LayoutParams();
				// 设置window type
				smallViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				// 设置图片格式，效果为背景透明
				smallViewParams.format = PixelFormat.RGBA_8888;
				// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
				smallViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// 调整悬浮窗显示的停靠位置为（右上角）
				smallViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
				// 设置宽高及x、y初始值
				smallViewParams.width = FloatIconView.viewWidth;
				smallViewParams.height = FloatIconView.viewHeight;
				// With RIGHT gravity, x 0 puts the icon flush against the right edge, and y sits
				// 50 dp below the top.
				smallViewParams.x = 0;
				smallViewParams.y = ResourceUtils.DipToPixels(context, 50);
			}
			// The params must be set before addView so the view's drag handler updates the live
			// window layout.
			floatSmallView.setParams(smallViewParams);
			windowManager.addView(floatSmallView, smallViewParams);
			// The flag is cleared only after the view is built, so only the first icon ever shows
			// its info view, since the constructor reads this flag.
			SharedPerferencesUtils.setFirstCreateSuspension(context, false);
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeSmallWindow(Context context) {
		if (floatSmallView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(floatSmallView);
			// Clearing the reference lets a later createSmallWindow add a new view.
			floatSmallView = null;
		}
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Cached from whichever context arrives first and used for every later add and remove.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 判断小悬浮窗是否显示到桌面了。
	 * 
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		// Same check as isFloatViewShowing below.
		return floatSmallView != null;
	}

	/**
	 * 判断是否有悬浮窗显示
	 */
	public static boolean isFloatViewShowing() {
		return  floatSmallView != null;
	}

}
