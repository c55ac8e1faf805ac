/*
 * Wraps a built request; each execute enqueues a fresh call on the shared AsyncRequest client,
 * with results delivered on the main thread.
 */
package com.dradalio.duo.http;

import okhttp3.Request;

/**
 * 构建好的请求，execute 后异步发送，回调在主线程。
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(TRequestRawCallBack callBack) {
        AsyncRequest.getInstance().execute(request, callBack);
    }
}
