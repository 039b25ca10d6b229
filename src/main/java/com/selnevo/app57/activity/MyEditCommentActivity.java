/*
 * Lets the user write a rated comment, or a reply, on a Cyan topic and upload a picked image as an
 * attachment. The topic id, reply id and reply nickname come from the intent, and a positive reply
 * id turns the hint into a reply prompt. Submitting hands the rating, text field, topic id and
 * reply id to CommentUtil.submitComment. An OK activity result is resolved to a file path and
 * uploaded, and the returned URL is kept in attachUrl.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.util.CommentUtil;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;

import java.io.File;

/**
 * 这是发表评论的activity
 * 
 *
 */
public class MyEditCommentActivity extends BaseActivity {

	ImageView mCloseEditImageView;// 关闭当前页面
	ImageView mSubmitEditImageView;// 提交评论
	EditText mCommentEditText;// 评论内容输入框
	RatingBar mRatingBar;// 打分bar

	private String attachUrl;// 附件的url
	private CyanSdk sdk;// sdk对象
	private long topicId;// 文章id
	private String replyNick;// 回复的昵称
	/**
	 * 0 when the "reply_id" extra is missing, which means a plain comment rather than a reply.
	 */
	private long replyId;// 回复的评论id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_comment_layout);
		sdk = CyanSdk.getInstance(this);
		topicId = getIntent().getLongExtra("topic_id", 0);
		replyId = getIntent().getLongExtra("reply_id", 0);
		replyNick = getIntent().getStringExtra("reply_nick");
		mCloseEditImageView = (ImageView) findViewById(R.id.close);
		mSubmitEditImageView = (ImageView) findViewById(R.id.submit);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		mCommentEditText = (EditText) findViewById(R.id.commtent_edit);
		if (replyId > 0) {
			// The hint becomes the reply_user string followed by the nickname.
			mCommentEditText.setHint(getString(R.string.reply_user) + replyNick);
		}
		mCloseEditImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEditCommentActivity.this.finish();
			}
		});
		mSubmitEditImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentUtil.submitComment(MyEditCommentActivity.this, replyId,
						mRatingBar.getRating(), mCommentEditText, topicId, true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SelriTraApplication.commentId = null;
	}

	// 上传选中的图片作为附件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A null path, e.g. when the Uri has no DATA column, is reported with the upload error
			// toast and nothing is uploaded.
			String path = getAbsoluteImagePath(data.getData());
			if (path == null)
				makeShortToast(R.string.upload_error, null);
			else try {
				// attachUpload can throw CyanException at once, which is only logged; failures
				// after the request starts arrive in onRequestFailed instead.
				sdk.attachUpload(new File(path),
						new CyanRequestListener<AttachementResp>() {

							@Override
							public void onRequestSucceeded(AttachementResp result) {
								// Only the latest successful upload is kept; each new one
								// overwrites the URL.
								attachUrl = result.url;// 上传附件的url。

							}

							@Override
							public void onRequestFailed(CyanException e) {
								makeShortToast(R.string.upload_error, null);
							}
						});
			} catch (CyanException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 根据uri获取绝对地址
	private String getAbsoluteImagePath(Uri uri) {
		String imagePath = null;
		// Reads the MediaStore DATA column of the first row; the result is null when the query
		// gives no cursor, no rows or no such column, and any opened cursor is closed.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index >= 0)
					imagePath = cursor.getString(column_index);
			}
			cursor.close();
		}
		return imagePath;
	}
}
