/*
 * Sends requests built by PostJsonBuilder through one shared OkHttpClient and reports each outcome
 * on the main thread through Platform. A response with code 200 delivers the whole JSON object as
 * success, other codes deliver the server's message, and transport or parse failures deliver a
 * fixed network message. Calls cancelled through cancelTag get no callback, and any loading dialog
 * attached to the callback is dismissed before it runs.
 */
package com.dradalio.duo.http;

import com.dradalio.duo.http.builder.PostJsonBuilder;
import com.dradalio.duo.utils.Platform;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 持有 OkHttpClient（HttpUtils.initAsyncHttp 设置），发送请求并在主线程回调。
 * 应答格式 {"code":200,"message":"...","data":...}，code 200 为成功。
 */
public class AsyncRequest {
    private static final String NET_ERROR = "网络请求失败，请稍后重试";

    /**
     * volatile makes both the double-checked creation in getInstance and the replacement in
     * initClient visible across threads.
     */
    private static volatile AsyncRequest mInstance;

    private final OkHttpClient mOkHttpClient;

    private AsyncRequest(OkHttpClient okHttpClient) {
        // A null client falls back to a default OkHttpClient, which is how getInstance builds its
        // lazy instance.
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * 用新的 client 替换当前实例
     */
    public static AsyncRequest initClient(OkHttpClient okHttpClient) {
        synchronized (AsyncRequest.class) {
            // Replaces any existing instance; calls that were already created keep running on the
            // old client.
            mInstance = new AsyncRequest(okHttpClient);
        }
        return mInstance;
    }

    public static AsyncRequest getInstance() {
        if (mInstance == null) {
            synchronized (AsyncRequest.class) {
                if (mInstance == null) {
                    mInstance = new AsyncRequest(null);
                }
            }
        }
        return mInstance;
    }

    public static PostJsonBuilder post() {
        return new PostJsonBuilder();
    }

    /**
     * 取消带该 tag 的请求（排队中和进行中），被取消的请求不再回调
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            // equals is called on the argument, so tag must not be null, and requests that carry
            // no tag never match.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    void execute(Request request, final TRequestRawCallBack callBack) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls also end up in onFailure, so they are filtered out here before
                // any callback.
                if (!call.isCanceled()) {
                    deliver(call, callBack, null, NET_ERROR, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try {
                    // The finally closes the response whether parsing succeeds or throws; an empty
                    // or non-JSON body leaves json null and becomes a network error.
                    json = new JSONObject(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                if (json == null) {
                    deliver(call, callBack, null, NET_ERROR, false);
                } else if (json.optInt("code") == 200) {
                    deliver(call, callBack, json, json.optString("message"), true);
                } else {
                    // Uses the server's message when present, otherwise the fixed network error
                    // text.
                    deliver(call, callBack, null, json.optString("message", NET_ERROR), false);
                }
            }
        });
    }

    private void deliver(final Call call, final TRequestRawCallBack callBack, final JSONObject json,
                         final String message, final boolean success) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                // Checks for cancellation again on the main thread, because cancelTag can run
                // between the network reply and this delivery.
                if (call.isCanceled()) {
                    return;
                }
                if (callBack.callbackDialog != null && callBack.callbackDialog.isShowing()) {
                    callBack.callbackDialog.dismiss();
                }
                callBack.callback(json, message, success);
            }
        });
    }
}
