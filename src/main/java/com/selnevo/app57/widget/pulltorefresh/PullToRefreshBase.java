/*
 * Wraps a view built by a subclass in a vertical layout between two hidden labels, and turns a
 * vertical drag at either end into a refresh callback. onInterceptTouchEvent records where a
 * gesture begins. Once the drag passes the touch slop toward an end that the mode allows and the
 * subclass reports ready, it takes the gesture over. onTouchEvent then shows the matching label on
 * release and calls the listener. The label stays visible until onRefreshComplete hides both.
 */
package com.selnevo.app57.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled down at its start (pull down) and loads more when pulled up
 * at its end (pull up); a label shows above or below it while that runs.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Which ends accept a pull: BOTH passes both checks in onInterceptTouchEvent, each PULL_FROM
	 * value passes one, and DISABLED passes neither, so no pull starts.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private float mDownY;
	/**
	 * Direction of the gesture taken over: 1 for a pull down at the start, -1 for a pull up at the
	 * end, 0 while there is none. It is reset on each ACTION_DOWN and after each release.
	 */
	private int mPulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = label(context, "正在刷新…");
		mFooter = label(context, "正在加载…");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader);
		// Height 0 with weight 1 gives the inner view all the height the two labels leave, and
		// they take none while GONE.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter);
	}

	private static TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The view is at its first row, so a pull down refreshes. */
	protected abstract boolean isReadyForPullStart();

	/** The view is at its last row, so a pull up loads more. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void onRefreshComplete() {
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPulling == 0) {
			float dy = ev.getY() - mDownY;
			// Example: with a slop of 16 px, a move 20 px below the down point, in BOTH mode with
			// the list at its first row, sets 1. A move of 10 px decides nothing, and later moves
			// are checked again.
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dy > 0 && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START) && isReadyForPullStart()) mPulling = 1;
				if (dy < 0 && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END) && isReadyForPullEnd()) mPulling = -1;
			}
		}
		// Returning true takes the rest of the gesture from the inner view, so the release reaches
		// onTouchEvent.
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && mPulling != 0) {
			if (mPulling > 0) {
				mHeader.setVisibility(VISIBLE);
				if (mListener != null) mListener.onPullDownToRefresh(this);
			} else {
				mFooter.setVisibility(VISIBLE);
				if (mListener != null) mListener.onPullUpToRefresh(this);
			}
			mPulling = 0;
		}
		return true;
	}
}
