/*
 * Starts and closes SDK pages with horizontal slide transitions, and falls back to a plain start
 * when the context is not an Activity.
 */
package com.dradalio.duo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradalio.duo.R;

/**
 * 页面切换动画
 */
public class AnimUtils {

    /**
     * 打开页面，新页面从右向左滑入
     */
    public static void toLeftAnim(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.jdd_slide_in_right, R.anim.jdd_slide_out_left);
        } else {
            // Starting an activity from a non-Activity context requires NEW_TASK, and no
            // transition is applied in this branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 关闭页面，向右滑出
     */
    public static void toRightAnim(Context context) {
        // Non-Activity contexts are ignored, since they have no page to finish.
        if (context instanceof Activity) {
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
