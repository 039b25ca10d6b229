/*
 * Stand-in for the Changyan SDK's AttachementResp: where an uploaded file is kept.
 */
package com.sohu.cyan.android.sdk.http.response;

public class AttachementResp {
	public String url;
}
