/*
 * An OkHttp interceptor that logs each outgoing request's URL before passing the request down the
 * chain, then returns the response it gets back. When the body is a CountingRequestBody wrapping a
 * FormBody, the encoded form fields are added to the logged URL as name=value pairs. The line goes
 * to Android's Log under the tag "URL", and only when showLog is set.
 */
package com.dradalio.duo.http.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dradalio.duo.http.request.CountingRequestBody;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class LoggerInterceptor implements Interceptor {
    public final static String TAG = "HttpUtils";
    private String tag;
    private boolean showLog;

    public LoggerInterceptor(String tag, boolean showLog) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default TAG.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        this.showLog = showLog;
        this.tag = tag;
    }

    public LoggerInterceptor(String tag) {
        // With this constructor, logging is on by default.
        this(tag, true);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request is logged before proceed, so its URL is recorded even if the call then
        // throws.
        logForRequest(request);
        Response response = chain.proceed(request);
        return logForResponse(response);
    }

    private Response logForResponse(Response response) {
        try {
            // Builds a copy of the response and discards it; the original response is returned
            // unchanged, and any exception from building is only printed.
            response.newBuilder().build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private void logForRequest(Request request) {


        try {
            StringBuilder builder = new StringBuilder();
            builder.append(request.url());
            // The "?" is always appended, so a request without form fields logs with a trailing
            // "?".
            builder.append("?");

            if (request.body() instanceof CountingRequestBody) {
                CountingRequestBody countingRequestBody = (CountingRequestBody) request.body();
                if (countingRequestBody.delegate instanceof FormBody) {
                    FormBody body = (FormBody) (countingRequestBody.delegate);
                    for (int i = 0; i < body.size(); i++) {
                        // The "&" is skipped only while the buffer still ends with "?": fields a=1
                        // and b=2 log as url?a=1&b=2.
                        if (!builder.toString().endsWith("?")) {
                            builder.append("&");
                        }
                        builder.append(body.encodedName(i)).append("=").append(body.encodedValue(i));
                    }

                }
            }


            if (showLog) {
                Log.i("URL", "时间：" + System.currentTimeMillis() + " 请求URL:" + builder.toString());
            }

        } catch (Exception e) {
            // Any failure while building the log line is printed and swallowed, so logging cannot
            // stop the request.
            e.printStackTrace();
        }

    }

    /**
     * 是否可以解析
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") ||
                    mediaType.subtype().equals("xml") ||
                    mediaType.subtype().equals("html") ||
                    mediaType.subtype().equals("webviewhtml")
                    )
                return true;
        }
        return false;
    }

    /**
     * Writes the body of a rebuilt copy of the request into a buffer and reads it back as UTF-8;
     * an IOException yields a fixed message instead.
     */
    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "something error when show requestBody.";
        }
    }

}
