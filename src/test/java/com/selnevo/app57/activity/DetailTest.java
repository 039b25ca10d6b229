/*
 * Drives the detail screens opened from the main screen's tabs through Robolectric and checks what
 * they load, save and record. Each test starts the app with AppStart.start(), opens a screen by
 * tapping a list row or by building the activity from a hand-made Intent, and then reads the
 * WebView shadow, the started-activity queue, files under Constant.DOWNLOAD_PIC_PATH or the
 * records kept by SelriTraApplication.application.manager. Work that finishes later is awaited by
 * passing a condition to Run.until rather than asserting at once. The favourite and history
 * records written by the detail screens are then read back through HistoryActivity and
 * CollectActivity, whose delete-all dialogs must empty them. The @After method hands each test's
 * leftover loads to Run.settle().
 */
package com.selnevo.app57.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app57.AppStart;
import com.selnevo.app57.Constant;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.reciver.DownloadReciver;

import org.junit.After;
import org.junit.Test;
import pl.droidsonroids.gif.GifDrawable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The detail screens opened from the lists, and the favourites and history kept from them. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** The row of the main screen's tab, tapped, once the tab shows its rows. */
	private static void tapRow(BoardActivity board, int tab, int rows, int position) throws Exception {
		// Calling getView with a null convert view makes the adapter build a fresh row, so
		// performClick reaches the listener that the adapter attaches to that row.
		ListView list = Run.list(Run.tab(board, tab, rows));
		list.getAdapter().getView(position, null, list).performClick();
	}

	/**
	 * The view's text is turned into a plain String and compared in full, so the wait ends only on
	 * an exact match, not on a prefix or a styled span.
	 */
	private static void until(final TextView view, final String text) throws Exception {
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void newsPageLoadsCountsKeepsAFavouriteAndOpensPicturesAndSource() throws Exception {
		BoardActivity board = AppStart.start();
		// Tab 0, once it shows two rows: row 0 opens the web-based news page, and the next
		// assertion pins its id to 101.
		tapRow(board, 0, 2, 0);
		final NewsViewActivity news = Run.next(board, NewsViewActivity.class);
		WebView web = (WebView) news.findViewById(R.id.my_web);
		// The page URL is BASE_URL_HEAD plus the detail path with frame=no and comment=no, and the
		// row's id at the end.
		assertEquals(Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?frame=no&comment=no&id=101", shadowOf(web).getLastLoadedUrl());
		// Waiting for the comment count "0" makes sure the count request has come back before the
		// favourite box is tapped.
		until((TextView) news.findViewById(R.id.btn_talk_num_text), "0");

		((CheckBox) news.findViewById(R.id.collect)).performClick();
		// The favourite is written in the background, so the test polls for a "favrate" record
		// with id 101 instead of reading it once.
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SelriTraApplication.application.manager.quareMNewHistoryById("101", "favrate") != null;
			}
		});

		// The WebViewClient is called directly as if the page followed a link to an image. The
		// activity must answer by starting a picture screen with that URL in "pic_url".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constant.BASE_URL_STRING + "img/red.png");
		assertEquals(Constant.BASE_URL_STRING + "img/red.png", shadowOf(news).getNextStartedActivity().getStringExtra("pic_url"));
		// The source button builds its URL from BASE_URL_STRING, the article id 101 and from=app.
		news.findViewById(R.id.show_from_btn).performClick();
		assertEquals(Constant.BASE_URL_STRING + "web/source.html?id=101&from=app", shadowOf(news).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void nativeArticleShowsItsParagraphsAndItsPicturesOpenTheGallery() throws Exception {
		BoardActivity board = AppStart.start();
		// Row 1 of tab 0 opens the native article screen rather than the web page.
		tapRow(board, 0, 2, 1);
		final NewsViewNativeActivity article = Run.next(board, NewsViewNativeActivity.class);
		until((TextView) article.findViewById(R.id.news_title), "雨季到来 注意出行");
		ListView paragraphs = (ListView) article.findViewById(R.id.news_content_listview);
		// The paragraph adapter must hold four rows for this article.
		assertEquals(1 + 3, paragraphs.getAdapter().getCount());
		// The picture in row 3 opens the gallery at "2 / 2", so the gallery starts on the picture
		// that was tapped, not on the first one.
		paragraphs.getAdapter().getView(3, null, paragraphs).findViewById(R.id.imageView1).performClick();
		PictureReadActivity read = Run.next(article, PictureReadActivity.class);
		assertEquals("2 / 2", ((TextView) read.findViewById(R.id.page)).getText().toString());

		// A touch that goes from x 10 to x 300 while y moves only 5 pixels is a horizontal swipe
		// across the paragraph list, and it must finish the article screen.
		long t = SystemClock.uptimeMillis();
		paragraphs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		paragraphs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 105, 0));
		paragraphs.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 105, 0));
		assertTrue(article.isFinishing());

		// with no article to keep, the favourite box takes no tap
		NewsViewNativeActivity empty = Robolectric.buildActivity(NewsViewNativeActivity.class).setup().get();
		assertFalse(empty.findViewById(R.id.collect).isEnabled());
	}

	@Test
	public void pictureSetPagesAreSavedAndKeptAsFavourite() throws Exception {
		BoardActivity board = AppStart.start();
		// Tab 1, row 0, opens a picture set in PictureReadActivity.
		tapRow(board, 1, 2, 0);
		final PictureReadActivity read = Run.next(board, PictureReadActivity.class);
		// "1 / 3" means the set has loaded three pages and the first one is shown.
		until((TextView) read.findViewById(R.id.page), "1 / 3");
		// The save button downloads the picture on the current page and names the file after the
		// last segment of its URL, green.png here. The success toast marks the end of the write.
		read.findViewById(R.id.down_pic).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return read.getString(R.string.suceess).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Checking the exact byte length proves that the whole body was written, not just that the
		// file was created.
		assertEquals(158, new File(Constant.DOWNLOAD_PIC_PATH, "green.png").length());
		((CheckBox) read.findViewById(R.id.collect)).performClick();
		// Ticking the favourite box records set 501 as the first "favrate" picture entry.
		assertEquals("501", SelriTraApplication.application.manager.quareMPictureHistory("favrate").get(0).getId());
		final ViewPager pages = (ViewPager) read.findViewById(R.id.main_pager);
		// ViewPager keeps several page views as children in no fixed order, so the wait scans
		// every child for the one whose pic_gif view is visible and carries a GifDrawable
		// background.
		pages.setCurrentItem(2);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < pages.getChildCount(); i++) {
					View gif = pages.getChildAt(i).findViewById(R.id.pic_gif);
					if (gif.getVisibility() == View.VISIBLE && gif.getBackground() instanceof GifDrawable) return true;
				}
				return false;
			}
		});

		// A "partId" extra opens the pictures of a post instead of a picture set.
		Intent part = new Intent(board, PictureReadActivity.class).putExtra("partId", "601");
		final PictureReadActivity partRead = Robolectric.buildActivity(PictureReadActivity.class, part).setup().get();
		until((TextView) partRead.findViewById(R.id.page), "1 / 2");
		// each picture of a post is saved under its own name
		for (int page = 0; page < 2; page++) {
			// The toast is reset on each pass so that the wait sees this page's success toast and
			// not the one left by the previous page.
			ShadowToast.reset();
			((ViewPager) partRead.findViewById(R.id.main_pager)).setCurrentItem(page);
			partRead.findViewById(R.id.down_pic).performClick();
			Run.until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return partRead.getString(R.string.suceess).equals(ShadowToast.getTextOfLatestToast());
				}
			});
		}
		assertTrue(new File(Constant.DOWNLOAD_PIC_PATH, "red.png").exists());
		assertFalse(new File(Constant.DOWNLOAD_PIC_PATH, "2000").exists());
		// The name passed in starts with "../". The two checks that follow require the file to be
		// written as blue.png inside DOWNLOAD_PIC_PATH, with nothing written in its parent
		// directory.
		DownloadReciver.sendDownLoadPicBoard(board, "../blue.png", Constant.BASE_URL_STRING + "img/blue.png");
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new File(Constant.DOWNLOAD_PIC_PATH, "blue.png").length() > 0;
			}
		});
		assertFalse(new File(new File(Constant.DOWNLOAD_PIC_PATH).getParent(), "blue.png").exists());

		// a post the server no longer has opens an empty gallery whose save button does nothing
		final PictureReadActivity gone = Robolectric.buildActivity(PictureReadActivity.class,
				new Intent(board, PictureReadActivity.class).putExtra("partId", "699")).setup().get();
		// Waiting until mPartTask reaches FINISHED means the click below happens after the failed
		// load, when the gallery has no pages.
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gone.mPartTask.getStatus() == android.os.AsyncTask.Status.FINISHED;
			}
		});
		// Nothing is asserted afterwards: the test passes as long as the click raises no
		// exception.
		gone.findViewById(R.id.down_pic).performClick();
	}

	@Test
	public void cardDetailKeepsAFavouriteAndWebPagesHandDownloadsToTheSystem() throws Exception {
		AppStart.start();
		// The card screen takes everything it shows from the Intent: a head id, the picture id,
		// its URL and its description.
		Intent card = new Intent(SelriTraApplication.application, MovePicContentActivity.class).putExtra("pic_id_head", "1001")
				.putExtra("pic_id", "1001_0").putExtra("pic_url", Constant.BASE_URL_STRING + "img/red.png").putExtra("pic_desc", "红色的花");
		MovePicContentActivity detail = Robolectric.buildActivity(MovePicContentActivity.class, card).setup().get();
		until((TextView) detail.findViewById(R.id.pic_desc_text), "红色的花");
		// The save button stores a picture record keyed by "pic_id", so the description can be
		// read back by 1001_0.
		detail.findViewById(R.id.cang_pic).performClick();
		assertEquals("红色的花", SelriTraApplication.application.manager.quareNewsPictureById("1001_0").getPicDesc());
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// Child 4 of the content group is the picture-card page, and tab 4 of the bottom bar
		// brings it into view.
		View cards = ((ViewGroup) collect.findViewById(R.id.content)).getChildAt(4);
		((ViewGroup) collect.findViewById(R.id.main_bottom)).getChildAt(4).performClick();
		assertEquals(1, Run.list(cards).getAdapter().getCount());
		collect.findViewById(R.id.title_btn_right).performClick();
		// The right title button asks for confirmation before it deletes anything. Only the
		// positive button clears the records.
		assertEquals("确定删除全部美图收藏吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final View empty = cards.findViewById(R.id.null_layout);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Once the list is empty, the page shows null_layout in its place.
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(SelriTraApplication.application.manager.quareNewsPicture().isEmpty());

		Intent page = new Intent(SelriTraApplication.application, WebViewActivity.class).putExtra("classes", "推荐").putExtra("url",
				SelriTraApplication.application.getString(R.string.recommend_url));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.my_web);
		assertEquals(SelriTraApplication.application.getString(R.string.recommend_url), shadowOf(view).getLastLoadedUrl());
		// The WebView's DownloadListener is called directly, as if the page had started a download
		// of an APK with the given MIME type and a length of 22.
		shadowOf(view).getDownloadListener().onDownloadStart(Constant.BASE_URL_STRING + "pkg/calc.apk", "", "", "application/vnd.android.package-archive", 22);
		DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first id in web.downloadIds must name a DownloadManager request for the same URI, so
		// the download goes to the system service.
		assertEquals(Constant.BASE_URL_STRING + "pkg/calc.apk", shadowOf(shadowOf(downloads).getRequest(web.downloadIds.get(0))).getUri().toString());
	}

	@Test
	public void historyAndFavouritesListWhatWasOpenedAndDeleteAll() throws Exception {
		BoardActivity board = AppStart.start();
		// Opening the native article adds a news history record.
		tapRow(board, 0, 2, 1);
		// On tab 3 (three rows), tapping row 0's big image opens a post, which adds history, and
		// tapping row 1's heart adds a favourite.
		final View posts = Run.tab(board, 3, 3);
		Run.list(posts).getAdapter().getView(0, null, Run.list(posts)).findViewById(R.id.big_image_view).performClick();
		Run.list(posts).getAdapter().getView(1, null, Run.list(posts)).findViewById(R.id.heart_image).performClick();

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ViewGroup pages = (ViewGroup) history.findViewById(R.id.content);
		// Page 0 lists the article and page 3 lists the post, one entry each.
		assertEquals(1, Run.list(pages.getChildAt(0)).getAdapter().getCount());
		assertEquals(1, Run.list(pages.getChildAt(3)).getAdapter().getCount());
		// Delete-all works on the page in view, page 0 here, so it empties the "history" news
		// records and leaves page 3's list alone.
		history.findViewById(R.id.title_btn_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SelriTraApplication.application.manager.quareMNewHistory("history").isEmpty();
			}
		});
		assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.null_layout).getVisibility());
		((ViewGroup) history.findViewById(R.id.main_bottom)).getChildAt(3).performClick();
		// Idling the main looper runs the page switch that the tab click posted, before the
		// visibility checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pages.getChildAt(3).getVisibility());
		assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
		// Recreating a set-up history screen must not throw.
		Robolectric.buildActivity(HistoryActivity.class).setup().recreate();

		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ViewGroup favourites = (ViewGroup) collect.findViewById(R.id.content);
		((ViewGroup) collect.findViewById(R.id.main_bottom)).getChildAt(3).performClick();
		// Page 3 of the favourites screen holds the one post whose heart was tapped.
		assertEquals(1, Run.list(favourites.getChildAt(3)).getAdapter().getCount());
		collect.findViewById(R.id.title_btn_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The favourites delete-all must remove every "favrate" part record.
				return SelriTraApplication.application.manager.quareMPartHistory("favrate").isEmpty();
			}
		});
	}
}
