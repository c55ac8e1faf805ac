/*
 * Base for fluent request builders. T is the concrete builder type, so url and tag hand back the
 * subclass through an unchecked cast and chaining keeps its methods.
 */
package com.dradalio.duo.http.builder;

import com.dradalio.duo.http.RequestCall;

/**
 * 请求构建基类：url 与 tag（cancelTag 按 tag 取消）。
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public abstract RequestCall build();
}
