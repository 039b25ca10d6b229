package com.selnevo.app57;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app57.activity.BoardActivity;
import com.selnevo.app57.activity.QuitActivity;
import com.selnevo.app57.activity.WelcomActivity;
import com.selnevo.app57.service.DownloadService;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Starts the app from its launcher against the stand-in server and prints what the main screen
 * shows. Also the README's start command: its main runs this under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}

	/** The download service that the launcher started. */
	static DownloadService downloadService;

	/** The main screen, opened from the launcher. */
	public static BoardActivity start() throws Exception {
		StandIn.server();
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class).setup().get();
		// the system starts the service the launcher asks for
		downloadService = Robolectric.buildService(DownloadService.class, shadowOf(quit).getNextStartedService()).create().startCommand(0, 1).get();
		WelcomActivity welcome = Run.next(quit, WelcomActivity.class);
		final BoardActivity board = Run.waitNext(welcome, BoardActivity.class);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the tabs and their lists come with the channels' reply
				PullToRefreshListView content = (PullToRefreshListView) board.findViewById(R.id.content_list);
				ListView list = content == null ? null : content.getRefreshableView();
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return board;
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void launcherOpensTheMainScreenWithTabsChannelsAndFirstItems() throws Exception {
		BoardActivity board = start();
		LinearLayout tabs = (LinearLayout) board.findViewById(R.id.main_bottom);
		StringBuilder shown = new StringBuilder("tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown.append(' ').append(((Button) tabs.getChildAt(i).findViewById(R.id.button)).getText());
		}
		ListView channels = (ListView) board.findViewById(R.id.left_list);
		shown.append("\nchannels:");
		for (int i = 0; i < channels.getAdapter().getCount(); i++) {
			shown.append(' ').append(((com.selnevo.app57.entity.Topic) channels.getAdapter().getItem(i)).getTitle());
		}
		shown.append("\ntitle: ").append(((TextView) board.findViewById(R.id.title_text)).getText()).append("\nitems:");
		ListView items = ((PullToRefreshListView) board.findViewById(R.id.content_list)).getRefreshableView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			shown.append("\n  ").append(((com.selnevo.app57.entity.MNew) items.getAdapter().getItem(i)).getT());
		}
		System.out.println(shown);
		assertEquals(7, tabs.getChildCount());
		assertEquals(2, channels.getAdapter().getCount());
		assertTrue(shown.toString().contains("新公园开放"));
	}
}
