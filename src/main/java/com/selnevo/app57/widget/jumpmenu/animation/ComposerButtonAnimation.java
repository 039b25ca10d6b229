package com.selnevo.app57.widget.jumpmenu.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/** The left menu's composer buttons: they slide in from the left, or slide out to it. */
public class ComposerButtonAnimation extends InOutAnimation {
	public static final int DURATION = 300;

	public ComposerButtonAnimation(Direction direction, long duration, View view) {
		super(direction, duration, view);
	}

	@Override
	protected void addAnimations(Direction direction, View view) {
		float offset = -(view.getLeft() + view.getWidth());
		if (direction == Direction.IN) {
			addAnimation(new TranslateAnimation(offset, 0, 0, 0));
			addAnimation(new AlphaAnimation(0, 1));
		} else {
			addAnimation(new TranslateAnimation(0, offset, 0, 0));
			addAnimation(new AlphaAnimation(1, 0));
		}
	}

	public static void startAnimations(ViewGroup composerButtonsWrapper, Direction direction) {
		startAnimationsOther(composerButtonsWrapper, direction, View.NO_ID);
	}

	/** All the buttons but the one with the given id, which stays as it is. */
	public static void startAnimationsOtherIn(ViewGroup composerButtonsWrapper, int exceptId) {
		startAnimationsOther(composerButtonsWrapper, Direction.IN, exceptId);
	}

	public static void startAnimationsOtherOut(ViewGroup composerButtonsWrapper, int exceptId) {
		startAnimationsOther(composerButtonsWrapper, Direction.OUT, exceptId);
	}

	private static void startAnimationsOther(ViewGroup wrapper, Direction direction, int exceptId) {
		for (int i = 0; i < wrapper.getChildCount(); i++) {
			View button = wrapper.getChildAt(i);
			if (button.getId() != exceptId) {
				button.startAnimation(new ComposerButtonAnimation(direction, DURATION, button));
			}
		}
	}
}
