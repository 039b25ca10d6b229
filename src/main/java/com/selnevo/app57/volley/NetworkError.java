/*
 * Error for failures at the network level, created empty, from a cause, or from the server's
 * response.
 */
package com.selnevo.app57.volley;

/**
 * 网络请求出错
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
