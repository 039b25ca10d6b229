/*
 * Carries one request outcome: either a parsed result with its cache entry, or a VolleyError. Both
 * constructors are private, so it is built only through the success and error factories. Listener
 * and ErrorListener are the callbacks that receive the two cases.
 */
package com.selnevo.app57.volley;

public class Response<T> {
    /** 回调接口用来传递返回各种结果 */
    public interface Listener<T> {
        /** 当服务器正常响应时才会调用 */
        public void onResponse(T response);
    }

    /** 错误响应接口 */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred with the
         * provided error code and optional user-readable message.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** 返回一个成功的响应
     *
     * @param result Parsed response, or null in the case of error
     * @param cacheEntry Cache information
     * @return Response object
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

     /**请求失败了，在这返回VolleyError Error{@link VolleyError}.
     *
     * @param error Error details
     * @return 响应错误对象
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    /** 解析后的结果，失败时为null*/
    public final T result;

    /** 缓存信息，失败时为null*/
    public final Cache.Entry cacheEntry;

    /** 提供错误的详细信息用于传递 */
    public final VolleyError error;

    /** 是否为中间响应 */
    public boolean intermediate = false;

    /**
     * @return 没有错误时为true
     */
    public boolean isSuccess() {
        // Success is judged only by error being null, so success(null, null) still counts as
        // success.
        return error == null;
    }


    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * The error constructor sets result and cacheEntry to null, so callers must check isSuccess
     * before reading them.
     */
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
