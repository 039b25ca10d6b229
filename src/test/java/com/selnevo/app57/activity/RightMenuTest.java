/*
 * Walks the right menu's items by index through Run.rightItem and checks what each screen does
 * with its input. Search and feedback test their empty-input toasts and then follow a word or a
 * message through to a result list, the search history or the feedback list of StandIn.server().
 * The scan test draws a QR code with ZXing and passes it to CaptureActivity as a camera result,
 * then forwards CaptureActivity's result to SaoActivity, which must open the decoded address and
 * add it to getSaoHis(). The last test covers about, recommend, rate and the clearing of
 * SelriTraApplication.pictureCache.
 */
package com.selnevo.app57.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnevo.app57.AppStart;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.StandIn;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/** The right menu's items: search, feedback, scan, about and the small ones. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest {

	/**
	 * Keeps polling until the latest toast equals the resource string. With no toast yet the
	 * latest text is null, and the equals check stays false.
	 */
	private static void toast(final Activity activity, final int text) throws Exception {
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void aSearchListsTheServersItemsForTheWordAndKeepsTheWord() throws Exception {
		BoardActivity board = AppStart.start();
		// Right-menu item 1 opens search.
		Run.rightItem(board, 1);
		SearchActivity search = Run.next(board, SearchActivity.class);
		// A search with an empty word must not open results; it only shows the search_not_null
		// toast.
		search.findViewById(R.id.search_ok).performClick();
		toast(search, R.string.search_not_null);
		((EditText) search.findViewById(R.id.search_text)).setText("公园");
		search.findViewById(R.id.search_ok).performClick();
		SearchResultActivity result = Run.next(search, SearchResultActivity.class);
		// Page 0 of the result screen wraps its list in a PullToRefreshListView, and
		// getRefreshableView gives the ListView inside it.
		final ListView news = ((PullToRefreshListView) ((ViewGroup) result.findViewById(R.id.content)).getChildAt(0)
				.findViewById(R.id.content_list)).getRefreshableView();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return news.getAdapter().getCount() == 1;
			}
		});
		assertEquals("新公园开放", ((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.new_title)).getText().toString());
		((ViewGroup) result.findViewById(R.id.main_bottom)).getChildAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ((ViewGroup) result.findViewById(R.id.content)).getChildAt(1).getVisibility());

		// The history list on the search screen now holds the one word that was searched.
		ListView history = (ListView) search.findViewById(R.id.search_history);
		assertEquals(1, history.getAdapter().getCount());
		// Tapping a history entry starts a new search with the word as its "title" extra.
		shadowOf(history).performItemClick(0);
		assertEquals("公园", shadowOf(search).getNextStartedActivity().getStringExtra("title"));
		search.findViewById(R.id.clearn_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void feedbackWithSpacesAndChineseReachesTheServer() throws Exception {
		BoardActivity board = AppStart.start();
		// Right-menu item 10 opens feedback, and an empty submit only shows the feed_null toast.
		Run.rightItem(board, 10);
		final FeedbackActivity feedback = Run.next(board, FeedbackActivity.class);
		feedback.findViewById(R.id.title_right_layout).performClick();
		toast(feedback, R.string.feed_null);
		((EditText) feedback.findViewById(R.id.feed_content)).setText("很好 的应用 & more");
		((EditText) feedback.findViewById(R.id.feed_mail)).setText("a@b.cn");
		// The size before the submit gives the index of the entry that this submit adds.
		final int stored = StandIn.server().feedback.size();
		feedback.findViewById(R.id.title_right_layout).performClick();
		toast(feedback, R.string.thank_feed);
		Map<String, String> sent = StandIn.server().feedback.get(stored);
		// The content is compared exactly, so the spaces, the Chinese characters and the "&" must
		// reach the server unchanged.
		assertEquals("很好 的应用 & more", sent.get("content"));
		assertEquals("a@b.cn", sent.get("mail"));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aScannedAddressOpensAndIsKeptWhileACancelSaysNothing() throws Exception {
		BoardActivity board = AppStart.start();
		// Right-menu item 3 opens the scan screen.
		Run.rightItem(board, 3);
		SaoActivity sao = Run.next(board, SaoActivity.class);
		sao.findViewById(R.id.sao_button).performClick();
		// peek reads the scan request without taking it off the shadow's queue of started
		// activities. The request is kept so the result can be sent back to it later.
		Intent scanRequest = shadowOf(sao).peekNextStartedActivityForResult().intent;
		CaptureActivity capture = Run.next(sao, CaptureActivity.class);
		// The capture screen must ask the camera for a picture with ACTION_IMAGE_CAPTURE.
		Intent cameraRequest = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraRequest.getAction());
		String address = SelriTraApplication.application.getString(R.string.recommend_url);
		// The address is encoded as a 200 by 200 QR matrix. Each module becomes an opaque black
		// pixel if set and opaque white if not, stored row by row at y * 200 + x.
		BitMatrix code = new QRCodeWriter().encode(address, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) pixels[y * 200 + x] = code.get(x, y) ? 0xff000000 : 0xffffffff;
		}
		// The bitmap goes in the "data" extra, where a camera result carries its thumbnail.
		Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(capture).receiveResult(cameraRequest, Activity.RESULT_OK, picture);
		assertEquals(address, shadowOf(capture).getResultIntent().getStringExtra("result"));
		// CaptureActivity's result code and Intent are handed to SaoActivity as if the capture
		// screen had finished.
		shadowOf(sao).receiveResult(scanRequest, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Intent opened = shadowOf(sao).getNextStartedActivity();
		assertEquals(NewsViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(address, opened.getStringExtra("url"));
		// The scan history must end with the address, so the newest scan is appended.
		assertTrue(SelriTraApplication.application.getSaoHis().endsWith(address));

		ShadowToast.reset();
		// A cancelled scan with no data must show no toast at all.
		shadowOf(sao).receiveResult(scanRequest, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutRecommendRateAndClearCache() throws Exception {
		BoardActivity board = AppStart.start();
		Run.rightItem(board, 8);
		AboutUsActivity about = Run.next(board, AboutUsActivity.class);
		assertEquals(board.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		// The about screen shows the about_version text followed by "1.0".
		assertEquals(board.getString(R.string.about_version) + "1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		// Item 2 opens the recommend page in WebViewActivity.
		Run.rightItem(board, 2);
		Intent recommend = shadowOf(board).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), recommend.getComponent().getClassName());
		assertEquals(board.getString(R.string.recommend_url), recommend.getStringExtra("url"));

		Run.rightItem(board, 5);
		// Item 5 opens the market page for the app's package.
		assertEquals("market://details?id=com.selnevo.app57", shadowOf(board).getNextStartedActivity().getData().toString());
		// the pictures of the first two news rows are in Picasso's cache
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two cache writes mean that the pictures of both news rows have been stored.
				return SelriTraApplication.pictureCache.putCount() == 2;
			}
		});
		// The size is read before clearing, and integer division rounds it down, so 3000 bytes
		// shows as 2 KB.
		int kb = SelriTraApplication.pictureCache.size() / 1024;
		Run.rightItem(board, 9);
		assertEquals("已清除缓存 " + kb + " KB", ShadowToast.getTextOfLatestToast());
		// Item 9 must report that size in its toast and leave the cache empty.
		assertEquals(0, SelriTraApplication.pictureCache.size());
	}
}
