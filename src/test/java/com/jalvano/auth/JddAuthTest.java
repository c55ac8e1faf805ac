/*
 * Robolectric tests of the identity and face-authentication screens, the status pages and the
 * customer-service link. setUp starts TestSdk's server and installs a JddInterface. Its
 * openUserAuth starts JddAuthActivity from host, its completeIdentityAuth only records that it was
 * called, it supplies fixed GPS JSON, and it opens chat through KeFuUtils. identity() stores
 * realName and idCardNum through PreferManager before a flow, and auth() builds JddAuthActivity
 * with an optional jsonData extra. The tests cover liveness retries, the upload and success step,
 * the five status pages and the signed chat link.
 */
package com.jalvano.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebViewActivity;
import com.dradalio.duo.R;
import com.dradalio.duo.TestSdk;
import com.dradalio.duo.interfaces.JddInterface;
import com.dradalio.duo.sp.PreferManager;
import com.jalvano.chat.KeFuUtils;

import jddserver.JddStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JddAuthTest {
    private Application app;
    private JddStubServer server;
    private Activity host;
    /**
     * Set by completeIdentityAuth. It shows whether JddAuthActivity asked the host for identity.
     */
    private boolean identityAsked;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSdk.server(app);
        JddManager.getInstance().setJddInterface(new JddInterface() {
            @Override
            public void openUserAuth(String userName) {
                // host must be assigned before openUserAuth is called, since the activity is
                // started from it.
                JddAuthActivity.startJddAuthActivity(host, userName);
            }

            @Override
            public void completeIdentityAuth() {
                identityAsked = true;
            }

            @Override
            public String getGpsLocationInfo() {
                return "{\"gpsLatitude\":\"30.5\",\"gpsLongitude\":\"114.3\",\"gpsAddress\":\"武汉\"}";
            }

            @Override
            public void openKefu(Context c, String euid, String sign, String time, String info) {
                KeFuUtils.open(c, euid, sign, time, info);
            }
        });
    }

    private static TextView tv(Activity a, int id) {
        return a.findViewById(id);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private JddAuthActivity auth(String jsonData) {
        Intent intent = new Intent(app, JddAuthActivity.class).putExtra("jsonData", jsonData);
        return Robolectric.buildActivity(JddAuthActivity.class, intent).setup().get();
    }

    private void identity(String idCardNum) {
        PreferManager.setString("realName", "张三");
        PreferManager.setString("idCardNum", idCardNum);
    }

    @Test
    public void openAuthFlowAsksForIdentityUntilStored() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // With no identity stored, opening the flow shows the face layout and asks the host for
        // identity.
        JddManager.getInstance().getJddInterface().openUserAuth("张三");
        Intent started = shadowOf(host).getNextStartedActivity();
        JddAuthActivity a = Robolectric.buildActivity(JddAuthActivity.class, started).setup().get();
        assertTrue(shown(a, R.id.auth_face_layout));
        assertEquals("人脸识别", tv(a, R.id.tv_base_title).getText().toString());
        assertTrue(identityAsked);

        identityAsked = false;
        identity("110101199003071234");
        // Once both identity fields are stored, creating the activity no longer asks.
        auth(null);
        assertFalse(identityAsked);
    }

    @Test
    public void completeIdentityStoresBothFieldsOrToasts() {
        Activity a = Robolectric.buildActivity(JddPerfectIDCardActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_id_card_num)).setText("110101199003071234");
        a.findViewById(R.id.btn_id_card_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Without a name nothing is saved, the stored idCardNum reads back as empty and the
        // activity stays open.
        assertEquals("", PreferManager.getString("idCardNum"));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_real_name)).setText(" 张三 ");
        a.findViewById(R.id.btn_id_card_submit).performClick();
        // The name is trimmed of its surrounding spaces before it is stored.
        assertEquals("张三", PreferManager.getString("realName"));
        assertEquals("110101199003071234", PreferManager.getString("idCardNum"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void faceLivenessFailsWithoutCameraThenUploads() {
        // A ten-character number fails the format check, and the face layout stays up.
        identity("1101011990");
        final JddAuthActivity a = auth(null);
        a.findViewById(R.id.btn_auth_face).performClick();
        TestSdk.waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(a, R.id.auth_face_layout));

        identity("110101199003071234");
        // left counts the tries remaining. The first attempt uses btn_auth_face and the next uses
        // the retry button. Without camera permission each attempt fails, shows the fail layout
        // with result 0 and reports 2, then 1, chances left.
        for (int left = 2; left >= 1; left--) {
            ShadowToast.reset();
            a.findViewById(left == 2 ? R.id.btn_auth_face : R.id.btn_auth_face_again).performClick();
            TestSdk.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("无法打开相机，请开启相机权限", ShadowToast.getTextOfLatestToast());
            assertTrue(shown(a, R.id.auth_face_fail_layout));
            assertEquals("认证失败", tv(a, R.id.tv_base_title).getText().toString());
            assertEquals("0", tv(a, R.id.tv_face_auth_result).getText().toString());
            assertEquals("人脸识别未通过，您还有" + left + "次机会",
                    tv(a, R.id.tv_face_auth_result_tips).getText().toString());
        }

        // With the camera granted the third attempt passes. The face image must reach the server
        // under the url stored as action_img_url2.
        passLiveness(a);
        assertEquals("人脸识别", tv(a, R.id.tv_base_title).getText().toString());
        assertTrue(server.hasUpload(PreferManager.getString("action_img_url2")));
    }

    private void passLiveness(JddAuthActivity a) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.btn_auth_face_again).performClick();
        // Liveness finishes asynchronously, so the test polls for the done layout.
        TestSdk.waitFor(() -> shown(a, R.id.auth_face_done_layout));
    }

    @Test
    public void saveFaceStepOpensSuccessPage() {
        identity("110101199003071234");
        JddAuthActivity a = auth(null);
        TextView next = tv(a, R.id.btn_auth_face_next);
        next.performClick();
        // Pressing next before any face image exists only shows a toast, and the button stays
        // clickable.
        TestSdk.waitFor(() -> "请先上传人脸照片".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(next.isClickable());

        passLiveness(a);
        next.performClick();
        TestSdk.waitFor(a::isFinishing);
        Intent status = shadowOf(a).getNextStartedActivity();
        assertEquals(JddAuthStatusActivity.class.getName(), status.getComponent().getClassName());
        // authPageStatus 1 is the success page, matching authStatusStates.
        assertEquals(1, status.getIntExtra("authPageStatus", 0));

        // A non-null jsonData, even an empty object, opens straight to the done layout without the
        // next button.
        a = auth("{}");
        assertTrue(shown(a, R.id.auth_face_done_layout));
        assertEquals("已认证", tv(a, R.id.tv_face_done).getText().toString());
        assertFalse(shown(a, R.id.btn_auth_face_next));
    }

    @Test
    public void authStatusStates() {
        // Indexes 0 to 4 are authPageStatus values, and only 1 is titled as a success.
        String[] titles = {"认证失败", "认证成功", "认证失败", "认证失败", "认证失败"};
        String[] subs = {"您的资料暂不符合要求，请稍后再试", "您的认证信息已提交，我们审核后会将认证结果以短信方式通知您，请注意查收哦～",
                "您的综合评分不足，暂时无法获得额度", "您可于3天后重新提交申请", "您已有一笔申请正在处理中，可重新提交认证信息"};
        for (int s = 0; s <= 4; s++) {
            Intent intent = new Intent(app, JddAuthStatusActivity.class)
                    .putExtra("authPageStatus", s).putExtra("retryData", "3天").putExtra("riskToken", "r1");
            Activity a = Robolectric.buildActivity(JddAuthStatusActivity.class, intent).setup().get();
            assertEquals(titles[s], tv(a, R.id.tv_base_title).getText().toString());
            assertEquals(subs[s], tv(a, R.id.tv_auth_status_sub).getText().toString());
            // The yes button shows for statuses 1 and 4, and the check link only for 1.
            assertEquals(s == 1 || s == 4, shown(a, R.id.btn_auth_status_yes));
            assertEquals(s == 1, shown(a, R.id.tv_check_auth_state));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Back finishes only status 4; the other pages stay open.
            assertEquals(s == 4, a.isFinishing());
            if (s == 1) {
                a.findViewById(R.id.tv_check_auth_state).performClick();
                // The check link points JddManager's url at the credit page, starts
                // JddWebViewActivity and finishes.
                assertTrue(JddManager.getInstance().getUrl().endsWith("borrowMoney/webapp/user/credit-box.html"));
                assertEquals(JddWebViewActivity.class.getName(),
                        shadowOf(a).getNextStartedActivity().getComponent().getClassName());
                assertTrue(a.isFinishing());
            }
        }

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = Robolectric.buildActivity(JddAuthStatusActivity.class,
                new Intent(app, JddAuthStatusActivity.class).putExtra("authPageStatus", 4)).setup().get();
        TextView yes = tv(a, R.id.btn_auth_status_yes);
        assertEquals("重新提交", yes.getText().toString());
        // Resubmitting changes the button text and the main line once the server answers. After
        // that, back no longer finishes the page, and only the button does.
        yes.performClick();
        TestSdk.waitFor(() -> "知道了".equals(yes.getText().toString()));
        assertEquals("激活额度申请已提交", tv(a, R.id.tv_auth_status_main).getText().toString());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        yes.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void customerServiceOpensChatPage() {
        JddManager.getInstance().setUserInfoData("{\"userId\":\"7\"}");
        JddManager.getInstance().getUdeskSign(app);
        // getUdeskSign signs asynchronously, so the test peeks until the view intent arrives
        // without removing it.
        TestSdk.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("{\"userId\":\"7\"}", chat.getData().getQueryParameter("userInfo"));
        // The sign is 40 lowercase hex characters, the length of a SHA-1 hex digest. userInfo
        // carries the stored user info unchanged.
        assertTrue(chat.getData().getQueryParameter("sign").matches("[0-9a-f]{40}"));
        assertFalse(chat.getData().getQueryParameter("euid").isEmpty());
        assertFalse(chat.getData().getQueryParameter("timestamp").isEmpty());
    }
}
