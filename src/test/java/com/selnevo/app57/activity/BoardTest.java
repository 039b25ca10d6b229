/*
 * Robolectric tests of the main screen, opened as from the launcher. They cover the left and right
 * sliding menus with the back key and the quit on a second back press, dropping a subscribed
 * channel through the subscription screen, and dragging a channel in sort mode. Each test opens
 * its screen through AppStart.start.
 */
package com.selnevo.app57.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app57.AppStart;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.entity.Topic;
import com.selnevo.app57.widget.myslidingmenu.SlidingMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's menus, channels and quitting. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/**
	 * Joins the adapter's channel titles with single spaces and trims the result, so channel order
	 * is compared as one string; an empty adapter gives an empty string.
	 */
	private static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(((Topic) list.getAdapter().getItem(i)).getTitle()).append(' ');
		return sb.toString().trim();
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void menusOpenAndCloseAndBackTwiceQuits() throws Exception {
		BoardActivity board = AppStart.start();
		SlidingMenu menu = board.getSlidingMenu();
		// The left button toggles the sliding menu: one tap opens it and the next closes it.
		board.findViewById(R.id.left_menu).performClick();
		assertTrue(menu.isMenuShowing());
		board.findViewById(R.id.left_menu).performClick();
		assertFalse(menu.isMenuShowing());
		// The right button is found among the descendants of the left button's parent, in the same
		// title bar.
		View rightButton = ((View) board.findViewById(R.id.left_menu).getParent()).findViewById(R.id.right_menu);
		rightButton.performClick();
		assertTrue(menu.isSecondaryMenuShowing());
		// The right menu holds 12 entries, the range Run.rightItem accepts.
		assertEquals(12, ((LinearLayout) board.getSupportFragmentManager().findFragmentById(R.id.right_frame).getView()
				.findViewById(R.id.right_menu)).getChildCount());
		rightButton.performClick();
		assertFalse(menu.isMenuShowing());
		rightButton.performClick();
		// With a menu showing, back only closes it, so the two presses that follow are the ones
		// the quit needs.
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(menu.isMenuShowing());
		// Keys other than back are not handled, so onKeyDown returns false.
		assertFalse(board.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		// With no menu open, the first back press only shows the press-again toast; the second
		// starts QuitActivity with the quit extra set.
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(board.getString(R.string.click_quit), ShadowToast.getTextOfLatestToast());
		board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent quit = shadowOf(board).getNextStartedActivity();
		assertTrue(quit.getBooleanExtra("quit", false));
		// Robolectric does not start activities by itself, so the quit intent is replayed into a
		// new QuitActivity, which must be finishing once set up.
		QuitActivity quitActivity = Robolectric.buildActivity(QuitActivity.class, quit).setup().get();
		assertTrue(quitActivity.isFinishing());
	}

	@Test
	public void anUnsubscribedChannelLeavesTheLeftMenu() throws Exception {
		BoardActivity board = AppStart.start();
		ListView channels = (ListView) board.findViewById(R.id.left_list);
		assertEquals("头条 体育", titles(channels));
		// The second channel is made the current one before the subscription screen opens.
		shadowOf(channels).performItemClick(1);
		board.findViewById(R.id.composer_button_ding).performClick();
		// The intent is peeked before Run.next takes it, so the result can be returned under the
		// same request.
		Intent rssIntent = shadowOf(board).peekNextStartedActivityForResult().intent;
		RssActivity rss = Run.next(board, RssActivity.class);
		ListView rssList = (ListView) rss.findViewById(R.id.rss_list);
		// populateItems lays out the rows so that getChildAt can reach the second row's checkbox.
		shadowOf(rssList).populateItems();
		((CheckBox) rssList.getChildAt(1).findViewById(R.id.show)).performClick();
		rss.findViewById(R.id.title_btn_left).performClick();
		// Robolectric passes no results between activities, so the subscription screen's result is
		// delivered to the board by hand.
		shadowOf(board).receiveResult(rssIntent, shadowOf(rss).getResultCode(), shadowOf(rss).getResultIntent());
		assertEquals("头条", titles(channels));
		// the channel chosen before is gone, so the tab opens on the first one left
		Run.tab(board, 1, 0);
		Run.tab(board, 0, 0);
		final TextView title = (TextView) board.findViewById(R.id.title_text);
		// The title changes only after the tab's load, so it is polled rather than read once.
		Run.until(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "头条".equals(title.getText().toString());
			}
		});
	}

	@Test
	public void aChannelDraggedInSortModeKeepsItsNewPlace() throws Exception {
		BoardActivity board = AppStart.start();
		board.findViewById(R.id.left_menu).performClick();
		// With the left menu open, this composer button turns sort mode on, and each row shows its
		// drag handle.
		board.findViewById(R.id.composer_button_pai).performClick();
		ListView channels = (ListView) board.findViewById(R.id.left_list);
		shadowOf(channels).populateItems();
		View handle = channels.getChildAt(1).findViewById(R.id.drag_handle);
		assertEquals(View.VISIBLE, handle.getVisibility());
		int[] list = new int[2], at = new int[2];
		channels.getLocationInWindow(list);
		handle.getLocationInWindow(at);
		// Coordinates are relative to the list: the handle's window position minus the list's,
		// plus one pixel so the touch lands inside the handle.
		float x = at[0] - list[0] + 1, y = at[1] - list[1] + 1;
		long t = SystemClock.uptimeMillis();
		channels.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving to y 2, at the top of the list, drags the second channel above the first before
		// the release drops it.
		channels.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 2, 0));
		channels.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 2, 0));
		assertEquals("体育 头条", titles(channels));
		// A second tap leaves sort mode. The label reverts, and the stored order is read back,
		// where the first subscribed channel of type 1 must be the one moved.
		board.findViewById(R.id.composer_button_pai).performClick();
		assertEquals("排序", ((TextView) board.findViewById(R.id.composer_text_pai)).getText().toString());
		assertEquals("体育", SelriTraApplication.application.manager.queryTopicByTypeidAndRss("1", "true").get(0).getTitle());
	}
}
