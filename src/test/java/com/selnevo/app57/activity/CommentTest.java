/*
 * Robolectric tests of comments, signing in and out, and sharing, run through the app's screens
 * against the content server. A signed-out user is asked to sign in before commenting, and a new
 * comment shows in the list and raises the server's count. A reply quotes its parent, and a like
 * survives a reload. The left menu signs in and out, and an article is shared through QQShare and
 * WXAPIFactory. Helpers wait for popups, return sign-in results by hand and read comment counts
 * from the server's post details.
 */
package com.selnevo.app57.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnevo.app57.AppStart;
import com.selnevo.app57.Constant;
import com.selnevo.app57.R;
import com.selnevo.app57.Run;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.activity.OAuthActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Comments, signing in and out, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	/** Taps an entry of the share or sign-in grid that is showing. */
	private static void choose(int position) throws Exception {
		// The popup appears only after the tap is handled on the main looper, so the latest popup
		// window is polled until it shows.
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup != null && popup.isShowing();
			}
		});
		// performItemClick needs a child view, so the adapter builds one for the position; the
		// position is also passed as the id.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gvmenu);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Answers the sign-in the activity asked for, as the sign-in screen does. */
	private static void signIn(Activity from) {
		// Peeked rather than taken, so Run.next can still check and open the sign-in screen; its
		// result code and intent then go back to the calling activity under the same request.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		OAuthActivity oauth = Run.next(from, OAuthActivity.class);
		shadowOf(from).receiveResult(request, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
	}

	/** Waits until the list shows that many rows (its header row included). */
	private static void listed(final MyCommentListActivity list, final int rows) throws Exception {
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The header row counts, so 2 is the header and one comment.
				return comments(list).getAdapter().getCount() == rows;
			}
		});
	}

	private static ListView comments(MyCommentListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.comment_list)).getRefreshableView();
	}

	private static int serverComments(String id) {
		// Fetches the post's details from the server on the test thread, with the URL formatted
		// from the base URL and the id. It reads the first collect attribute, so a reply holding
		// collect="4" gives 4.
		Matcher count = Pattern.compile(" collect=\"(\\d+)\"").matcher(
				HttpClients.doGetStrings(MessageFormat.format(Constant.GET_PART_DETAILS, Constant.BASE_URL_STRING, id)));
		count.find();
		return Integer.parseInt(count.group(1));
	}

	/** The comment list of a post of the main screen's post tab (each test its own: the comment service keeps them). */
	private static ActivityController<MyCommentListActivity> postComments(final BoardActivity board, int post) throws Exception {
		// Index 3 is the post tab, awaited until it lists three posts. The given post's row is
		// built from the adapter, and its comment area is tapped.
		ListView posts = Run.list(Run.tab(board, 3, 3));
		posts.getAdapter().getView(post, null, posts).findViewById(R.id.comment_layout).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(board).peekNextStartedActivity() != null;
			}
		});
		// The controller is returned so that tests can pause and resume the list to make it
		// reload.
		return Robolectric.buildActivity(MyCommentListActivity.class, shadowOf(board).getNextStartedActivity()).setup();
	}

	/** The comment service outlives a test, as a server does: each test starts signed out. */
	@Before
	public void signOut() throws Exception {
		SelriTraApplication.cyanSdk.logOut();
	}

	/**
	 * Fills in the edit field and taps submit.
	 */
	private static void write(MyEditCommentActivity edit, String text) {
		((EditText) edit.findViewById(R.id.commtent_edit)).setText(text);
		edit.findViewById(R.id.submit).performClick();
	}

	/** No load that the test started is left in flight for the next test. */
	@After
	public void settle() throws Exception {
		Run.settle();
	}

	@Test
	public void aSignedInUserWritesACommentThatIsListedAndCounted() throws Exception {
		final ActivityController<MyCommentListActivity> back = postComments(AppStart.start(), 0);
		final MyCommentListActivity list = back.get();
		// A post with no comments shows the empty image once its load ends; tapping comment then
		// asks a signed-out user to sign in.
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.findViewById(R.id.null_image).getVisibility() == View.VISIBLE;
			}
		});
		list.findViewById(R.id.comment_now).performClick();
		assertEquals(list.getString(R.string.login_now), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Entry 0 of the sign-in grid; the other tests pick entries 1 and 2, and each entry leads
		// to a different user name.
		choose(0);
		signIn(list);

		list.findViewById(R.id.comment_now).performClick();
		MyEditCommentActivity edit = Run.next(list, MyEditCommentActivity.class);
		// Blank text is rejected with the comment_null toast and the edit screen stays, so the
		// same screen then sends the real text.
		write(edit, "  ");
		assertEquals(list.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
		// The server's count is read before sending, so the wait ends only once the server has
		// stored the comment, e.g. a count of 3 waits for 4.
		final int before = serverComments("601");
		write(edit, "说得好");
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return serverComments("601") == before + 1;
			}
		});
		// Pausing and resuming makes the list reload, after which it holds the header and the new
		// comment.
		back.pause().resume();
		listed(list, 2);
		View row = comments(list).getAdapter().getView(1, null, comments(list));
		assertEquals("说得好", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("QQ用户3", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		// The round title button shows the post's comment count, 1 after this first comment.
		assertEquals("1", ((TextView) list.findViewById(R.id.title_right_round_btn)).getText().toString());
	}

	@Test
	public void aReplyQuotesItsParentAndALikeCounts() throws Exception {
		final ActivityController<MyCommentListActivity> back = postComments(AppStart.start(), 1);
		final MyCommentListActivity list = back.get();
		list.findViewById(R.id.comment_now).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		choose(2);
		signIn(list);
		list.findViewById(R.id.comment_now).performClick();
		write(Run.next(list, MyEditCommentActivity.class), "第一条");
		back.pause().resume();
		listed(list, 2);

		View row = comments(list).getAdapter().getView(1, null, comments(list));
		row.findViewById(R.id.comment_content_layout).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A new row view is built from the adapter on each check, since the count appears
				// only once the like is answered.
				View liked = comments(list).getAdapter().getView(1, null, comments(list));
				return "1".equals(((TextView) liked.findViewById(R.id.good_num_textview)).getText().toString());
			}
		});
		back.pause().resume();
		listed(list, 2);
		// After a reload the count still reads 1, so the service kept the like.
		assertEquals("1", ((TextView) comments(list).getAdapter().getView(1, null, comments(list)).findViewById(R.id.good_num_textview)).getText().toString());

		row.findViewById(R.id.comment_content_layout).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		MyEditCommentActivity reply = Run.next(list, MyEditCommentActivity.class);
		// The hint names the parent's author, so the reply targets the comment written earlier in
		// this test.
		assertEquals("回复 搜狐用户11", ((EditText) reply.findViewById(R.id.commtent_edit)).getHint().toString());
		write(reply, "同意");
		back.pause().resume();
		// Three rows: the header and two comments, with the reply at position 1, shown before its
		// parent.
		listed(list, 3);
		View newest = comments(list).getAdapter().getView(1, null, comments(list));
		assertEquals("同意", ((TextView) newest.findViewById(R.id.comment_content)).getText().toString());
		// The quote line joins the parent's author and text with " : ".
		assertEquals("搜狐用户11 : 第一条", ((TextView) newest.findViewById(R.id.comment_content_other)).getText().toString());
	}

	@Test
	public void theLeftMenuSignsInShowsTheUserAndSignsOut() throws Exception {
		final BoardActivity board = AppStart.start();
		board.findViewById(R.id.left_menu).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The head view gets its click listener only after the user state loads, so the
				// tap waits for it.
				return board.findViewById(R.id.left_head).hasOnClickListeners();
			}
		});
		board.findViewById(R.id.left_head).performClick();
		// While signed out, the head opens LoginActivity, and grid entry 1 then signs in there.
		LoginActivity login = Run.next(board, LoginActivity.class);
		choose(1);
		signIn(login);
		final TextView name = (TextView) board.findViewById(R.id.user_name);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "微博用户2".equals(name.getText().toString());
			}
		});
		// While signed in, the same head asks for confirmation, and its positive button signs out;
		// the name then reverts to the login_in string.
		board.findViewById(R.id.left_head).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return board.getString(R.string.login_in).equals(name.getText().toString());
			}
		});
	}

	@Test
	public void anArticleIsSharedToQqAndWechat() throws Exception {
		BoardActivity board = AppStart.start();
		// The article screen is opened directly with the news id and title extras; its share
		// button gets a listener only after the details load.
		Intent intent = new Intent(board, NewsViewActivity.class).putExtra("newsID", "102").putExtra("classes", "雨季到来");
		final NewsViewActivity news = Robolectric.buildActivity(NewsViewActivity.class, intent).setup().get();
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return news.findViewById(R.id.btn_share).hasOnClickListeners();
			}
		});
		news.findViewById(R.id.btn_share).performClick();
		// Entry 0 of the share grid; success is known only from the toast, so it is polled.
		choose(0);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return news.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The share points at the details page built from BASE_URL_HEAD and the news id, and the
		// summary begins with the title extra.
		assertEquals(Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=102", QQShare.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals("雨季到来 注意出行", QQShare.lastShare.getString(QQShare.SHARE_TO_QQ_SUMMARY));

		news.findViewById(R.id.btn_share).performClick();
		// Entry 2 sends a timeline request, which is polled since it goes out after the tap is
		// handled.
		choose(2);
		Run.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXAPIFactory.lastReq != null && WXAPIFactory.lastReq.scene == SendMessageToWX.Req.WXSceneTimeline;
			}
		});
		assertEquals(Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=102", WXAPIFactory.lastReq.message.mediaObject.webpageUrl);
	}
}
