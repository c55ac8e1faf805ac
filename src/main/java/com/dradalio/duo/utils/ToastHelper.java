/*
 * Shows short and long toasts through a static instance that is bound to the application context.
 */
package com.dradalio.duo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastHelper {
    private static ToastHelper instance;
    private final Context mContext;

    private ToastHelper(Context context) {
        mContext = context;
    }

    public static ToastHelper getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // static instance.
        Context appContext = context.getApplicationContext();
        // A new instance is built when none exists yet or when the application context differs
        // from the cached one.
        if (instance == null || instance.mContext != appContext) {
            instance = new ToastHelper(appContext);
        }
        return instance;
    }

    public void showToast(String contents) {
        Toast.makeText(mContext, contents, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String contents) {
        Toast.makeText(mContext, contents, Toast.LENGTH_LONG).show();
    }
}
