/*
 * Stand-in for the Changyan SDK's Passport: who wrote a comment.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Passport implements Serializable {
	public String nickname;
	public String profile_url;
	public String img_url;
}
