/*
 * Decodes a Base64 image string and writes the bytes to a new JPEG file, named with a timestamp,
 * in the app cache directory.
 */
package com.dradalio.duo.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageIntentUtils {

    /**
     * base64图片解码后写入缓存目录的文件
     */
    public static File decoderBase64File(Context context, String base64) {
        File file = new File(context.getCacheDir(), "jdd_face_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, so it may be missing, empty or partial.
        return file;
    }
}
