package com.selnevo.app57;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Drives the app under Robolectric as a user would: activities as the app starts them, the main looper run. */
public class Run {

	/** Runs the main looper (and the clock) until the condition holds, at most ten seconds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The next activity the given one started, created and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the activity to start one of the given type and opens it. */
	public static <T extends Activity> T waitNext(final Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(from).peekNextStartedActivity();
				return started[0] != null;
			}
		});
		return next(from, type);
	}
}
