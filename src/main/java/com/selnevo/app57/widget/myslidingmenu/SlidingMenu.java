package com.selnevo.app57.widget.myslidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The content above two menus behind it: the left menu shows when the content slides right, the
 * secondary (right) menu when it slides left. The listeners get the page that is now in front:
 * 0 the left menu, 1 the content, 2 the right menu.
 */
public class SlidingMenu extends RelativeLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened(int current);
	}

	public interface OnClosedListener {
		void onClosed(int current);
	}

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;
	private int mMode = LEFT;
	private int mBehindOffset;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mCurrent = 1;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	private float mDownX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		mMenu.setVisibility(View.INVISIBLE);
		mSecondaryMenu.setVisibility(View.INVISIBLE);
		LayoutParams right = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		right.addRule(ALIGN_PARENT_RIGHT);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondaryMenu, right);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		mSecondaryMenu.addView(LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, false));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** The menus stay where they are while the content slides: the scale is always 0 here. */
	public void setBehindScrollScale(float scale) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mCurrent == 0 || mCurrent == 2;
	}

	public boolean isSecondaryMenuShowing() {
		return mCurrent == 2;
	}

	public void showMenu(boolean animate) {
		if (mMode != RIGHT) show(0, animate);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mMode != LEFT) show(2, animate);
	}

	public void showContent(boolean animate) {
		show(1, animate);
	}

	public void toggle() {
		if (isMenuShowing()) showContent(true);
		else showMenu(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset;
		mMenu.getLayoutParams().width = menuWidth;
		mSecondaryMenu.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void show(int page, boolean animate) {
		int menuWidth = getWidth() - mBehindOffset;
		float x = page == 0 ? menuWidth : page == 2 ? -menuWidth : 0;
		mMenu.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
		mSecondaryMenu.setVisibility(page == 2 ? View.VISIBLE : View.INVISIBLE);
		mContent.setAlpha(page != 1 && mFadeEnabled ? 1 - mFadeDegree : 1);
		if (animate) mContent.animate().translationX(x);
		else mContent.setTranslationX(x);
		if (page == mCurrent) return;
		mCurrent = page;
		if (page == 1) {
			if (mClosedListener != null) mClosedListener.onClosed(page);
		} else if (mOpenedListener != null) {
			mOpenedListener.onOpened(page);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDragging = false;
			// a touch on the content beside an open menu closes it
			return isMenuShowing() && onContent(mDownX);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchModeAbove != TOUCHMODE_NONE
				&& Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			mDragging = mTouchModeAbove == TOUCHMODE_FULLSCREEN || isMenuShowing()
					|| mDownX < mBehindOffset || mDownX > getWidth() - mBehindOffset;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			float dx = ev.getX() - mDownX;
			if (!mDragging) {
				showContent(true);
			} else if (dx > 0) {
				if (mCurrent == 2) showContent(true);
				else showMenu(true);
			} else if (mCurrent == 0) {
				showContent(true);
			} else {
				showSecondaryMenu(true);
			}
			mDragging = false;
		}
		return true;
	}

	private boolean onContent(float x) {
		return x >= mContent.getLeft() + mContent.getTranslationX() && x <= mContent.getRight() + mContent.getTranslationX();
	}
}
