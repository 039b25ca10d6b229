/*
 * Stand-in for the Changyan SDK's CommentActionResp: the comment's count after the action.
 */
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
	public int count;
}
