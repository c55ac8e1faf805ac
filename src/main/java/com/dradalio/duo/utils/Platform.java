/*
 * Posts runnables to the main thread's message queue through one shared instance.
 */
package com.dradalio.duo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切到主线程执行
 */
public class Platform {
    private static final Platform PLATFORM = new Platform();

    public static Platform get() {
        return PLATFORM;
    }

    public void execute(Runnable runnable) {
        // Always posts, so even a caller already on the main thread has the task run later rather
        // than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
