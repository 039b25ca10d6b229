/*
 * Stand-in for the Changyan SDK's SubmitResp: the new comment's id.
 */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
