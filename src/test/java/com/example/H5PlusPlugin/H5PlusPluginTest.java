/*
 * Robolectric tests of the PluginJalvano and PGPluginTaobao plugins and of OauthActivity, driven
 * the way the hybrid runtime calls them. call() looks up a public method by name that takes an
 * IWebview and a JSONArray, and invokes it with the fake page. The tests then inspect that page's
 * web view and activity. start() runs onStart and then points the SDK at TestSdk's server; login()
 * also authorizes a user and waits for user info. The tests cover a single login, the page-opening
 * methods, logout, the JddInterface the plugin installs, the authorize web page flow and opening a
 * goods page.
 */
package com.example.H5PlusPlugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebViewActivity;
import com.dradalio.duo.TestSdk;
import com.dradalio.duo.constant.OrderStatus;
import com.dradalio.duo.interfaces.JddInterface;
import com.jalvano.auth.JddAuthActivity;
import com.jalvano.auth.JddPerfectIDCardActivity;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class H5PlusPluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView webView = new WebView(activity);
    /**
     * Fake page whose two methods hand plugins the shared web view and activity that the
     * assertions inspect.
     */
    private final IWebview page = new IWebview() {
        public WebView obtainWebview() { return webView; }
        public Activity getActivity() { return activity; }
    };

    private void call(Object plugin, String name, Object... args) throws Exception {
        // Reflection lets the test reach plugin methods by their runtime name. The varargs become
        // the JSONArray argument in order, and any exception thrown inside the plugin arrives
        // wrapped in InvocationTargetException.
        plugin.getClass().getMethod(name, IWebview.class, JSONArray.class).invoke(plugin, page, new JSONArray(args));
    }

    private static String info() {
        return JddManager.getInstance().getUserInfoData();
    }

    private String started() {
        // Removes the intent it reads from the queue, so each later call checks a fresh start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** onStart as the runtime does, then the SDK pointed at the in-process server. */
    private PluginJalvano start() {
        PluginJalvano p = new PluginJalvano();
        p.onStart(RuntimeEnvironment.getApplication(), null, null);
        // server() is called after onStart, so the domain that onStart sets is replaced by the
        // test server's.
        assertEquals("http://127.0.0.1:8089/", JddManager.getInstance().getDomain());
        TestSdk.server(RuntimeEnvironment.getApplication());
        return p;
    }

    private PluginJalvano login() throws Exception {
        PluginJalvano p = start();
        call(p, "initUserAuthorize", "cb", "u1001", "Zhang", "13800000000");
        // User info fills in asynchronously after the server answers the login, so the test polls
        // until it is non-empty.
        TestSdk.waitFor(() -> !info().isEmpty());
        return p;
    }

    @Test
    public void initUserAuthorizeLogsInOnce() throws Exception {
        PluginJalvano p = start();
        try {
            // Only two of the four expected arguments are given, so reading the missing ones
            // throws JSONException. No interface may be installed by that failed call.
            call(p, "initUserAuthorize", "cb", "u1001");
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof JSONException);
        }
        assertNull(p.mJddInterface);
        call(p, "initUserAuthorize", "cb", "u1001", "Zhang", "13800000000");
        JddInterface first = JddManager.getInstance().getJddInterface();
        assertSame(p.mJddInterface, first);
        TestSdk.waitFor(() -> !info().isEmpty());
        JSONObject user = new JSONObject(info());
        assertEquals("u1001", user.getString("channelUid"));
        assertEquals("13800000000", user.getString("phone"));
        assertFalse(user.getString("token").isEmpty());

        // A second authorize with another user keeps the first interface, whose initUserInfo still
        // carries the first user id.
        call(p, "initUserAuthorize", "cb", "u2002", "Li", "13900000000");
        assertSame(first, JddManager.getInstance().getJddInterface());
        assertTrue(first.initUserInfo().contains("u1001"));
    }

    @Test
    public void openPagesStartWebViewActivity() throws Exception {
        PluginJalvano p = login();
        // Each row pairs a plugin method with the path expected after the domain. Every method
        // gets the same arguments, and only the detail page's expected url includes the trailing
        // 88, as productId.
        String[][] pages = {{"openMallPage", "webapp/main/index.html"},
                {"openOrderPage", "webapp/user/order.html?stateId=" + OrderStatus.TYPE_ALL.getValue()},
                {"openMinePage", "webapp/user/my.html"}, {"openLoanPage", "borrowMoney/webapp/main/index.html"},
                {"openProductDetailPage", "webapp/main/detail.html?productId=88"}};
        for (String[] pg : pages) {
            call(p, pg[0], "cb", "", "", "88");
            assertEquals(JddWebViewActivity.class.getName(), started());
            // Each method starts JddWebViewActivity and leaves the target address in JddManager's
            // url.
            assertEquals(JddManager.getInstance().getDomain() + pg[1], JddManager.getInstance().getUrl());
        }
    }

    @Test
    public void logoutEndsTokenAndClears() throws Exception {
        PluginJalvano p = login();
        call(p, "logout", "cb");
        // Logout empties user info once the server answers. Afterwards a different user can
        // authorize, and their id appears in the new info.
        TestSdk.waitFor(() -> info().isEmpty());
        call(p, "initUserAuthorize", "cb", "u2002", "Li", "13900000000");
        TestSdk.waitFor(() -> info().contains("\"channelUid\":\"u2002\""));
    }

    @Test
    public void interfaceReachesApp() throws Exception {
        login();
        JddInterface i = JddManager.getInstance().getJddInterface();
        i.goOrder("1");
        // goOrder on the installed interface shows a fixed toast.
        assertEquals("调用三方下单", ShadowToast.getTextOfLatestToast());
        i.openUserAuth("n");
        assertEquals(JddAuthActivity.class.getName(), started());
        i.completeIdentityAuth();
        assertEquals(JddPerfectIDCardActivity.class.getName(), started());
        JddManager.getInstance().getUdeskSign(activity);
        // getUdeskSign fetches the signature asynchronously. peekNextStartedActivity leaves the
        // intent in the queue, so it can be taken right after the wait.
        TestSdk.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertNotNull(chat.getData().getQueryParameter("sign"));
    }

    @Test
    public void alibcLoginLoadsAuthorizePage() throws Exception {
        PGPluginTaobao t = new PGPluginTaobao();
        call(t, "PluginAlibcLogin", "cb1");
        ShadowWebView sw = shadowOf(webView);
        // The login loads the authorize page into the page's own web view.
        assertTrue(sw.getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize"));
        sw.getWebViewClient().onPageFinished(webView, sw.getLastLoadedUrl());
        // Finishing the authorize page leaves the view visible. A finished url whose fragment
        // holds access_token hides the view, shows a toast and calls back JavaScript with status
        // 1.
        assertEquals(View.VISIBLE, webView.getVisibility());
        sw.getWebViewClient().onPageFinished(webView, "https://h/oauth2?view=wap#access_token=t1&token_type=Bearer");
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals("授权成功： access_token=t1", ShadowToast.getTextOfLatestToast());
        // The message is the fragment from access_token up to the token_type separator, here
        // access_token=t1.
        assertTrue(sw.getLastEvaluatedJavascript().contains("'cb1',{status:1,message:\"access_token=t1\""));

        // failForTest makes AlibcLogin fail, and finally restores the static flag so later tests
        // are not affected. The failure path must still call back JavaScript with cb2.
        AlibcLogin.failForTest = true;
        try {
            call(t, "PluginAlibcLogin", "cb2");
        } finally {
            AlibcLogin.failForTest = false;
        }
        assertTrue(sw.getLastEvaluatedJavascript().contains("'cb2'"));
    }

    @Test
    public void openDetailOpensGoodsPage() throws Exception {
        call(new PGPluginTaobao(), "openDetail", "cb", "123");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The goods page opens as a view intent whose address ends in the given item id.
        assertEquals("https://item.taobao.com/item.htm?id=123", intent.getDataString());
    }

    @Test
    public void oauthActivityReturnsToken() {
        // OauthActivity loads the authorize page when created. A finished url carrying a token
        // makes it finish with result code 100, with the token part under extra key.
        OauthActivity a = Robolectric.buildActivity(OauthActivity.class).setup().get();
        ShadowWebView sw = shadowOf(a.webView1);
        assertTrue(sw.getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize"));
        sw.getWebViewClient().onPageFinished(a.webView1, "https://h/oauth2?view=wap#access_token=abc&token_type=Bearer");
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("access_token=abc", shadowOf(a).getResultIntent().getStringExtra("key"));
    }
}
