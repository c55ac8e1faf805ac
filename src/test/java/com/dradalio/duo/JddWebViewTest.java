/*
 * Tests the SDK's web screens in Robolectric: JddWebViewActivity opened by the JddManager page
 * methods, and JddWebViewPayActivity opened from a page's setPayUrl. The helpers reach the page
 * bridge through the JavascriptInterface registered as "androidTools", read what the screen
 * evaluated or loaded from the WebView shadow, and pop started intents from the application
 * shadow. Calls on the bridge post their work to the main looper, so most assertions follow idle()
 * or lastJs. Tests cover back-key handling, token delivery to the page, host callbacks,
 * permission-gated file upload, and the pay page's URL rules and payment-app launching.
 */
package com.dradalio.duo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.dradalio.duo.component.permission.*;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.proxy.JsToAndroid;
import com.dradalio.duo.sp.PreferManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class JddWebViewTest {
    static final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton is shared by all tests, so the web view and host interface set in one test
     * persist into the next.
     */
    static final JddManager m = JddManager.getInstance();

    @Before
    public void setUp() {
        // Re-points the SDK at the stub server before each test, since init also resets the domain
        // these tests compare URLs with.
        TestSdk.server(app);
    }

    /**
     * A null intent builds the activity with no extras, which these tests use for a blank main
     * screen.
     */
    static JddWebViewActivity open(Intent i) {
        return Robolectric.buildActivity(JddWebViewActivity.class, i).setup().get();
    }

    static WebView web(Activity a) {
        // The two screens use different ids for their web view, chosen by the activity's type.
        return a.findViewById(a instanceof JddWebViewActivity ? R.id.jdd_web_view : R.id.web_view);
    }

    static JsToAndroid js(Activity a) {
        // Returns the bridge object itself, so a test calls the page's JavaScript entry points
        // directly as Java methods.
        return (JsToAndroid) shadowOf(web(a)).getJavascriptInterface("androidTools");
    }

    /**
     * Evaluation is posted to the main looper, so the looper is drained before reading the last
     * script.
     */
    static String lastJs(Activity a) {
        idle();
        return shadowOf(web(a)).getLastEvaluatedJavascript();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two history entries make canGoBack true; one goBack then leaves none, so the following back
     * press finishes the screen.
     */
    static void history(Activity a) {
        shadowOf(web(a)).pushEntryToHistory("a");
        shadowOf(web(a)).pushEntryToHistory("b");
    }

    /**
     * Takes and removes the oldest started intent, so successive calls return successive starts.
     */
    static Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    static void back(Activity a) {
        // Both key halves are sent as a real press would deliver them, since handling may sit on
        // either event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void openPagesLoadTheirPaths() {
        // The paths line up by index with the page calls below; for example index 3,
        // openOrderListPage(app, 2), must load "webapp/user/order.html?stateId=2".
        String[] paths = {"webapp/main/index.html", "borrowMoney/webapp/main/index.html",
                "webapp/main/category.html?categoryId=7", "webapp/user/order.html?stateId=2",
                "webapp/user/coupon.html", "webapp/user/my.html", "borrowMoney/webapp/user/credit-box.html",
                "borrowMoney/webapp/user/my-bill.html", "borrowMoney/webapp/jzPay/jdd-choice.html",
                "webapp/main/detail.html?productId=9", "webapp/user/collect.html",
                "webapp/sale_after/apply_list.html", "webapp/user/addr_list.html"};
        Runnable[] pages = {() -> m.openMallPage(app), () -> m.openLoanPage(app),
                () -> m.openProductCategoryPage(app, "7"), () -> m.openOrderListPage(app, 2),
                () -> m.openCouponPage(app), () -> m.openMinePage(app), () -> m.openCreditWalletPage(app),
                () -> m.openBillPage(app), () -> m.openCreditPayPage(app),
                () -> m.openProductDetailPage(app, "9"), () -> m.openProductCollectPage(app),
                () -> m.openSaleAfterPage(app), () -> m.openProductAddressPage(app)};
        for (int i = 0; i < paths.length; i++) {
            pages[i].run();
            // Each page call only starts an intent; building the activity from it runs the load,
            // and the new screen registers its web view with the manager.
            JddWebViewActivity a = open(next());
            assertSame(web(a), m.getWebView());
            assertEquals(m.getDomain() + paths[i], shadowOf(web(a)).getLastLoadedUrl());
            assertNotNull(js(a));
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(a).getSettings().getMixedContentMode());
        }
    }

    @Test
    public void backKeyShieldBackAndExit() {
        JddWebViewActivity a = open(null);
        history(a);
        // shieldBack is read from the JSON handed to setCommonData; while true the back key does
        // not navigate the web view.
        js(a).setCommonData("{\"shieldBack\":true}");
        idle();
        back(a);
        assertEquals(0, shadowOf(web(a)).getGoBackInvocations());
        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        js(a).setCommonData("{\"shieldBack\":false}");
        idle();
        back(a);
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        back(a);
        // The single goBack used up the history, so this back press finishes the screen.
        assertTrue(a.isFinishing());

        a = open(null);
        js(a).exitSdk();
        idle();
        assertTrue(a.isFinishing());
        a = open(null);
        // exitSdk on the manager finishes the open screen at once, with no idle needed.
        m.exitSdk();
        assertTrue(a.isFinishing());
    }

    @Test
    public void userInfoToPage() {
        JddWebViewActivity a = open(null);
        m.setUserInfoData("{\"token\":\"t1\"}");
        // Storing user info while a page is open pushes it to the page as a callbackToken call
        // with the raw JSON.
        assertEquals("javascript:callbackToken({\"token\":\"t1\"})", lastJs(a));
        // getUserInfo reads the user_info preference directly, so changing the preference alone is
        // enough for the second push.
        PreferManager.setString("user_info", "{\"token\":\"t2\"}");
        js(a).getUserInfo();
        assertEquals("javascript:callbackToken({\"token\":\"t2\"})", lastJs(a));
    }

    @Test
    public void pageCallsReachHostAndSdk() {
        List<String> calls = new ArrayList<>();
        m.setJddInterface(new JddInterface() {
            public void openUserAuth(String s) { calls.add("auth " + s); }
            public void goOrder(String s) { calls.add("order " + s); }
            public void goShare(String s) { calls.add("share " + s); }
            public void thirdPaySuccessCallBack() { calls.add("paid"); }
            public void commonResultCallBack(String s) { calls.add("result " + s); }
            public void openKefu(Context c, String euid, String sign, String time, String user) { calls.add("kefu"); }
            public String initUserInfo() { return "{\"userId\":\"u1\"}"; }
            public String getGpsLocationInfo() {
                return "{\"gpsLatitude\":\"1\",\"gpsLongitude\":\"2\",\"gpsProvince\":\"p\",\"gpsCity\":\"c\","
                        + "\"gpsDistrict\":\"d\",\"gpsAddress\":\"a\"}";
            }
        });
        JddWebViewActivity a = open(null);
        JsToAndroid js = js(a);
        js.startAuth("a");
        js.goOrder("o");
        js.goShare("s");
        js.thirdPaySuccess("x");
        js.setCommonResult("r");
        m.setProductOrderData("{\"id\":1}");
        js.getProductOrderData();
        assertEquals("javascript:callbackOrderData({\"id\":1})", lastJs(a));
        // Each bridge call reaches the matching host method in call order, with the page's
        // argument passed unchanged.
        assertEquals(Arrays.asList("auth a", "order o", "share s", "paid", "result r"), calls);

        js.repeatCommitAuth("{\"riskToken\":\"r1\"}");
        // The repeat-auth flow ends by resuming the page's web view, which is what the wait
        // checks.
        TestSdk.waitFor(() -> shadowOf(web(a)).wasOnResumeCalled());
        js.openUdesk();
        TestSdk.waitFor(() -> calls.contains("kefu"));
        js.goLogin();
        // goLogin runs the login with the host's userId "u1", which comes back as channelUid.
        TestSdk.waitFor(() -> m.getUserInfoData().contains("\"channelUid\":\"u1\""));

        denyAll();
        js.checkContactsPermission();
        idle();
        // With permissions denied, the contacts check opens PermissionActivity instead of reading
        // contacts.
        assertEquals(PermissionActivity.class.getName(), next().getComponent().getClassName());
        a.finish();
        js.goOrder("late");
        idle();
        // After the screen finishes, bridge calls no longer reach the host.
        assertFalse(calls.contains("order late"));
    }

    // Robolectric grants the manifest's permissions
    static void denyAll() {
        // An empty requested list leaves Robolectric nothing to grant, so every permission check
        // fails.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = new String[0];
    }

    @Test
    public void fileUploadRoundTrip() {
        JddWebViewActivity a = open(null);
        denyAll();
        Uri[][] got = new Uri[1][];
        Uri file = Uri.parse("content://f/1");
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), v -> got[0] = v, null);
        // Setting a non-null value first proves that the later null was written by the callback.
        got[0] = new Uri[0];
        Robolectric.buildActivity(PermissionActivity.class, next()).setup().get()
                .onRequestPermissionsResult(1, Permission.Group.STORAGE, new int[]{-1, -1});
        assertNull(got[0]);
        // The first pass grants storage, and the grant persists, so the second pass gets the
        // chooser intent straight away with no permission screen.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), v -> got[0] = v, null);
            Intent chooser = next();
            if (result == Activity.RESULT_OK) {
                shadowOf(app).grantPermissions(Permission.Group.STORAGE);
                Robolectric.buildActivity(PermissionActivity.class, chooser).setup().get()
                        .onRequestPermissionsResult(1, Permission.Group.STORAGE, new int[2]);
                chooser = next();
            }
            // The chooser wraps a GET_CONTENT intent in EXTRA_INTENT.
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            got[0] = new Uri[0];
            shadowOf(a).receiveResult(chooser, result, new Intent().setData(file));
            // RESULT_OK delivers the returned data URI as a one-element array; a cancel delivers
            // null.
            assertArrayEquals(result == Activity.RESULT_OK ? new Uri[]{file} : null, got[0]);
        }
    }

    static JddWebViewPayActivity pay(Intent i) {
        return Robolectric.buildActivity(JddWebViewPayActivity.class, i).setup().get();
    }

    /**
     * Clears any earlier result first, so the returned resultType, or -1 when none is set, comes
     * from this URL alone.
     */
    static int go(Activity a, String url) {
        a.setResult(0, new Intent());
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
        return shadowOf(a).getResultIntent().getIntExtra("resultType", -1);
    }

    @Test
    public void payPageAndUrlRules() {
        js(open(null)).setPayUrl("http://127.0.0.1/pay");
        idle();
        JddWebViewPayActivity a = pay(next());
        WebView w = web(a);
        assertEquals("http://127.0.0.1/pay", shadowOf(w).getLastLoadedUrl());
        assertEquals("支付", ((TextView) a.findViewById(R.id.tv_base_title)).getText().toString());
        assertNotNull(js(a));
        assertTrue(w.getSettings().getJavaScriptEnabled() && w.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());
        // The rules match text in the URL, so a bare "h/" prefix is enough: backHome and
        // juzifenqi_goToPayLast give 0, while repayment, returnOrder and showDetail2 give 1.
        assertEquals(0, go(a, "h/backHome?a=1"));
        assertEquals(1, go(a, "h/repayment"));
        assertEquals(0, go(a, "h/juzifenqi_goToPayLast"));
        assertEquals(1, go(a, "h/returnOrder"));
        assertEquals(1, go(a, "h/showDetail2"));

        View back = a.findViewById(R.id.iv_base_left);
        history(a);
        // After the pay-result URL, back hides the title's back button and does not navigate; any
        // other URL restores both.
        go(a, "h/juzifenqi_goToPayResult");
        back(a);
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(0, shadowOf(w).getGoBackInvocations());
        go(a, "h/p");
        back(a);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(1, shadowOf(w).getGoBackInvocations());

        String wx = "weixin://wap/pay?id=1";
        go(a, wx);
        // Without the com.tencent.mm package installed, a weixin link only shows a toast; once
        // installed, the link is started as an intent.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo mm = new PackageInfo();
        mm.packageName = "com.tencent.mm";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(mm);
        go(a, wx);
        assertEquals(wx, next().getDataString());

        String ali = "alipays://pay";
        // checkActivities(true) makes a start with no matching activity fail, so an alipays link
        // with no handler ends in a dialog until a resolver is registered.
        shadowOf(app).checkActivities(true);
        go(a, ali);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = alipay.activityInfo.name = "ali";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ali)), alipay);
        go(a, ali);
        assertEquals(ali, next().getDataString());

        boolean[] confirmed = {false};
        // The page's alert appears as a dialog, and its positive button confirms the JsResult.
        shadowOf(w).getWebChromeClient().onJsAlert(w, "u", "余额不足", new JsResult(r -> confirmed[0] = true));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
        // An intent with no url extra shows a toast instead of loading anything.
        pay(new Intent());
        assertEquals("支付链接为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageCallsAndBack() {
        // The pay screen takes its address from the "url" extra.
        Intent payUrl = new Intent().putExtra("url", "http://127.0.0.1/pay");
        JddWebViewActivity main = open(null);
        JddWebViewPayActivity a = pay(payUrl);
        PreferManager.setString("user_info", "{\"token\":\"t\"}");
        js(a).getUserInfo();
        assertEquals("javascript:callbackToken({\"token\":\"t\"})", lastJs(a));
        history(a);
        js(a).addBankCardSuccess();
        idle();
        // addBankCardSuccess makes the pay page step back in its history.
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        history(a);
        a.findViewById(R.id.iv_base_left).performClick();
        assertEquals(2, shadowOf(web(a)).getGoBackInvocations());
        js(a).jddPaySuccess();
        idle();
        // jddPaySuccess sets resultType 1 and finishes the pay screen.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("resultType", -1));
        assertTrue(a.isFinishing());

        a = pay(payUrl);
        js(a).selectedBankCardSuccess();
        idle();
        // selectedBankCardSuccess resumes the main screen's web view before finishing the pay
        // screen.
        assertTrue(shadowOf(web(main)).wasOnResumeCalled() && a.isFinishing());
        a = pay(payUrl);
        a.findViewById(R.id.iv_base_left).performClick();
        // With no history, the title back button finishes the pay screen.
        assertTrue(a.isFinishing());
    }
}
