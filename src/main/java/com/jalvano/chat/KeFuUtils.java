/*
 * Builds a chat page address from a fixed base URL with the euid, sign, timestamp and userInfo
 * values as query parameters, then opens it with an ACTION_VIEW intent for whatever app handles
 * that link.
 */
package com.jalvano.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * @description 客服聊天页面
 */
public class KeFuUtils {
    private static final String KEFU_URL = "https://kefu-host.example/im/chat";

    /**
     * 以签名参数和用户信息打开客服聊天页面
     */
    public static void open(Context context, String euid, String sign, String timestamp, String userInfo) {
        // appendQueryParameter percent-encodes each value, so a JSON userInfo string travels
        // intact inside the query.
        Uri uri = Uri.parse(KEFU_URL).buildUpon()
                .appendQueryParameter("euid", euid)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("timestamp", timestamp)
                .appendQueryParameter("userInfo", userInfo)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without FLAG_ACTIVITY_NEW_TASK, starting from a Context that is not an Activity, such as
        // the application, fails at runtime.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
