package com.selnevo.app57.widget.jumpmenu.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/** An animation that brings a view in (shown at the end) or takes it out (hidden at the end). */
public abstract class InOutAnimation extends AnimationSet {
	public enum Direction {
		IN, OUT
	}

	public InOutAnimation(final Direction direction, long duration, final View view) {
		super(true);
		setDuration(duration);
		addAnimations(direction, view);
		view.setVisibility(View.VISIBLE);
		setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(direction == Direction.IN ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	protected abstract void addAnimations(Direction direction, View view);
}
