/*
 * Shows the paged comment list of one Cyan topic; the topic id and the hot comments arrive in the
 * intent. onResume loads page 1 and shows the total count on the title button. Pulling down
 * reloads page 1, and pulling up appends the next page of 20. nowPage is the shared page cursor
 * for these three paths. A local "comment_size" broadcast switches between an empty-state image
 * and the list.
 */
package com.selnevo.app57.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.MyCommentListAdapter;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.selnevo.app57.widget.pulltorefresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.util.WidgetUtil;

import java.util.ArrayList;

/**
 * 评论列表界面
 * 
 *
 */
public class MyCommentListActivity extends BaseActivity {

	PullToRefreshListView mRefreshListView;

	MyCommentListAdapter adapter;

	long topicId;

	/**
	 * Page last requested; reset to 1 by onResume and pull-down, advanced by pull-up and stepped
	 * back when that fetch brings nothing.
	 */
	int nowPage;
	BroadcastReceiver commentSizeReceiver;

	/**
	 * Compared with the "size" extra of the "comment_size" broadcast; only COMMENT_LIST_NULL shows
	 * the empty image.
	 */
	public static final String COMMENT_LIST_NOT_NULL = "comment_list_not_null";

	public static final String COMMENT_LIST_NULL = "comment_list_null";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);
		// With no "topic_id" extra the id is 0, and every request below is sent with it.
		topicId = getIntent().getLongExtra("topic_id", 0);
		setTitleTextView(getIntent().getStringExtra("name") == null ? ""
				: getIntent().getStringExtra("name"));
		setTitleTextviewMargin(-1, WidgetUtil.dip2px(this, 60));
		adapter = new MyCommentListAdapter(MyCommentListActivity.this, topicId);
		// Hot comments come in as a serializable extra and are set once; later fetches only
		// replace or extend the ordinary comments.
		adapter.setHotComments((ArrayList) getIntent()
				.getSerializableExtra("hot"));
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		mRefreshListView.setAdapter(adapter);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		mRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				nowPage = 1;
				CyanRequestListener<TopicCommentsResp> listener = new CyanRequestListener<TopicCommentsResp>() {

					@Override
					public void onRequestSucceeded(TopicCommentsResp result) {
						adapter.setComments(result.comments);
						// onRefreshComplete runs on success and on failure alike, so the pull
						// indicator is released either way.
						mRefreshListView.onRefreshComplete();
					}

					@Override
					public void onRequestFailed(CyanException arg0) {
						mRefreshListView.onRefreshComplete();
					}
				};
				SelriTraApplication.cyanSdk.getTopicComments(topicId, 20,
						nowPage, listener);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so it names the page being fetched, e.g. from 2
				// to 3; an empty page or a failure decrements it back to 2, so the next pull asks
				// for page 3 again.
				nowPage++;
				CyanRequestListener<TopicCommentsResp> listener = new CyanRequestListener<TopicCommentsResp>() {

					@Override
					public void onRequestSucceeded(TopicCommentsResp result) {
						if (result.comments.size() > 0) {
							adapter.addComments(result.comments);
						} else {
							nowPage--;
							// The empty page is not added, and the user is told there is nothing
							// more.
							makeShortToast(R.string.no_more, null);
						}
						mRefreshListView.onRefreshComplete();
					}

					@Override
					public void onRequestFailed(CyanException arg0) {
						nowPage--;
						mRefreshListView.onRefreshComplete();
					}
				};
				SelriTraApplication.cyanSdk.getTopicComments(topicId, 20,
						nowPage, listener);
			}
		});
		CommentUtil.setTalkButtonListener(findViewById(R.id.comment_now),
				MyCommentListActivity.this, topicId);

		findViewById(R.id.title_btn_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyCommentListActivity.this.finish();
					}
				});

		LocalBroadcastManager.getInstance(this).registerReceiver(
				commentSizeReceiver = new BroadcastReceiver() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onReceive(Context context, Intent intent) {
						// Matching ignores case; any value other than COMMENT_LIST_NULL hides the
						// empty image and shows the list.
						if (intent.getStringExtra("size")
								.equalsIgnoreCase(COMMENT_LIST_NULL)) {
							MyCommentListActivity.this.findViewById(
									R.id.null_image).setVisibility(View.VISIBLE);
							MyCommentListActivity.this.mRefreshListView
									.setVisibility(View.GONE);
						} else {
							MyCommentListActivity.this.findViewById(
									R.id.null_image).setVisibility(View.GONE);
							MyCommentListActivity.this.mRefreshListView
									.setVisibility(View.VISIBLE);
						}
					}
				}, new IntentFilter("comment_size"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commentSizeReceiver);
		// Clears the commentId kept on the application, as MyEditCommentActivity also does in its
		// onDestroy.
		SelriTraApplication.commentId = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs on each resume, so returning from another screen shows a fresh page 1 and
		// count; resetting nowPage makes the next pull-up ask for page 2.
		nowPage = 1;
		CyanRequestListener<TopicCommentsResp> listener = new CyanRequestListener<TopicCommentsResp>() {

			@Override
			public void onRequestSucceeded(TopicCommentsResp result) {
				((Button) MyCommentListActivity.this
						.findViewById(R.id.title_right_round_btn))
						.setText(result.cmt_sum + "");
				adapter.setComments(result.comments);
			}

			@Override
			public void onRequestFailed(CyanException arg0) {
			}
		};
		SelriTraApplication.cyanSdk.getTopicComments(topicId, 20, nowPage,
				listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any activity started from here that returns RESULT_OK
		// shows the login toast.
		switch (resultCode) {
		// 登录成功
		case RESULT_OK:
			Toast.makeText(MyCommentListActivity.this, "登录成功",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
