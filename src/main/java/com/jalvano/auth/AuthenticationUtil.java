/*
 * Runs face verification in two steps. It first posts the real name and ID number as JSON to the
 * getBizToken endpoint, then passes the returned bizToken to MegLiveManager.startDetect. A failed
 * request goes to AuthenticationGetFaceInfoFail. Otherwise the detection outcome goes to
 * AuthenticationFaceSuccess, whether the detection passed or not.
 */
package com.jalvano.auth;

import android.content.Context;

import com.dradalio.duo.dialog.JddLoadingDialog;
import com.dradalio.duo.http.AsyncRequest;
import com.dradalio.duo.http.TRequestRawCallBack;
import com.dradalio.duo.utils.AppUtils;
import com.dradalio.duo.utils.JddJsonUtil;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * @description 人脸识别：获取活体检测token并启动活体检测
 */
public class AuthenticationUtil {

    public interface AuthenticationFaceListener {
        /**
         * 成功时为分数和最佳人脸图片(base64)，失败时为分数、剩余次数和错误码
         */
        void AuthenticationFaceSuccess(boolean success, int scoreOrErrorScore, int retryCount, String bestImageBase64OrErrorCode);

        void AuthenticationGetFaceInfoFail(String msg);
    }

    /**
     * 向服务器获取活体检测token，再启动活体检测；应答到达时关闭loadingDialog
     */
    public static void getFaceAuthToken(JddLoadingDialog loadingDialog, final Context context, final MegLiveManager megLiveManager,
                                        String realName, String idNum, final AuthenticationFaceListener listener) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("realName", realName);
        params.put("idCardNum", idNum);
        TRequestRawCallBack callBack = new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String message, boolean success) {
                if (!success) {
                    listener.AuthenticationGetFaceInfoFail(message);
                    return;
                }
                // Expects the token at data.bizToken; a missing bizToken inside data gives an
                // empty token.
                String bizToken = response.optJSONObject("data").optString("bizToken");
                megLiveManager.startDetect(context, bizToken, new MegLiveManager.DetectCallback() {
                    @Override
                    public void onDetectFinish(int errorCode, String errorMessage, int score, int retryCount, String bestImage) {
                        // success is true only for MegLiveManager.SUCCESS. In that case the fourth
                        // argument is the best image; otherwise it is the error message text.
                        // Score and retryCount are passed in both cases.
                        boolean success = errorCode == MegLiveManager.SUCCESS;
                        listener.AuthenticationFaceSuccess(success, score, retryCount, success ? bestImage : errorMessage);
                    }
                });
            }
        };
        callBack.callbackDialog = loadingDialog;
        AsyncRequest.post()
                .url(AppUtils.appendUrl("juziAuth/face/getBizToken"))
                .addJsonRquestDatas(JddJsonUtil.getParams(params).toString())
                .build()
                .execute(callBack);
    }
}
