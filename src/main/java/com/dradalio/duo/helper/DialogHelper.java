/*
 * Thin wrappers over AlertDialog.Builder for a WebView alert and for one- or two-button prompts;
 * each builds the dialog and shows it right away.
 */
package com.dradalio.duo.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;

import com.dradalio.duo.R;
import com.dradalio.duo.interfaces.CallBackInterface;

/**
 * 通用弹框；回调 true 为确认，false 为取消
 */
public class DialogHelper {

    /**
     * 网页 alert，确认后通知 JsResult
     */
    public static void showWebAlertDialog(Context context, String message, final JsResult result) {
        // The dialog cannot be cancelled, so the page's alert stays blocked until the user taps
        // confirm and result.confirm() releases it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.jdd_dialog_confirm, (dialog, which) -> result.confirm())
                .show();
    }

    /**
     * 单按钮弹框
     */
    public static void showCustomBtn(Context context, String message, String btn, boolean cancelable,
                                     final CallBackInterface callBack) {
        // With cancelable true, dismissing through back or an outside touch runs no callback at
        // all; only the button reports true.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(btn, (dialog, which) -> callBack.callback(true))
                .show();
    }

    /**
     * 确认、取消双按钮弹框
     */
    public static void showCustomBtn(Context context, String message, String confirm, String cancel,
                                     boolean cancelable, final CallBackInterface callBack) {
        // When cancelable, a back or outside dismissal likewise reports neither true nor false, so
        // the caller may get no answer.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, (dialog, which) -> callBack.callback(true))
                .setNegativeButton(cancel, (dialog, which) -> callBack.callback(false))
                .show();
    }
}
