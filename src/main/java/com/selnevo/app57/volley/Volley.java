package com.selnevo.app57.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnevo.app57.http.HttpClientHelper;

public class Volley {
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /** 新建一个已启动的请求队列，结果在主线程分发 */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(new HttpClientStack(HttpClientHelper.getHttpClient())),
                new ExecutorDelivery(new Handler(Looper.getMainLooper())), DEFAULT_NETWORK_THREAD_POOL_SIZE);
        queue.start();
        return queue;
    }
}
