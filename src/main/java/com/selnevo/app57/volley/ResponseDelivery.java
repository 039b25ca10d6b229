package com.selnevo.app57.volley;

/**
  * ***************************这个接口主要用来将结果返回给应用程序****************************
  * */
public interface ResponseDelivery {
    /**
     * 解析从网络响应的请求
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * 解析从网络响应的请求，在正确返回结果之后，要运行一个Runnable
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * 消息错误
     */
    public void postError(Request<?> request, VolleyError error);
}
