package com.selnevo.app57.volley;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * *****自定义的Http堆栈接口，这这个接口实现真正的HTTP相关操作的地方，可以自定义创建符合自己要求的程序*******
 * */
public interface HttpStack {
    /**
     * 通过给的网络请求来获取请求结果，这样结果可能是一个字符串，也就是json
     * 或者其他的一些输入流什么的
     *
     * @param request 这个请求是通过volley提供的添加的
     * @param additionalHeaders 一些http的请求数据
     * @return http response
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
