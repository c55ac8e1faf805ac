// Stand-in for the H5+ runtime's JSUtil (io.dcloud, served by no registry): answers a plug-in call
// by running the page's callback in the caller's web view.
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {

    public static final int OK = 1;
    public static final int ERROR = 2;

    public static void execCallback(IWebview pWebview, String callbackId, int message, int status, boolean keepCallback) {
        callback(pWebview, callbackId, String.valueOf(message), status, keepCallback);
    }

    public static void execCallback(IWebview pWebview, String callbackId, String message, int status, boolean keepCallback) {
        callback(pWebview, callbackId, JSONObject.quote(message), status, keepCallback);
    }

    private static void callback(IWebview pWebview, String callbackId, String message, int status, boolean keepCallback) {
        pWebview.obtainWebview().evaluateJavascript("plus.bridge.callbackFromNative('" + callbackId
                + "',{status:" + status + ",message:" + message + ",keepCallback:" + keepCallback + "});", null);
    }
}
