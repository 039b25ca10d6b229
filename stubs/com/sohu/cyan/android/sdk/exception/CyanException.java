/*
 * Stand-in for the Changyan SDK's CyanException: a failed comment request.
 */
package com.sohu.cyan.android.sdk.exception;

@SuppressWarnings("serial")
public class CyanException extends Exception {
	public int error_code;
	public String error_msg;

	public CyanException(int code, String msg) {
		super(msg);
		error_code = code;
		error_msg = msg;
	}
}
