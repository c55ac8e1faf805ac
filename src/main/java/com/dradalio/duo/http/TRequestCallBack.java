/*
 * Splits out the "data" field: optJSONObject and optJSONArray each return null when data is
 * missing or has the other type, so at most one of json and jsons is set.
 */
package com.dradalio.duo.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把应答的 data 拆出来：是对象时给 json，是数组时给 jsons，失败时两者都为 null。
 */
public abstract class TRequestCallBack extends TRequestRawCallBack {

    @Override
    public void callback(JSONObject response, String message, boolean success) {
        JSONObject json = response == null ? null : response.optJSONObject("data");
        JSONArray jsons = response == null ? null : response.optJSONArray("data");
        callback(json, jsons, message, success);
    }

    public abstract void callback(JSONObject json, JSONArray jsons, String message, boolean success);
}
