/*
 * Tests the JddManager singleton against the stub server: init and its derived domain and page,
 * login and logout through initUserAuthorize and clearUserInfo, the customer-service sign, and
 * repeatCommitAuth with location data. A JddInterface installed before each test answers from
 * mutable fields (userJson, gps) and records openKefu arguments (kefu), so a test steers the next
 * request by changing a field. Each network step runs off the test thread; TestSdk.waitFor drains
 * the main looper until the stored state or a toast shows that the reply has arrived.
 */
package com.dradalio.duo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;

import com.dradalio.duo.constant.Domain;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.sp.PreferManager;
import com.dradalio.duo.utils.AppUtils;

import java.time.Duration;

import jddserver.JddStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JddManagerTest {
    /**
     * The manager is a process-wide singleton, so state left by one test (domain, user info, web
     * view) carries into the next unless setUp resets it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final JddManager m = JddManager.getInstance();
    private JddStubServer server;
    /**
     * Read at call time by initUserInfo, so reassigning it changes what the next login sends.
     */
    private String userJson = "{\"userId\":\"u1\",\"mobile\":\"13800000000\"}";
    private String gps = "";
    private String[] kefu;

    @Before
    public void setUp() {
        // Re-runs init against the stub each time, undoing a domain that an earlier test such as
        // initSetsDomainPageAndScreenSize switched away.
        server = TestSdk.server(app);
        // Clears any page kept from another test, so user-info updates are only stored and not
        // pushed into a web view.
        m.setWebView(null);
        m.setJddInterface(new JddInterface() {
            @Override
            public String initUserInfo() {
                return userJson;
            }

            @Override
            public String getGpsLocationInfo() {
                return gps;
            }

            @Override
            public void openKefu(Context c, String euid, String sign, String timestamp, String userInfo) {
                kefu = new String[]{euid, sign, timestamp, userInfo};
            }
        });
    }

    /**
     * The server's reply carries channelUid (checked in the login test), so its appearance in the
     * stored data marks the login as finished.
     */
    private JSONObject login() throws Exception {
        m.initUserAuthorize();
        TestSdk.waitFor(() -> m.getUserInfoData().contains("channelUid"));
        return new JSONObject(m.getUserInfoData());
    }

    @Test
    public void initSetsDomainPageAndScreenSize() {
        String domain = "http://127.0.0.1:" + server.getPort() + "/";
        assertEquals(domain, m.getDomain());
        assertEquals(domain + "webapp/main/index.html", m.getUrl());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, PreferManager.getInt("screen_width", -1));
        // The two sizes are stored under differently prefixed keys, screen_width and
        // jdd_screen_height.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, PreferManager.getInt("jdd_screen_height", -1));
        String page = "https://test-host.example/webapp/user/my.html";
        // Given a full page URL, the domain becomes its scheme and host plus "/" and the URL
        // itself becomes the page.
        m.init(app, page, Domain.ENVIRONMENT.TEST);
        assertEquals("https://test-host.example/", m.getDomain());
        assertEquals(page, m.getUrl());
        m.init(app, "http://127.0.0.1:9/shop/index.html", Domain.ENVIRONMENT.TEST);
        // The port survives in the derived domain, so only the path is dropped.
        assertEquals("http://127.0.0.1:9/", m.getDomain());
    }

    @Test
    public void loginStoresServerUserAndServerErrorToasts() throws Exception {
        JSONObject user = login();
        // The stub keeps track of tokens it issued, so an active token proves the reply came from
        // this login.
        assertTrue(server.isTokenActive(user.getString("token")));
        assertEquals("13800000000", user.getString("phone"));
        assertEquals(PreferManager.getString("jzsdk_user_id"), user.getString("userId"));
        assertEquals("h5plus", user.getString("channel"));
        assertEquals("u1", user.getString("channelUid"));
        assertEquals(AppUtils.getIMEI(app), user.getString("imei"));
        assertEquals("35", user.getString("versionCode"));
        assertEquals("1.5.5", user.getString("versionName"));
        assertEquals("android", user.getString("source"));
        // The stored record merges the server reply with device data: IMEI, app version and the
        // FMAgent blackbox.
        assertEquals(FMAgent.onEvent(app), user.getString("blackbox"));
        // not JSON: an empty body reaches the server, which refuses it
        userJson = "not json";
        m.initUserAuthorize();
        // The server's refusal surfaces as this exact toast text.
        TestSdk.waitFor(() -> "登录信息解密失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutEndsTokenOrKeepsUserInfoWhenRefused() throws Exception {
        // With preferences emptied there is no user info, so this clearUserInfo has nothing to
        // send.
        PreferManager.removeAll();
        m.clearUserInfo(); // no user info: nothing is sent
        m.setUserInfoData("{\"token\":\"gone\"}"); // stored with no page open
        assertEquals("{\"token\":\"gone\"}", m.getUserInfoData());
        m.clearUserInfo();
        // The server refuses the unknown token "gone"; the refusal toast is the signal that its
        // reply was handled.
        TestSdk.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The pause and extra idle give any second toast time to appear, so a count of 1 shows the
        // refusal is reported once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // A refused logout leaves the stored user info untouched.
        assertEquals("{\"token\":\"gone\"}", m.getUserInfoData());

        String token = login().getString("token");
        m.clearUserInfo();
        TestSdk.waitFor(() -> m.getUserInfoData().isEmpty());
        assertFalse(server.isTokenActive(token));
        // A successful logout empties the user info, ends the token on the server and also removes
        // the stored screen width, which reads back as the -1 default.
        assertEquals(-1, PreferManager.getInt("screen_width", -1));
    }

    @Test
    public void udeskSignReachesHost() throws Exception {
        login();
        m.getUdeskSign(app);
        TestSdk.waitFor(() -> kefu != null);
        assertFalse(kefu[0].isEmpty());
        // The sign is 40 lowercase hex digits and the timestamp a positive number, and all four
        // values reach the host's openKefu.
        assertTrue(kefu[1].matches("[0-9a-f]{40}"));
        assertTrue(Long.parseLong(kefu[2]) > 0);
        assertEquals(m.getUserInfoData(), kefu[3]);
    }

    @Test
    public void repeatCommitAuthPostsLocationBehindDialog() throws Exception {
        // Granting both location permissions lets repeatCommitAuth go on to read the host's GPS
        // answer instead of stopping at the permission step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        gps = "{\"gpsLatitude\":\"30.1\",\"gpsLongitude\":\"120.2\",\"gpsAddress\":\"杭州\"}";
        m.repeatCommitAuth(activity, "{\"riskToken\":\"rt1\"}");
        // A dialog covers the request and closes once the server answers, so its closing marks the
        // end of the call.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSdk.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // lastJson returns the last body posted to that path; the host's gpsLatitude and
        // gpsLongitude arrive renamed as gpsLat and gpsLng, and the blackbox key is capitalised as
        // BlackBox.
        JSONObject sent = new JSONObject(server.lastJson("juziAuth/authSave/confirmRepeatAuth").toJSONString());
        assertEquals("30.1", sent.getString("gpsLat"));
        assertEquals("120.2", sent.getString("gpsLng"));
        assertEquals("rt1", sent.getString("riskToken"));
        assertEquals(AppUtils.getDeviceBrand(), sent.getString("deviceBrand"));
        assertEquals(FMAgent.onEvent(activity), sent.getString("BlackBox"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // a location without an address is refused by the server
        gps = "{\"gpsLatitude\":\"30.1\",\"gpsLongitude\":\"120.2\"}";
        // An empty risk data string is still posted; the refusal comes from the missing
        // gpsAddress.
        m.repeatCommitAuth(activity, "");
        TestSdk.waitFor(() -> "定位信息缺失，请开启定位后重试".equals(ShadowToast.getTextOfLatestToast()));
        // no location at all: the long toast
        gps = "";
        m.repeatCommitAuth(activity, "");
        // With no location at all nothing is posted; advancing the main looper's clock by 16 s
        // lets the delayed failure run and show its long toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位信息获取失败"));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
