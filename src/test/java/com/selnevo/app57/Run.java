package com.selnevo.app57;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnevo.app57.activity.BoardActivity;
import com.selnevo.app57.service.DownloadService;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selnevo.app57.volley.RequestQueue;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

	/**
	 * Runs the main looper until no load that the app started is in flight: its AsyncTasks and its
	 * thread pool idle, Picasso's downloads ended (a cancelled one runs on), every picture asked of it
	 * delivered, the download service's requests answered and nothing due on the main looper,
	 * on two checks in a row, as a pool's thread takes up a task a moment after it is handed over.
	 * Tests that start the app end with it, so that no late reply reaches the next test's screens.
	 */
	public static void settle() throws Exception {
		final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) field(ThreadPoolUtils.class, null, "POOL");
		Picasso picasso = Picasso.with(SelriTraApplication.application);
		final Map<?, ?> pictures = (Map<?, ?>) field(Picasso.class, picasso, "targetToAction");
		Object dispatcher = field(Picasso.class, picasso, "dispatcher");
		final ThreadPoolExecutor pictureLoads = (ThreadPoolExecutor) field(dispatcher.getClass(), dispatcher, "service");
		until(new Callable<Boolean>() {
			int quiet;

			@Override
			public Boolean call() throws Exception {
				boolean idle = tasks.getActiveCount() == 0 && pool.getActiveCount() == 0 && pictureLoads.getActiveCount() == 0
						&& pictures.isEmpty() && serviceRequests() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
				quiet = idle ? quiet + 1 : 0;
				return quiet == 2;
			}
		});
	}

	/** The requests that the download service's queues have taken and not yet answered. */
	private static int serviceRequests() throws Exception {
		int count = 0;
		for (String name : new String[] { "picQueue", "videoQueue", "m3u8Queue", "packageQueue" }) {
			Object queue = field(DownloadService.class, AppStart.downloadService, name);
			if (queue != null) count += ((Set<?>) field(RequestQueue.class, queue, "mCurrentRequests")).size();
		}
		return count;
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The main screen's tab, tapped; its content view once its list shows that many rows (0: no list to wait for). */
	public static View tab(BoardActivity board, int index, final int rows) throws Exception {
		((ViewGroup) board.findViewById(R.id.main_bottom)).getChildAt(index).performClick();
		final View content = ((ViewGroup) board.findViewById(R.id.content)).getChildAt(index);
		if (rows > 0) {
			until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return list(content).getAdapter().getCount() == rows;
				}
			});
		}
		return content;
	}

	/** The list of a tab's content view. */
	public static ListView list(View content) {
		return ((PullToRefreshListView) content.findViewById(R.id.content_list)).getRefreshableView();
	}

	/** Taps the right menu's item (1 to 12). */
	public static void rightItem(BoardActivity board, int item) {
		((ViewGroup) board.getSupportFragmentManager().findFragmentById(R.id.right_frame).getView().findViewById(R.id.right_menu))
				.getChildAt(item - 1).performClick();
	}

	public static void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) SelriTraApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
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
