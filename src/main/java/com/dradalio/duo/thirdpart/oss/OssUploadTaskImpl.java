/*
 * Uploads a list of local JPEG files one at a time on a new background thread, each as an HTTP PUT
 * of the raw file to the SDK domain under a fresh random key. It then posts a single result to the
 * main thread through Platform. The first unsuccessful response or IOException stops the loop, and
 * the caller then gets only onFailure, never the keys already uploaded.
 */
package com.dradalio.duo.thirdpart.oss;

import android.content.Context;

import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.Platform;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传：后台线程逐个以HTTP PUT上传到存储接口 oss/&lt;key&gt;，结果在主线程回调
 */
public class OssUploadTaskImpl {
    /**
     * One client is shared by all tasks, so connections are pooled across uploads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private final String mUserId;
    private final List<String> mPaths;
    private OssUploadListener mListener;

    public OssUploadTaskImpl(Context context, String userId, List<String> paths) {
        mUserId = userId;
        mPaths = paths;
    }

    /**
     * 监听可在onStart之后设置：结果在主线程回调时才读取
     */
    public void setOssUploadListener(OssUploadListener listener) {
        mListener = listener;
    }

    public void onStart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> keys = new ArrayList<>();
                boolean success = true;
                try {
                    for (String path : mPaths) {
                        // Each file gets its own key, e.g. face/42/<random UUID>.jpg for user id
                        // 42, so repeated uploads by the same user do not overwrite each other.
                        String key = "face/" + mUserId + "/" + UUID.randomUUID() + ".jpg";
                        Request request = new Request.Builder()
                                .url(AppUtils.appendUrl("oss/" + key))
                                .put(RequestBody.create(JPEG, new File(path)))
                                .build();
                        // try-with-resources closes the response, returning the connection to the
                        // pool before the next file is sent.
                        try (Response response = CLIENT.newCall(request).execute()) {
                            if (!response.isSuccessful()) {
                                success = false;
                                break;
                            }
                        }
                        keys.add(key);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables.
                final boolean result = success;
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        // When no listener is set by the time this runs on the main thread, the
                        // result is dropped.
                        if (mListener == null) return;
                        if (result) {
                            mListener.onSuccess(keys);
                        } else {
                            mListener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
