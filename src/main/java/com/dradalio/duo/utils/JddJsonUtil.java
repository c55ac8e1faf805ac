/*
 * Copies the entries of a map into a new JSONObject for use as a request body.
 */
package com.dradalio.duo.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * JSON工具
 */
public class JddJsonUtil {

    /**
     * Map转JSONObject，键按Map的顺序
     */
    public static JSONObject getParams(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
