/*
 * Ties comment buttons to the Cyan comment SDK. Both talk-button listeners treat a null access
 * token on the shared SelriTraApplication.cyanSdk as logged out. In that case they show a dialog
 * whose confirm button opens the login popup. Otherwise one listener opens the edit screen and the
 * other posts the typed text through submitComment. On success, submitComment may send a follow-up
 * GET for a stored comment id, shows a toast, then either closes the activity or sends a local
 * broadcast. The count listener opens the comment list.
 */
package com.selnevo.app57.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.activity.BaseActivity;
import com.selnevo.app57.activity.MyCommentListActivity;
import com.selnevo.app57.activity.MyEditCommentActivity;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.text.MessageFormat;
import java.util.ArrayList;

public class CommentUtil {
	/**
	 * Action of the local broadcast that submitComment sends after a successful post when isFinish
	 * is false.
	 */
	public static final String SEND_COMMENT_SUCCESS = "send_comment_success";
	public static void setTalkButtonListener(View mTalkImageView,
			final Activity activity,final long topicId) {
		
		mTalkImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored on the view that R.id.new_content finds in the activity.
				if (SelriTraApplication.cyanSdk.getAccessToken() == null) {
					DialogMag.build2ButtonDialog(activity, activity.getString(R.string.login_null), activity.getString(R.string.login_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MenuUtils.getinstenes().initLoginPopuWindows(activity, activity.findViewById(R.id.new_content));
						}
					}).show();
				} else {
					// A logged-in user goes to the edit screen, which gets the topic under the
					// "topic_id" extra.
					Intent intent = new Intent(activity, MyEditCommentActivity.class);
					intent.putExtra("topic_id", topicId);
					activity.startActivity(intent);
					
				}
			}
		});
	}

	/**
	 * This variant posts the text of editCommentPic in place instead of opening the edit screen.
	 * isFinish chooses whether success closes the activity or sends the SEND_COMMENT_SUCCESS
	 * broadcast.
	 */
	public static void setTalkButtonListener(View mTalkImageView,
			final BaseActivity activity,final long topicId, final EditText editCommentPic, final boolean isFinish) {
		mTalkImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SelriTraApplication.cyanSdk.getAccessToken() == null) {
					DialogMag.build2ButtonDialog(activity, activity.getString(R.string.login_null), activity.getString(R.string.login_now), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MenuUtils.getinstenes().initLoginPopuWindows(activity, activity.findViewById(R.id.new_content));
						}
					}).show();
				} else {
					
					submitComment(activity, 0,  0,  editCommentPic, topicId, isFinish);
				}
			}
		});
	}
	
	
	/**
	 * Results arrive through the listener, on success or failure. A CyanException thrown by the
	 * submit call itself shows the same comment_error toast as a failed request.
	 */
	public static void submitComment(final BaseActivity activity,long replyId, float score, EditText editCommentPic, final long topicId,final boolean isFinish){
		final String txt=editCommentPic.getText().toString();
		// Because of trim, text of only spaces such as "   " counts as empty: it shows the
		// comment_null toast and nothing is sent.
		if(txt==null||txt.trim().equals("")) activity.makeShortToast(R.string.comment_null, null);
		else try {
			CyanRequestListener<SubmitResp> listener = new CyanRequestListener<SubmitResp>(){
				@Override
				public void onRequestSucceeded(SubmitResp data) {
					// When the shared commentId is non-null, a GET URL is formatted from
					// ADD_ITIONAL_OPERATION with the base URL, "6", "4" and that id. The request
					// is run on a pool thread, so it does not block the callback.
					if (null != SelriTraApplication.commentId) {
						ThreadPoolUtils.execute(new Runnable() {
							@Override
							public void run() {
								String url = MessageFormat.format(Constant.ADD_ITIONAL_OPERATION, Constant.BASE_URL_STRING, "6", "4", SelriTraApplication.commentId, "");
								HttpClients.doGetBytes(url);
								// The field is cleared on the worker thread after the request; the
								// bytes returned by doGetBytes are not used.
								SelriTraApplication.commentId = null;
							}
						});
					}
					activity.makeShortToast(R.string.comment_success, null);
					// If isFinish is true the activity is closed; if false it stays open and local
					// receivers of SEND_COMMENT_SUCCESS are notified.
					if(isFinish) activity.finish();
					else LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(SEND_COMMENT_SUCCESS));
				}

				@Override
				public void onRequestFailed(CyanException e) {
					activity.makeShortToast(R.string.comment_error, null);
				}
			};
			CyanSdk.getInstance(activity).submitComment(topicId, txt, replyId, "", 42, score, "metadata", listener);
		} catch (CyanException e) {
			activity.makeShortToast(R.string.comment_error, null);
		}
	}
	
	/**
	 * A click on the count view opens the comment list for this topic, with its name and hot
	 * comments.
	 */
	public static void setTalkNumListener(View mTalkNumRelativeLayout,
			final Activity activity, final long topicId, final String name,final ArrayList<Comment> hots) {
		
		mTalkNumRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommentListActivity(activity, topicId, name, hots);
			}
		});
	}

	/**
	 * An ArrayList matches the Serializable overload of putExtra, so hots travels serialized under
	 * "hot", next to "topic_id" and "name".
	 */
	public static void gotoCommentListActivity(
			final Activity activity, final long topicId, final String name,final ArrayList<Comment> hots) {
		Intent intent = new Intent(activity, MyCommentListActivity.class);
		intent.putExtra("topic_id", topicId);
		intent.putExtra("name", name);
		intent.putExtra("hot", hots);
		activity.startActivity(intent);
	}
}
