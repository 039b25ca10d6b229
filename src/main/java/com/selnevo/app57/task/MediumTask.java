/*
 * Groups AsyncTasks that fetch content from the server and hand it to a listener. Each task builds
 * a URL from a Constant template with MessageFormat and the base URL, downloads bytes with
 * HttpClients.doGetBytes on the background thread, and parses them with the matching entity
 * parser. The result reaches the listener in onPostExecute on the UI thread. GetMediumTask loads
 * one page of one of four list kinds chosen by params[0] and shows a progress bar meanwhile; the
 * other tasks load one item's details from the single value in params[0].
 */
package com.selnevo.app57.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.entity.MNew;
import com.selnevo.app57.entity.MPart;
import com.selnevo.app57.entity.MPicture;
import com.selnevo.app57.entity.MPictureList;
import com.selnevo.app57.entity.MVideo;
import com.selnevo.app57.http.HttpClients;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

public class MediumTask {
	/**
	 * Expects at least six params. params[0] is parsed as an int to pick both the URL template and
	 * the parser, so a type must appear in both switches. The bar must be non-null, since it is
	 * shown before and hidden after the fetch.
	 */
	public static class GetMediumTask extends
			AsyncTask<String, Void, ArrayList<?>> {

		Context context;
		OnGetDataListener listener;
		ProgressBar bar;

		public GetMediumTask(Context context, OnGetDataListener listener,
				ProgressBar bar) {
			super();
			this.context = context;
			this.listener = listener;
			this.bar = bar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<?> doInBackground(String... params) {
			// A params[0] that matches no case leaves urlString empty, and the second switch then
			// falls through to return null.
			String urlString = "";
			// params[0] selects the medium type: 1 news, 2 pictures, 4 video, 6 part
			switch (Integer.valueOf(params[0])) {
			case DIYItem.DIY_ITEM_NUM_PART:
				urlString = Constant.GET_PART_BY_PAGE;
				break;
			case DIYItem.DIY_ITEM_NUM_NEWS:
				urlString = Constant.GET_NEWS_BY_PAGE;
				break;
			case DIYItem.DIY_ITEM_NUM_VIDEOS:
				urlString = Constant.GET_MOVIE_BY_PAGE;
				break;
			case DIYItem.DIY_ITEM_NUM_PICS:
				urlString = Constant.GET_PICTURES_BY_PAGE;
				break;
			}
			String strurl = "";
			try {
				// Placeholders map as {0} base URL, {1} to {3} params[1] to params[3] inserted
				// raw, {4} params[4] URL-encoded as UTF-8, {5} the topic_id string resource, and
				// {6} params[5] URL-encoded. If encoding or formatting throws, strurl stays empty
				// and the fetch is still attempted.
				strurl = MessageFormat.format(urlString,
						Constant.BASE_URL_STRING, params[1], params[2],
						params[3], URLEncoder.encode(params[4], "UTF-8"),
						SelriTraApplication.application
								.getString(R.string.topic_id),
						URLEncoder.encode(params[5], "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			byte[] bytes = HttpClients.doGetBytes(strurl);
			if (bytes != null) {
				switch (Integer.valueOf(params[0])) {
				case DIYItem.DIY_ITEM_NUM_PART:
					return MPart.parseParts(bytes);
				case DIYItem.DIY_ITEM_NUM_NEWS:
					return MNew.parseTopics(bytes);
				case DIYItem.DIY_ITEM_NUM_VIDEOS:
					return MVideo.parseMVideos(bytes);
				case DIYItem.DIY_ITEM_NUM_PICS:
					return MPicture.parsePictures(bytes);
				}
			}
			// Null reaches the listener when no bytes came back or the type matched no parser
			// case.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<?> result) {
			super.onPostExecute(result);
			// The bar is hidden before the listener runs, and the listener must accept a null
			// list.
			bar.setVisibility(View.GONE);
			listener.onGetData(result);
		}

	}

	static public interface OnGetDataListener {
		void onGetData(ArrayList<?> mvideos);
	}

	static public interface OnGetMvideoListener {
		void onGetMvideo(MVideo video);
	}

	/**
	 * Fetches one video's details with params[0] as the only template argument. The listener
	 * receives the first parsed video, or null when there are no bytes or the parsed list is null
	 * or empty.
	 */
	public static class GetVideoTask extends AsyncTask<String, Void, MVideo> {

		Context context;
		OnGetMvideoListener listener;

		public GetVideoTask(Context context, OnGetMvideoListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected MVideo doInBackground(String... params) {
			String strurl = MessageFormat.format(Constant.GET_MOVIE_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(strurl);
			ArrayList<MVideo> videos = bytes != null ? MVideo.parseMVideos(bytes) : null;
			return videos != null && videos.size() > 0 ? videos.get(0) : null;
		}

		@Override
		protected void onPostExecute(MVideo result) {
			super.onPostExecute(result);
			listener.onGetMvideo(result);
		}

	}

	static public interface OnGetMNewListener {
		void onGetMNew(MNew news);
	}

	/**
	 * Same flow as GetVideoTask for one news entry: the listener gets the first parsed item or
	 * null.
	 */
	public static class GetMNewTask extends AsyncTask<String, Void, MNew> {

		Context context;
		OnGetMNewListener listener;

		public GetMNewTask(Context context, OnGetMNewListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected MNew doInBackground(String... params) {
			String strurl = MessageFormat.format(Constant.GET_NEWS_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(strurl);
			ArrayList<MNew> news = bytes != null ? MNew.parseTopics(bytes) : null;
			return news != null && news.size() > 0 ? news.get(0) : null;
		}

		@Override
		protected void onPostExecute(MNew result) {
			super.onPostExecute(result);
			listener.onGetMNew(result);
		}

	}

	static public interface OnGetMPictureListListener {
		void onGetMPictureList(MPictureList pictureList);
	}

	public static class GetMPictureListTask extends
			AsyncTask<String, Void, MPictureList> {

		Context context;
		OnGetMPictureListListener listener;

		public GetMPictureListTask(Context context,
				OnGetMPictureListListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected MPictureList doInBackground(String... params) {
			// Starting from an empty MPictureList means the listener receives that object, not
			// null, when the fetch returns no bytes.
			MPictureList list = new MPictureList();
			String strurl = MessageFormat.format(
					Constant.GET_PICTURES_DETAILS, Constant.BASE_URL_STRING,
					params[0]);
			byte[] bytes = HttpClients.doGetBytes(strurl);
			if (bytes != null) {
				list = MPictureList.parseMPictureList(bytes);
			}
			return list;
		}

		@Override
		protected void onPostExecute(MPictureList result) {
			super.onPostExecute(result);
			listener.onGetMPictureList(result);
		}

	}

	public static class GetMPartTask extends AsyncTask<String, Void, MPart> {

		Context context;
		OnGetPartListener listener;

		public GetMPartTask(Context context, OnGetPartListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected MPart doInBackground(String... params) {
			// Starting from a new MPart means that when there are no bytes or no parsed parts, the
			// listener still gets a non-null MPart, unlike with GetVideoTask and GetMNewTask.
			MPart part = new MPart();
			String strurl = MessageFormat.format(Constant.GET_PART_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(strurl);
			ArrayList<MPart> parts = bytes != null ? MPart.parseParts(bytes) : null;
			if (parts != null && parts.size() > 0) {
				part = parts.get(0);
			}
			return part;
		}

		@Override
		protected void onPostExecute(MPart result) {
			super.onPostExecute(result);
			listener.onGetPart(result);
		}

	}

	static public interface OnGetPartListener {
		void onGetPart(MPart part);
	}
}
