/*
 * A NetworkError variant with no extra state, built bare or around a cause.
 */
package com.selnevo.app57.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
