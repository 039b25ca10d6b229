/*
 * Stand-in for the Changyan SDK's Comment; a reply holds the comment it answers in comments.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class Comment implements Serializable {
	public long comment_id;
	public String content;
	public long create_time;
	public float score;
	public int support_count;
	public Passport passport;
	public ArrayList<Comment> comments = new ArrayList<Comment>();
}
