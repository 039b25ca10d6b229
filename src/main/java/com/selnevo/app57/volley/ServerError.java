/*
 * A VolleyError that may wrap the NetworkResponse of the failed request.
 */
package com.selnevo.app57.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }


}
