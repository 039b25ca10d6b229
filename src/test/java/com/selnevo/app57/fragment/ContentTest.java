/*
 * Drives the main screen from AppStart.start under Robolectric, tab by tab: news, pictures,
 * videos, posts, a web page and picture cards. For each tab it checks what the list shows and
 * which screen a tap starts, and a last test calls HttpClients directly. Run supplies the tab
 * views, their lists and the waits, and settle after each test lets started loads finish. Rows
 * come from the adapter's getView rather than from laid-out children. Some checks read the server
 * at Constant.BASE_URL_STRING directly, so results depend on the replies it serves.
 */
package com.selnevo.app57.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app57.AppStart;
import com.selnevo.app57.Constant;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.activity.BoardActivity;
import com.selnevo.app57.activity.MovePicContentActivity;
import com.selnevo.app57.activity.NewsViewActivity;
import com.selnevo.app57.activity.PictureReadActivity;
import com.selnevo.app57.activity.VideoActivity;
import com.selnevo.app57.adapter.MpartListAdapter;
import com.selnevo.app57.adapter.NewsViewNativeAdapter;
import com.selnevo.app57.entity.MNewContent;
import com.selnevo.app57.entity.MPart;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.widget.MyViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each channel type's content, from the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/** Taps a row as the list shows it. */
	private static View row(ListView list, int position) {
		// Passing a null convertView builds a new row on every call, so the row fetched at 267 is
		// a different view from the one kept at 258.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The touch goes down, moves, then lifts, 50 ms apart at x=10. Going from 300 to 100 drags
	 * upward (pull up), and going from 100 to 300 drags downward (pull down).
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void newsPullUpSaysNoMorePullDownReloadsAndARowOpensTheArticle() throws Exception {
		final BoardActivity board = AppStart.start();
		final View news = Run.tab(board, 0, 2);
		// A pull-up past the loaded rows is expected to end in the "no more" toast, which may come
		// only after a load, hence the wait.
		drag(news.findViewById(R.id.content_list), 300, 100);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return board.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		final ViewGroup pull = (ViewGroup) news.findViewById(R.id.content_list);
		drag(pull, 100, 300);
		// The pull-down shows the list's first child at once, and the wait below expects it hidden
		// again once the reload has filled 2 rows.
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pull.getChildAt(0).getVisibility() == View.GONE && Run.list(news).getAdapter().getCount() == 2;
			}
		});
		row(Run.list(news), 0).performClick();
		Intent article = shadowOf(board).getNextStartedActivity();
		assertEquals(NewsViewActivity.class.getName(), article.getComponent().getClassName());
		// The first row opens the article screen with its id in the "newsID" extra.
		assertEquals("101", article.getStringExtra("newsID"));
	}

	@Test
	public void picturesAndVideosListTheirChannelAndOpenTheirScreens() throws Exception {
		BoardActivity board = AppStart.start();
		ListView pictures = Run.list(Run.tab(board, 1, 2));
		assertEquals("山与湖", ((TextView) row(pictures, 0).findViewById(R.id.pic_content)).getText().toString());
		row(pictures, 0).performClick();
		Intent set = shadowOf(board).getNextStartedActivity();
		assertEquals(PictureReadActivity.class.getName(), set.getComponent().getClassName());
		assertEquals("501", set.getStringExtra("picid"));

		final View videos = Run.tab(board, 2, 3);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait for 4 pages in the video pager makes sure the video list has loaded
				// before a row is tapped.
				return ((MyViewPager) videos.findViewById(R.id.video_view_pager)).getAdapter().getCount() == 4;
			}
		});
		row(Run.list(videos), 1).performClick();
		Intent video = shadowOf(board).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertTrue(video.hasExtra("video"));
	}

	/** The post's like count as the server keeps it (read without the app, which records what it parses). */
	private static int serverDing(String id) {
		// The leading space stops the pattern from matching a longer attribute name ending in
		// "ding". For example, ` ding="12"` gives 12. If no match is found, group(1) throws
		// IllegalStateException.
		Matcher ding = Pattern.compile(" ding=\"(\\d+)\"").matcher(HttpClients.doGetStrings(MessageFormat.format(Constant.GET_PART_DETAILS, Constant.BASE_URL_STRING, id)));
		ding.find();
		return Integer.parseInt(ding.group(1));
	}

	@Test
	public void aPostIsLikedOnceKeptAsFavouriteAndItsPicturesOpen() throws Exception {
		BoardActivity board = AppStart.start();
		ListView posts = Run.list(Run.tab(board, 3, 3));
		// The count is read before the tap, so if the server holds 12, the label must read "13" at
		// once and the server must reach 13 later.
		final int before = serverDing("601");
		View post = row(posts, 0);
		post.findViewById(R.id.zan_layout).performClick();
		assertEquals(String.valueOf(before + 1), ((TextView) post.findViewById(R.id.good_num_text)).getText().toString());
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return serverDing("601") == before + 1;
			}
		});
		// A second tap on a fresh row for the same post must only show the "already liked" toast,
		// so the like is sent once.
		row(posts, 0).findViewById(R.id.zan_layout).performClick();
		assertEquals(board.getString(R.string.ding_already), ShadowToast.getTextOfLatestToast());

		post.findViewById(R.id.heart_image).performClick();
		// The heart stores the post under "favrate", and the check reads the newest entry first.
		assertEquals("601", SelriTraApplication.application.manager.quareMPartHistory("favrate").get(0).getId());
		post.findViewById(R.id.big_image_view).performClick();
		assertEquals("601", shadowOf(board).getNextStartedActivity().getStringExtra("partId"));
	}

	@Test
	public void webTabsLoadTheirLinkAndCardsShowThePictures() throws Exception {
		BoardActivity board = AppStart.start();
		final WebView shop = (WebView) Run.tab(board, 4, 0).findViewById(R.id.webview_content);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(shop).getLastLoadedUrl() != null;
			}
		});
		// The wait only needs some URL to be loaded; this line then checks the exact address,
		// query included.
		assertEquals(Constant.BASE_URL_STRING + "web/shop.html?a=1&b=2", shadowOf(shop).getLastLoadedUrl());

		final View cards = Run.tab(board, 6, 0);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "红色的花".equals(((TextView) cards.findViewById(R.id.pic_desc)).getText().toString());
			}
		});
		View card = (View) cards.findViewById(R.id.pic_desc).getParent();
		long t = SystemClock.uptimeMillis();
		// A press and release at the same point, 300 ms apart, with no move in between, makes a
		// plain tap on the card.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 20, 0));
		Intent detail = shadowOf(board).getNextStartedActivity();
		assertEquals(MovePicContentActivity.class.getName(), detail.getComponent().getClassName());
		// The tapped card passes its full image address to the detail screen.
		assertEquals(Constant.BASE_URL_STRING + "img/red.png", detail.getStringExtra("pic_url"));
	}

	@Test
	public void longListsShowTheirLastItemAndGifPostsNeedNoHeight() throws Exception {
		BoardActivity board = AppStart.start();
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><article id=\"1\"><root>");
		// The body gets 29 paragraphs, numbered 0 to 28, so the last row must show 28, and the
		// expected text carries four leading spaces.
		for (int i = 0; i < 29; i++) body.append("<p classe=\"t\"><![CDATA[").append(i).append("]]></p>");
		NewsViewNativeAdapter paragraphs = new NewsViewNativeAdapter(board);
		paragraphs.setNews(MNewContent.parseNewsContent(body.append("</root></article>").toString().getBytes("UTF-8")));
		ListView list = new ListView(board);
		View last = paragraphs.getView(paragraphs.getCount() - 1, null, list);
		assertEquals("    28", ((TextView) last.findViewById(R.id.textView1)).getText().toString());

		MpartListAdapter posts = new MpartListAdapter(board);
		// The post carries a .gif address with field3 empty, and its row must still show the gif
		// mark.
		posts.setData(MPart.parseParts(("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><article id=\"9\" field1=\"2\" field3=\"\" p=\""
				+ Constant.BASE_URL_STRING + "img/anim.gif\"/></root>").getBytes("UTF-8")));
		assertEquals(View.VISIBLE, posts.getView(0, null, list).findViewById(R.id.gif_icon).getVisibility());
	}

	@Test
	public void answersOtherThanOkGiveBackTheirConnections() throws Exception {
		AppStart.start();
		// The one-slot array lets the thread hand back its result to the test.
		final byte[][] got = new byte[1][];
		Thread requests = new Thread(new Runnable() {
			@Override
			public void run() {
				// Three requests for a missing image get answers other than OK before the real
				// image is asked for. The fourth request must still return bytes.
				for (int i = 0; i < 3; i++) HttpClients.doGetBytes(Constant.BASE_URL_STRING + "img/none.png");
				got[0] = HttpClients.doGetBytes(Constant.BASE_URL_STRING + "img/red.png");
			}
		});
		requests.start();
		// join returns after 10 s even while the thread still runs, and then got[0] stays null and
		// the assert fails.
		requests.join(10000);
		assertTrue(got[0] != null && got[0].length > 0);
	}
}
