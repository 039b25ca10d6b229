/*
 * Fetches the category list for the three values in params, placed after the base URL in the
 * GET_CATEGORY_BY_TOPICID template, and passes the parsed list to the listener on the UI thread.
 */
package com.selnevo.app57.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selnevo.app57.Constant;
import com.selnevo.app57.entity.Topic;
import com.selnevo.app57.http.HttpClients;

import java.text.MessageFormat;
import java.util.ArrayList;

public class TopicTask extends AsyncTask<String, Void, ArrayList<Topic>> {
	Context context;
	GetTopicListener listener;

	public TopicTask(GetTopicListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<Topic> doInBackground(String... params) {
		String strurl = MessageFormat.format(Constant.GET_CATEGORY_BY_TOPICID,
				Constant.BASE_URL_STRING, params[0], params[1], params[2]);
		// Starting with an empty list means the listener gets an empty list rather than null when
		// the fetch returns no bytes.
		ArrayList<Topic> topics = new ArrayList<Topic>();
		byte[] bytes = HttpClients.doGetBytes(strurl);
		if (bytes != null) {
			topics = Topic.parseTopics(bytes);
		}
		return topics;
	}

	@Override
	protected void onPostExecute(ArrayList<Topic> result) {
		super.onPostExecute(result);
		listener.onGetTopic(result);
	}

	public interface GetTopicListener {
		void onGetTopic(ArrayList<Topic> topics);
	}
}
