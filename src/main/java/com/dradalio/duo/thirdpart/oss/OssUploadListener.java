/*
 * Receives the outcome of one upload batch: either every stored key in order, or failure.
 */
package com.dradalio.duo.thirdpart.oss;

import java.util.ArrayList;

/**
 * 图片上传结果，在主线程回调
 */
public interface OssUploadListener {
    /**
     * @param objKeys 按上传顺序的存储key
     */
    void onSuccess(ArrayList<String> objKeys);

    void onFailure();
}
