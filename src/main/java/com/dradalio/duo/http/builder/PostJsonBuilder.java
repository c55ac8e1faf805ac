/*
 * Builds a POST RequestCall. A JSON string from addJsonRquestDatas takes priority, and otherwise
 * params become a form body. The body is wrapped in CountingRequestBody, and the tag is attached
 * so cancelTag can find the request.
 */
package com.dradalio.duo.http.builder;

import com.dradalio.duo.http.RequestCall;
import com.dradalio.duo.http.request.CountingRequestBody;
import com.dradalio.duo.http.utils.Exceptions;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 请求：设置了 addJsonRquestDatas 的内容时以 application/json 发送，否则以表单发送 params。
 */
public class PostJsonBuilder extends OkHttpRequestBuilder<PostJsonBuilder> implements HasParamsable {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * When this is non-null, params are ignored entirely.
     */
    private String content;
    private LinkedHashMap<String, String> params;

    public PostJsonBuilder addJsonRquestDatas(String content) {
        this.content = content;
        return this;
    }

    @Override
    public PostJsonBuilder params(LinkedHashMap<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostJsonBuilder addParams(String key, String val) {
        // LinkedHashMap keeps insertion order, so form fields go out in the order they were added,
        // and a repeated key overwrites the earlier value.
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        RequestBody body;
        if (content != null) {
            body = RequestBody.create(MEDIA_TYPE_JSON, content);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            // With neither content nor params set, an empty form body is sent.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        }
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(new CountingRequestBody(body))
                .build();
        return new RequestCall(request);
    }
}
