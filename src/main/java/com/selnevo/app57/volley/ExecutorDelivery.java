/*
 * Posts each result to the Handler's thread and hands it to the request there, as its result or as
 * its error.
 */
package com.selnevo.app57.volley;

import android.os.Handler;

/**
 * 在主线程上把结果交给请求
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        mHandler.post(new Runnable() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void run() {
                // Cancellation is checked when the post runs, so a cancel after posting still
                // drops the result, and the runnable is skipped as well.
                if (request.isCanceled()) return;
                if (response.isSuccess()) {
                    ((Request) request).deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                if (runnable != null) runnable.run();
            }
        });
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        // An error is wrapped in a failed Response and takes the same path.
        postResponse(request, Response.error(error), null);
    }
}
