package com.dradalio.duo.http;

import com.dradalio.duo.dialog.JddLoadingDialog;

import org.json.JSONObject;

/**
 * 请求回调（主线程）。success 为 true 时 response 是整个应答 {"code":200,"message":...,"data":...}；
 * 失败时 response 为 null，message 为服务端或网络的提示。
 */
public abstract class TRequestRawCallBack {

    /**
     * 请求中的加载框，应答到达时先关闭
     */
    public JddLoadingDialog callbackDialog;

    public abstract void callback(JSONObject response, String message, boolean success);
}
