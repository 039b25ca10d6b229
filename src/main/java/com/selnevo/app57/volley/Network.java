package com.selnevo.app57.volley;

/**
 * 网络Network的接口，其实就是跟网络请求一个桥梁，volley的请求最终都要指向这个网络请求的实现
 */
public interface Network {
    /**
     * 执行请求，阻塞等待服务器响应
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
