/*
 * Runs one request through the HttpStack, copies the response headers into a map and reads the
 * whole body into memory as a NetworkResponse. A status outside 2xx and I/O failures are turned
 * into VolleyError subclasses for the caller.
 */
package com.selnevo.app57.volley;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过HttpStack执行请求并读出响应
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            // No extra headers are added here, so only the request's own headers are sent.
            HttpResponse httpResponse = mHttpStack.performRequest(request, Collections.<String, String> emptyMap());
            Map<String, String> headers = new HashMap<String, String>();
            for (Header header : httpResponse.getAllHeaders()) {
                // A header name seen twice keeps its last value.
                headers.put(header.getName(), header.getValue());
            }
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // The body is read before the status check, so a ServerError carries the error body;
            // 304 and 404 both end up there.
            byte[] data = httpResponse.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(httpResponse.getEntity());
            NetworkResponse response = new NetworkResponse(data, headers);
            if (statusCode < 200 || statusCode > 299) {
                throw new ServerError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (ConnectTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        }
    }
}
