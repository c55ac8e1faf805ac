/*
 * Maps liveness-detection error codes to the prompt text shown to the user. getType matches a code
 * string against each constant and falls back to GENERAL_ERROR, so an unknown code still yields a
 * usable message.
 */
package com.dradalio.duo.auth;

/**
 * 活体检测错误码及提示文案
 */
public enum FaceAuthErrorCode {
    USER_CANCEL("USER_CANCEL", "您已取消人脸识别"),
    LIVENESS_TIME_OUT("LIVENESS_TIME_OUT", "检测超时，请重试"),
    NO_FACE_FOUND("NO_FACE_FOUND", "未检测到人脸，请正对屏幕重试"),
    NO_CAMERA_PERMISSION("NO_CAMERA_PERMISSION", "无法打开相机，请开启相机权限"),
    NETWORK_ERROR("NETWORK_ERROR", "网络异常，请检查网络后重试"),
    GENERAL_ERROR("GENERAL_ERROR", "人脸识别失败，请重试");

    private final String code;
    private final String text;

    FaceAuthErrorCode(String code, String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * 未知错误码返回GENERAL_ERROR
     */
    public static FaceAuthErrorCode getType(String code) {
        // Matching calls equals on the constant's own code, so a null argument matches nothing and
        // letter case must agree exactly.
        for (FaceAuthErrorCode type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return GENERAL_ERROR;
    }

    public String getText() {
        return text;
    }
}
