package com.selnevo.app57;

import android.support.v4.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test is a new process to the app: before its Application is created, the libraries'
 * singletons that a real process would start without (Picasso, the broadcast manager) are dropped.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
	/** Whether an application was created before: Picasso's class is not loaded before the first, and has no main looper yet. */
	private static boolean started;

	@Override
	public void onSetupApplicationState() {
		if (!started) {
			started = true;
			return;
		}
		try {
			clear(Picasso.class, "singleton");
			clear(LocalBroadcastManager.class, "mInstance");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
