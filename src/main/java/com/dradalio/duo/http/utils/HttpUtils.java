/*
 * Builds an OkHttpClient with a LoggerInterceptor and installs it as the shared AsyncRequest
 * client; calling it again replaces the client.
 */
package com.dradalio.duo.http.utils;

import android.content.Context;

import com.dradalio.duo.http.AsyncRequest;

import okhttp3.OkHttpClient;

/**
 * 网络初始化：带 LoggerInterceptor 的 OkHttpClient 交给 AsyncRequest
 */
public class HttpUtils {

    public static void initAsyncHttp(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(LoggerInterceptor.TAG))
                .build();
        AsyncRequest.initClient(okHttpClient);
    }
}
