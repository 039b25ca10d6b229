/*
 * Sends each request as a GET to its URL with the given headers and the request's own headers, and
 * returns the raw HttpResponse.
 */
package com.selnevo.app57.volley;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.IOException;
import java.util.Map;

/**
 * 用HttpClient执行GET请求
 */
public class HttpClientStack implements HttpStack {
    private final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpGet get = new HttpGet(request.getUrl());
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            get.setHeader(header.getKey(), header.getValue());
        }
        // setHeader replaces by name and the request's headers come last, so they win: an extra
        // "Accept" is replaced by the request's own "Accept".
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            get.setHeader(header.getKey(), header.getValue());
        }
        return mClient.execute(get);
    }
}
