/*
 * Base of every request: keeps the URL, error listener, tag, queue sequence and a cancel flag,
 * while subclasses parse the raw response and deliver the result.
 */
package com.selnevo.app57.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 所有网络请求的基类，按加入队列的顺序执行；只发GET请求（method 0）
 */
public abstract class Request<T> implements Comparable<Request<T>> {
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private Integer mSequence;
    /**
     * Volatile, so a cancel from any thread is seen by the thread that delivers.
     */
    private volatile boolean mCanceled = false;

    public Request(int method, String url, Response.ErrorListener listener) {
        mUrl = url;
        mErrorListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    final void setSequence(int sequence) {
        mSequence = sequence;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Empty by default; subclasses may override it, and HttpClientStack sends whatever is
     * returned.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // Without a listener, an error is dropped.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        // A lower sequence sorts first, so requests keep the order in which their sequences were
        // given.
        return mSequence - other.mSequence;
    }
}
