package com.selnevo.app57.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求队列：加入的请求由几个线程依次交给网络执行，结果交给分发器
 */
public class RequestQueue {
    public interface RequestFilter {
        public boolean apply(Request<?> request);
    }

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final int mThreadPoolSize;
    private boolean mStarted = false;

    public RequestQueue(Network network, ResponseDelivery delivery, int threadPoolSize) {
        mNetwork = network;
        mDelivery = delivery;
        mThreadPoolSize = threadPoolSize;
    }

    /** 启动分发线程；已启动时什么也不做 */
    public synchronized void start() {
        if (mStarted) return;
        mStarted = true;
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread dispatcher = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            dispatch(mNetworkQueue.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "volley-network-" + i);
            dispatcher.start();
        }
    }

    private void dispatch(Request<?> request) {
        try {
            if (!request.isCanceled()) {
                mDelivery.postResponse(request, request.parseNetworkResponse(mNetwork.performRequest(request)));
            }
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } finally {
            synchronized (mCurrentRequests) {
                mCurrentRequests.remove(request);
            }
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mNetworkQueue.add(request);
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }
}
