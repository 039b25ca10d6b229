package com.selnevo.app57.volley;

/**
  * 重试接口，如果请求超时或者无响应，则进行重连操作
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();

    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();

    /**
     * 重新尝试请求，不过一般会涉及到如果重新尝试多次后就放弃请求
     *
     * @param error The error code of the last attempt.
     * @throws VolleyError In the event that the retry could not be performed (for example if we
     * ran out of attempts), the passed in error is thrown.
     */
    public void retry(VolleyError error) throws VolleyError;
}
