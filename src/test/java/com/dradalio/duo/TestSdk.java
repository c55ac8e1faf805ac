/*
 * Shares one stub server across the whole JVM and re-points JddManager at it on each call; waitFor
 * polls a condition while running the main looper's queued work.
 */
package com.dradalio.duo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dradalio.duo.constant.Domain;

import java.util.concurrent.Callable;

import jddserver.JddStubServer;

/** Shared test helper: one stub server per JVM, the SDK pointed at it. */
public final class TestSdk {
    private static JddStubServer server;

    private TestSdk() {
    }

    /**
     * Synchronized, with a lazy start on port 0 so the system picks a free port; init runs on
     * every call so each test begins on the stub domain.
     */
    public static synchronized JddStubServer server(Context context) {
        if (server == null) {
            server = JddStubServer.start(0);
        }
        JddManager.getInstance().init(context, "127.0.0.1:" + server.getPort(), Domain.ENVIRONMENT.TEST);
        return server;
    }

    /**
     * Each pass drains the main looper, so posted callbacks run before the check, then sleeps 20
     * ms; after 10 s it fails. fail throws AssertionError, which is not an Exception and so passes
     * straight through; any exception from the condition is rethrown as AssertionError.
     */
    public static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
