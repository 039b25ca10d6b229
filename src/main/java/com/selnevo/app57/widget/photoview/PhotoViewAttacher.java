/*
 * Lets the user zoom and pan a picture shown in an ImageView, using two matrices composed into the
 * one the view draws with. mBaseMatrix fits the drawable into the view and mSuppMatrix holds the
 * user's zoom and pan; apply() multiplies them into mDrawMatrix and sets that on the view. Every
 * touch goes to a pinch detector and a gesture detector: a pinch scales, a double tap toggles
 * zoom, a drag translates and a confirmed single tap goes to the listener. update() must run after
 * the drawable or the view's size changes, so the fit is redone.
 */
package com.selnevo.app57.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms an ImageView: the picture fits the view, a pinch or a double tap zooms it, a drag moves
 * it, and a single tap is reported with the point tapped.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
	/**
	 * Limits pinching only; a double tap reaches 2x without checking it.
	 */
	private static final float MAX_SCALE = 3f;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles the zoom: from supp scale 1 a double tap gives 2, centred on the tap;
				// from 2 it resets to the fitted picture.
				if (getScale() > 1f) mSuppMatrix.reset();
				else mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector gives the distance as previous minus current position, so
				// negating it moves the picture with the finger; panning is not bounded by the
				// picture's edges.
				mSuppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale() * factor;
				// A step that would leave 1..3 is dropped, not clamped: at 2.8 a factor of 1.2
				// gives 3.36, so nothing changes.
				if (scale >= 1f && scale <= MAX_SCALE) {
					mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					apply();
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	/** Fits a new picture to the view, centred, and drops the zoom. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Before layout (width 0), or for a drawable without a size, the base stays identity and
		// the picture draws unscaled at the top left.
		if (d != null && d.getIntrinsicWidth() > 0 && mImageView.getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Only the user's zoom is read, not the fit; this is uniform because every postScale uses
		// equal factors.
		return values[Matrix.MSCALE_X];
	}

	private void apply() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/** Where the picture is drawn in the view, or null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) return null;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Uses the matrix from the last apply(), so it is identity until the first gesture or
		// update().
		mDrawMatrix.mapRect(rect);
		return rect;
	}
}
