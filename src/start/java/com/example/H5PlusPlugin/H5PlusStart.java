/*
 * Acts as the H5+ runtime for two plug-ins: it starts them with the application Context, then
 * calls their methods by name with a page object and a JSONArray of arguments, the way the runtime
 * dispatches them. The page wraps a Robolectric activity and web view, so whatever a plug-in
 * starts or loads can be read back from their shadows and printed. Login must come first, because
 * the page-opening calls and the closing logout act on the stored user info.
 */
package com.example.H5PlusPlugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.TestSdk;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the H5+ runtime's part (its activity and web view behind IWebview, onStart with
 * the app's Context, plug-in methods called by name with a JSONArray) against the stub server on
 * 127.0.0.1:8089, and prints what comes back. Run: mvn -o test -Dtest=H5PlusStart
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class H5PlusStart {

    /**
     * The plug-ins start activities on this activity and load URLs into this web view through the
     * page, so the shadows of these two objects record every visible effect.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView webView = new WebView(activity);
    private final IWebview page = new IWebview() {
        public WebView obtainWebview() { return webView; }
        public Activity getActivity() { return activity; }
    };

    @Test
    public void run() throws Exception {
        PluginJalvano jalvano = new PluginJalvano();
        PGPluginTaobao taobao = new PGPluginTaobao();
        // The two trailing arguments are left null; only the Context is supplied.
        jalvano.onStart(RuntimeEnvironment.getApplication(), null, null);
        taobao.onStart(RuntimeEnvironment.getApplication(), null, null);

        call(jalvano, "initUserAuthorize", "cb1", "u1001", "Zhang", "13800000000");
        // Success fills the stored user info and failure shows a toast, so waiting for either one
        // ends the wait in both cases; waitFor fails the run after 10 s.
        TestSdk.waitFor(() -> !TextUtils.isEmpty(JddManager.getInstance().getUserInfoData())
                || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("user info: " + JddManager.getInstance().getUserInfoData()
                + " toast: " + ShadowToast.getTextOfLatestToast());

        // Each of these methods is expected to start one activity, which printStarted then takes
        // from the shadow's queue.
        for (String name : new String[]{"openMallPage", "openOrderPage", "openMinePage", "openLoanPage"}) {
            call(jalvano, name, "cb2");
            printStarted(name);
        }
        // The product id "88" is the third argument after the callback id; the two empty strings
        // fill the positions before it.
        call(jalvano, "openProductDetailPage", "cb3", "", "", "88");
        printStarted("openProductDetailPage");

        call(taobao, "openDetail", "cb4", "123");
        // getNextStartedActivity removes the intent from the queue, so each print reads a
        // different start.
        Intent goods = shadowOf(activity).getNextStartedActivity();
        System.out.println("openDetail: " + goods.getAction() + " " + goods.getDataString());
        call(taobao, "PluginAlibcLogin", "cb5");
        System.out.println("PluginAlibcLogin: " + shadowOf(webView).getLastLoadedUrl());

        call(jalvano, "logout", "cb6");
        TestSdk.waitFor(() -> TextUtils.isEmpty(JddManager.getInstance().getUserInfoData())
                || ShadowToast.getTextOfLatestToast() != null);
        System.out.println("user info after logout: '" + JddManager.getInstance().getUserInfoData()
                + "' toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** As the runtime does: the method by name, the page, the arguments as a JSONArray. */
    private void call(Object plugin, String name, Object... args) throws Exception {
        // getMethod finds only a public method with exactly the (IWebview, JSONArray) signature.
        // Each vararg becomes one array element, so the callback id is always index 0. An
        // exception thrown inside the plug-in arrives wrapped in InvocationTargetException.
        plugin.getClass().getMethod(name, IWebview.class, JSONArray.class).invoke(plugin, page, new JSONArray(args));
    }

    private void printStarted(String name) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This needs an explicit intent: getComponent is read with no null check, and the URL
        // printed is the one JddManager holds after the call.
        System.out.println(name + ": " + intent.getComponent().getClassName() + " " + JddManager.getInstance().getUrl());
    }
}
