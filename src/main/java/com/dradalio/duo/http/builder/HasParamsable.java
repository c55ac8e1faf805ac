/*
 * Lets a request builder take parameters as a whole insertion-ordered map or one key-value pair at
 * a time.
 */
package com.dradalio.duo.http.builder;

import java.util.LinkedHashMap;

public interface HasParamsable {
    OkHttpRequestBuilder params(LinkedHashMap<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
