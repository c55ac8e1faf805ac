/*
 * Forwards the content type, the length and the writing to the wrapped body unchanged; the public
 * delegate field lets other code reach the original body, for example to read its form fields.
 */
package com.dradalio.duo.http.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 包装请求体；LoggerInterceptor 通过 delegate 读取表单字段。
 */
public class CountingRequestBody extends RequestBody {

    public RequestBody delegate;

    public CountingRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }
}
