/*
 * Stand-in for the Changyan SDK's request listener: called back on the main thread.
 */
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
	void onRequestSucceeded(T data);

	void onRequestFailed(CyanException e);
}
