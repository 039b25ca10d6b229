/*
 * A VolleyError with no extra data, built only without arguments.
 */
package com.selnevo.app57.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError() {
        super();
    }
}
