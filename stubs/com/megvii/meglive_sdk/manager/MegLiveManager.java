// Stand-in for the Megvii MegLive face-liveness SDK (camera capture and liveness check): there is no
// camera here, so it answers with a plain placeholder image and a fixed score.
package com.megvii.meglive_sdk.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class MegLiveManager {
    public static final int SUCCESS = 1000;
    public static final int FAIL = 1001;
    private static final int SCORE = 90;
    private static final int MAX_FAIL_COUNT = 3;
    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private int failCount;

    public interface DetectCallback {
        /** errorMessage is the error code name on failure; bestImage is Base64 JPEG on success */
        void onDetectFinish(int errorCode, String errorMessage, int score, int retryCount, String bestImage);
    }

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    /** Runs one detection for the bizToken; without the camera permission it fails. */
    public void startDetect(Context context, String bizToken, DetectCallback callback) {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            failCount++;
            callback.onDetectFinish(FAIL, "NO_CAMERA_PERMISSION", 0, Math.max(0, MAX_FAIL_COUNT - failCount), null);
            return;
        }
        failCount = 0;
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        callback.onDetectFinish(SUCCESS, "SUCCESS", SCORE, MAX_FAIL_COUNT, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
