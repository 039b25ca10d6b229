/*
 * Collects a feedback message and an optional mail address, then sends them as one GET request on
 * a pool thread. When the request call returns, the activity thanks the user and closes itself on
 * the UI thread. An empty message is rejected with a toast before any request is made.
 */
package com.selnevo.app57.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.util.ThreadPoolUtils;

import java.text.MessageFormat;

public class FeedbackActivity extends BaseActivity {
	EditText mFeedContentEditText;
	EditText mFeedMaileEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mFeedContentEditText = (EditText) findViewById(R.id.feed_content);
		mFeedMaileEditText = (EditText) findViewById(R.id.feed_mail);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		// Back arrow closes the screen without sending anything.
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title area acts as the send button.
		findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String feedString = mFeedContentEditText.getText().toString().trim();
				String feedmailString;
				// An empty or whitespace-only mail field is replaced by a fixed placeholder
				// string, so the request always carries a non-empty mail value.
				if (mFeedMaileEditText.getText().toString().trim().length() == 0) {
					feedmailString = "空";
				} else {
					feedmailString = mFeedMaileEditText.getText().toString()
							.trim();
				}
				// Only the trimmed message text is checked. For example, "   " counts as empty and
				// shows feed_null instead of sending.
				if (feedString.length() == 0) {
					makeShortToast(R.string.feed_null, null);
				} else {
					final String mail = feedmailString;
					ThreadPoolUtils.execute(new Runnable() {
						
						@Override
						public void run() {
							// MessageFormat fills placeholders {0}..{3} of ADD_LEAVE_MESSAGE in
							// argument order: base URL, mail, message, topic id. Uri.encode
							// percent-encodes the two user strings so spaces or '&' cannot break
							// the query.
							String url = MessageFormat.format(Constant.ADD_LEAVE_MESSAGE,Constant.BASE_URL_STRING , Uri.encode(mail), Uri.encode(feedString),getString(R.string.topic_id));
							// The response is ignored, so the thank-you and close below follow
							// whatever this returns.
							HttpClients.doGetStrings(url);
							// Toasts and finish() must run on the UI thread, so they are posted
							// back from the pool thread.
							FeedbackActivity.this.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									makeShortToast(R.string.thank_feed, null);
									FeedbackActivity.this.finish();
								}
							});
						}
					});
				}
			}
		});
		setTitleTextView(R.string.right_line11);
		SelriTraApplication.getGaTracker().set("&cd", "意见反馈页面");
	}

}
