/*
 * Stand-in for the Changyan SDK's TopicLoadResp: a topic, its count, hot and newest comments.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
	public long topic_id;
	public int cmt_sum;
	public ArrayList<Comment> hots = new ArrayList<Comment>();
	public ArrayList<Comment> comments = new ArrayList<Comment>();
}
