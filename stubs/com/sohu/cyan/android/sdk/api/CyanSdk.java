/*
 * Stand-in for the Sohu Changyan comment SDK (its service cannot be had here): a small working
 * replacement that keeps the comments of each topic in memory. A topic id is fixed per source
 * id; pages come newest first; a reply carries the comment it answers; a ding adds one to the
 * support count; writing needs a signed-in user (see OAuthActivity). Listeners are called on
 * the main thread.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {
	public enum CommentActionType {
		DING
	}

	private static CyanSdk instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Topic ids follow first-load order (the first source id gets 1, the next 2), and like every
	 * comment they live only in this process's memory.
	 */
	private final Map<String, Long> topicIds = new HashMap<String, Long>();
	/** Each topic's comments, newest first. */
	private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
	private long nextCommentId = 1;
	private String accessToken;
	private Passport user;

	public static synchronized CyanSdk getInstance(Context context) {
		// The context is ignored; one shared instance serves every caller.
		if (instance == null) instance = new CyanSdk();
		return instance;
	}

	/** Signs a user in (the stand-in's OAuthActivity does this). */
	public synchronized void signIn(String token, String nickname, String imgUrl) {
		accessToken = token;
		user = new Passport();
		user.nickname = nickname;
		user.img_url = imgUrl;
		user.profile_url = imgUrl;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized void logOut() throws CyanException {
		accessToken = null;
		user = null;
	}

	public synchronized void getUserInfo(CyanRequestListener<UserInfoResp> listener) throws CyanException {
		if (accessToken == null) throw new CyanException(10207, "not signed in");
		UserInfoResp resp = new UserInfoResp();
		resp.nickname = user.nickname;
		resp.img_url = user.img_url;
		succeed(listener, resp);
	}

	public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
			int pageSize, int hotSize, CyanRequestListener<TopicLoadResp> listener) {
		Long topicId = topicIds.get(topicSourceId);
		if (topicId == null) {
			topicId = (long) topicIds.size() + 1;
			topicIds.put(topicSourceId, topicId);
			topics.put(topicId, new ArrayList<Comment>());
		}
		List<Comment> comments = topics.get(topicId);
		TopicLoadResp resp = new TopicLoadResp();
		resp.topic_id = topicId;
		resp.cmt_sum = comments.size();
		resp.comments.addAll(copies(comments.subList(0, Math.min(pageSize, comments.size()))));
		List<Comment> hots = new ArrayList<Comment>(comments);
		Collections.sort(hots, new Comparator<Comment>() {
			@Override
			public int compare(Comment a, Comment b) {
				return b.support_count - a.support_count;
			}
		});
		for (Comment comment : hots) {
			if (resp.hots.size() < hotSize && comment.support_count > 0) resp.hots.add(copy(comment));
		}
		succeed(listener, resp);
	}

	public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, CyanRequestListener<TopicCommentsResp> listener) {
		List<Comment> comments = topics.get(topicId);
		if (comments == null) {
			fail(listener, new CyanException(10303, "no such topic"));
			return;
		}
		TopicCommentsResp resp = new TopicCommentsResp();
		resp.cmt_sum = comments.size();
		// Pages count from 1: pageNo 2 with pageSize 10 starts at index 10, and a page past the
		// end is empty.
		int from = (pageNo - 1) * pageSize;
		if (from < comments.size()) resp.comments.addAll(copies(comments.subList(from, Math.min(comments.size(), from + pageSize))));
		succeed(listener, resp);
	}

	public synchronized void submitComment(long topicId, String content, long replyId, String attachCode, int appType, float score,
			String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
		List<Comment> comments = topics.get(topicId);
		if (accessToken == null) throw new CyanException(10207, "not signed in");
		if (comments == null) throw new CyanException(10303, "no such topic");
		Comment comment = new Comment();
		comment.comment_id = nextCommentId++;
		comment.content = content;
		comment.create_time = System.currentTimeMillis();
		comment.score = score;
		comment.passport = user;
		Comment parent = find(comments, replyId);
		// The reply holds the stored parent itself; callers only ever see copies made on each
		// read.
		if (parent != null) comment.comments.add(parent);
		comments.add(0, comment);
		SubmitResp resp = new SubmitResp();
		resp.id = comment.comment_id;
		succeed(listener, resp);
	}

	public synchronized void commentAction(long topicId, long commentId, CommentActionType type, CyanRequestListener<CommentActionResp> listener) {
		Comment comment = topics.containsKey(topicId) ? find(topics.get(topicId), commentId) : null;
		if (comment == null) {
			fail(listener, new CyanException(10304, "no such comment"));
			return;
		}
		comment.support_count++;
		CommentActionResp resp = new CommentActionResp();
		resp.count = comment.support_count;
		succeed(listener, resp);
	}

	public synchronized void attachUpload(File file, CyanRequestListener<AttachementResp> listener) throws CyanException {
		if (!file.isFile()) throw new CyanException(10401, "no such file");
		AttachementResp resp = new AttachementResp();
		// Nothing is uploaded: the reply gives the local file's file: URI, not a web address.
		resp.url = file.toURI().toString();
		succeed(listener, resp);
	}

	/** What a reply carries is the caller's own copy, as if it came over the network. */
	private static ArrayList<Comment> copies(List<Comment> comments) {
		ArrayList<Comment> copies = new ArrayList<Comment>();
		for (Comment comment : comments) copies.add(copy(comment));
		return copies;
	}

	private static Comment copy(Comment comment) {
		Comment copy = new Comment();
		copy.comment_id = comment.comment_id;
		copy.content = comment.content;
		copy.create_time = comment.create_time;
		copy.score = comment.score;
		copy.support_count = comment.support_count;
		copy.passport = comment.passport;
		copy.comments = copies(comment.comments);
		return copy;
	}

	private static Comment find(List<Comment> comments, long id) {
		for (Comment comment : comments) {
			if (comment.comment_id == id) return comment;
		}
		return null;
	}

	/**
	 * Results are posted to the main thread, so listeners run after the calling method has
	 * returned.
	 */
	private <T> void succeed(final CyanRequestListener<T> listener, final T data) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestSucceeded(data);
			}
		});
	}

	private <T> void fail(final CyanRequestListener<T> listener, final CyanException e) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailed(e);
			}
		});
	}
}
