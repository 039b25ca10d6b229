/*
 * Stand-in for the Changyan SDK's UserInfoResp: the signed-in user.
 */
package com.sohu.cyan.android.sdk.http.response;

public class UserInfoResp {
	public String nickname;
	public String img_url;
}
