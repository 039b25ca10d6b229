/*
 * Checks the push path and the floating ad icon from app start to shutdown. The first test reads
 * the registration that the app sends to StandIn.server() and then replays a push click as a
 * broadcast, following it through QuitActivity to a playing VideoActivity. The second test seeds
 * the stored launch count, enables Wi-Fi and then runs FloatADService by hand, because Robolectric
 * only records started services. While the service runs, inFront rewrites the running-task list
 * that the icon is checked against. The icon's tap leads to the ad wall, whose downloads are read
 * from the DownloadManager shadow, and QuitActivity with "quit" stops the service.
 */
package com.selnevo.app57.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.selnevo.app57.AppStart;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.StandIn;
import com.selritra.bean.AdBean;
import com.selritra.service.FloatADService;
import com.selritra.wedgit.CustomWindowManager;
import com.selritra.wedgit.FloatBigADActivity;
import com.selritra.wedgit.FloatIconView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

/** Push registration and messages, and the floating ad icon. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void theDeviceRegistersAndATappedPushOpensItsVideo() throws Exception {
		// The count taken before start lets the test ignore registrations left by earlier tests
		// and read the new one at index before.
		final int before = StandIn.server().pushRegistrations.size();
		BoardActivity board = AppStart.start();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return StandIn.server().pushRegistrations.size() > before;
			}
		});
		Map<String, String> registration = StandIn.server().pushRegistrations.get(before);
		assertEquals(SelriTraApplication.userId, registration.get("userid"));
		assertEquals(SelriTraApplication.channerId, registration.get("channelid"));
		assertEquals("57", registration.get("topicid"));

		// The broadcast imitates the push SDK's click action. setPackage keeps it inside the app,
		// and the custom content asks for type "4" with id "2".
		Intent push = new Intent(PushManager.ACTION_CLICK).setPackage(board.getPackageName())
				.putExtra("notification_title", "热门视频").putExtra("extra_extra_custom_content", "{\"type\":\"4\",\"ids\":\"2\"}");
		board.sendBroadcast(push);
		// A one-element array lets the anonymous Callable hand back the Intent it took, since a
		// captured local must be final.
		final Intent[] quit = new Intent[1];
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each call takes one Intent off the application's started-activity queue, so the
				// Intent that ends the wait must be kept here.
				quit[0] = shadowOf(SelriTraApplication.application).getNextStartedActivity();
				return quit[0] != null;
			}
		});
		// A tapped push goes through QuitActivity first rather than straight to the video.
		assertEquals(QuitActivity.class.getName(), quit[0].getComponent().getClassName());
		QuitActivity quitActivity = Robolectric.buildActivity(QuitActivity.class, quit[0]).setup().get();
		final VideoActivity video = Run.next(quitActivity, VideoActivity.class);
		// After starting the video, QuitActivity also queues the main screen.
		assertEquals(BoardActivity.class.getName(), shadowOf(quitActivity).getNextStartedActivity().getComponent().getClassName());
		// the pushed video shows and plays: its player has read the playlist
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "森林".equals(((android.widget.TextView) video.findViewById(R.id.video_title)).getText().toString())
						&& VideoTest.player(video).isPlaying();
			}
		});
	}

	/**
	 * Makes the shadowed ActivityManager report a single running task whose top activity belongs
	 * to packageName. The icon test flips this between the app and the launcher.
	 */
	private static void inFront(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) SelriTraApplication.application.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private static void iconShowing(final boolean showing) throws Exception {
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CustomWindowManager.isWindowShowing() == showing;
			}
		});
	}

	@Test
	public void afterTenLaunchesTheIconShowsWithTheAppAndOpensTheAdWall() throws Exception {
		// The launch count "setuptime" is seeded with 10 before start, together with Wi-Fi on and
		// the launcher in front.
		SelriTraApplication.application.setupTime.edit().putInt("setuptime", 10).commit();
		SelriTraApplication.setShowIcon(true); // as in a new process: an earlier test's video screen hid it
		Run.wifi(true);
		inFront("com.android.launcher");
		BoardActivity board = AppStart.start();
		Intent start = shadowOf(SelriTraApplication.application).getNextStartedService();
		// Launch can start other services first, so the queue is read until the FloatADService
		// Intent turns up.
		while (!start.getComponent().getClassName().equals(FloatADService.class.getName())) {
			start = shadowOf(SelriTraApplication.application).getNextStartedService();
		}
		// Runs create and onStartCommand on the Intent that was found, because Robolectric only
		// records started services and does not run them.
		ServiceController<FloatADService> service = Robolectric.buildService(FloatADService.class, start).create().startCommand(0, 1);
		// With the service running, the icon must show when the app is in front and hide when the
		// launcher is.
		inFront(board.getPackageName());
		iconShowing(true);
		inFront("com.android.launcher");
		iconShowing(false);
		inFront(board.getPackageName());
		iconShowing(true);

		// The icon is found among the views added to the service's window manager. If several
		// match, the last one is used.
		ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
		FloatIconView icon = null;
		for (View window : windows.getViews()) {
			if (window instanceof FloatIconView) icon = (FloatIconView) window;
		}
		// Down and up at the same point 50 ms apart make a tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent wall = shadowOf(SelriTraApplication.application).getNextStartedActivity();
		assertEquals(FloatBigADActivity.class.getName(), wall.getComponent().getClassName());
		FloatBigADActivity ads = Robolectric.buildActivity(FloatBigADActivity.class, wall).setup().get();
		final ListView apps = (ListView) ads.findViewById(ads.getResources().getIdentifier("mf_ad_list", "id", ads.getPackageName()));
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The ad wall must reach four rows once its data has loaded.
				return apps.getAdapter().getCount() == 2 + 2;
			}
		});
		// Tapping row 1 must queue exactly one DownloadManager request.
		apps.getAdapter().getView(1, null, apps).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				DownloadManager downloads = (DownloadManager) SelriTraApplication.application.getSystemService(Context.DOWNLOAD_SERVICE);
				return shadowOf(downloads).getRequestCount() == 1;
			}
		});
		// a download that ended without its file installs nothing
		java.lang.reflect.Field ids = FloatBigADActivity.class.getDeclaredField("downloadIds");
		ids.setAccessible(true);
		long id = ((java.util.List<Long>) ids.get(ads)).get(0);
		ads.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling the looper delivers the completion broadcast before the check that no install
		// screen was started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(ads).getNextStartedActivity());
		// a row that turns into a placeholder no longer downloads the app it showed before
		View recycled = ads.adapter.getView(0, null, apps);
		AdBean placeholder = new AdBean();
		placeholder.setmIsAdString("1");
		ads.adapter.setBeans(new java.util.ArrayList<AdBean>(Collections.singletonList(placeholder)));
		ads.adapter.getView(0, recycled, apps).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf((DownloadManager) ads.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

		// QuitActivity built with "quit" true must stop FloatADService.
		Intent quit = new Intent(board, QuitActivity.class).putExtra("quit", true);
		Robolectric.buildActivity(QuitActivity.class, quit).setup();
		assertEquals(FloatADService.class.getName(), shadowOf(SelriTraApplication.application).getNextStoppedService().getComponent().getClassName());
		// Destroying the service must take the icon's window away.
		service.destroy();
		assertFalse(CustomWindowManager.isWindowShowing());
	}
}
