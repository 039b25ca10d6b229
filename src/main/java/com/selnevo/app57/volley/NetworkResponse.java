/*
 * The raw response as read: the whole body and the headers, one value per name, both fixed at
 * construction.
 */
package com.selnevo.app57.volley;

import java.util.Map;

/**
 * 网络请求返回的原始数据
 */
public class NetworkResponse {
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }
}
