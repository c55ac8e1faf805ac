/*
 * Robolectric tests of AsyncRequest's POST builder against the local server that TestSdk.server
 * starts. The request finishes off the test thread, so each test has answer()'s callback fill the
 * one-slot got array and polls it with TestSdk.waitFor. The first test checks the URL log line
 * written for a form post. The second checks the null response, the fixed message and the false
 * flag given on failure, and that a dialog attached to the callback is closed.
 */
package com.dradalio.duo.http;

import static org.junit.Assert.*;

import android.app.Activity;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.TestSdk;
import com.dradalio.duo.dialog.JddLoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequestTest {
    /**
     * One slot that the callback writes. It is null while no answer has come, so the second test
     * sets it back to null before its next request.
     */
    private final String[] got = new String[1];

    private TRequestRawCallBack answer() {
        return new TRequestRawCallBack() {
            @Override
            public void callback(JSONObject response, String message, boolean success) {
                // Joins response, message and success with bars. A failed call with no body
                // therefore reads as null, then the message, then false.
                got[0] = response + "|" + message + "|" + success;
            }
        };
    }

    @Test
    public void loggerLogsFormFieldsOnHttpUtilsClient() {
        TestSdk.server(RuntimeEnvironment.getApplication());
        String url = JddManager.getInstance().getDomain() + "form";
        AsyncRequest.post().url(url).addParams("a", "1").addParams("b", "2").build().execute(answer());
        TestSdk.waitFor(() -> got[0] != null);
        // The logger writes the form fields as a query string after the url: keys a and b, added
        // in that order, give ?a=1&b=2.
        assertTrue(ShadowLog.getLogsForTag("URL").stream().anyMatch(l -> l.msg.endsWith(url + "?a=1&b=2")));
    }

    @Test
    public void failuresGiveNullAndChineseMessageAfterDialogCloses() {
        TestSdk.server(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TRequestRawCallBack cb = answer();
        cb.callbackDialog = new JddLoadingDialog(activity);
        cb.callbackDialog.showDialog("提交中...");
        AsyncRequest.post().url(JddManager.getInstance().getDomain() + "nothing").addJsonRquestDatas("{}").build().execute(cb);
        TestSdk.waitFor(() -> got[0] != null);
        assertEquals("null|接口不存在|false", got[0]);
        assertFalse(cb.callbackDialog.isShowing());
        got[0] = null;
        // Nothing is expected to listen on loopback port 1, so the connection fails. The callback
        // then gets the generic network-failure message rather than an answer from the server.
        AsyncRequest.post().url("http://127.0.0.1:1/x").addJsonRquestDatas("{}").build().execute(answer());
        TestSdk.waitFor(() -> got[0] != null);
        assertEquals("null|网络请求失败，请稍后重试|false", got[0]);
    }
}
