package com.selnevo.app57.widget.dragsortlistView;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Starts a drag when a row's drag handle is touched (ON_DOWN) or moved (ON_DRAG). */
public class DragSortController implements DragSortListView.FloatViewManager, View.OnTouchListener {
	public static final int ON_DOWN = 0;
	public static final int ON_DRAG = 1;

	private final DragSortListView mListView;
	private int mDragHandleId;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private int mBackgroundColor;
	private int mCandidate = DragSortListView.INVALID_POSITION;
	private float mDownY;

	public DragSortController(DragSortListView listView) {
		mListView = listView;
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	/** Rows are never removed by a drag here: the list has no remove listener. */
	public void setRemoveEnabled(boolean enabled) {
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mCandidate = onHandle(x, y);
			if (mDragInitMode == ON_DOWN) startDrag();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) startDrag();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCandidate = DragSortListView.INVALID_POSITION;
			if (mListView.isDragging()) {
				mListView.stopDrag(mListView.pointToPosition(x, y));
				return true;
			}
			break;
		}
		return mListView.isDragging();
	}

	private void startDrag() {
		if (mSortEnabled && !mListView.isDragging() && mCandidate != DragSortListView.INVALID_POSITION) {
			mListView.startDrag(mCandidate);
		}
	}

	/** The position of the row whose visible drag handle is under the point, or INVALID_POSITION. */
	private int onHandle(int x, int y) {
		int position = mListView.pointToPosition(x, y);
		if (position == DragSortListView.INVALID_POSITION) return position;
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(mDragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) return DragSortListView.INVALID_POSITION;
		Rect hit = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		for (View v = handle; v != row; v = (View) v.getParent()) hit.offset(v.getLeft(), v.getTop());
		hit.offset(row.getLeft(), row.getTop());
		return hit.contains(x, y) ? position : DragSortListView.INVALID_POSITION;
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		if (row != null) {
			row.setAlpha(0.5f);
			row.setBackgroundColor(mBackgroundColor);
		}
		return row;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		if (floatView != null) floatView.setAlpha(1f);
	}
}
