/*
 * Robolectric tests of the location-permission path behind JddManager.startGetLocationMsg. start()
 * triggers the request. answerPrompt plays out PermissionActivity and the system prompt for both
 * location permissions. press clicks a button on the latest AlertDialog and drains the main
 * looper. Callback results collect as ok:data strings in results. One test covers a plain denial
 * that leads to the settings dialog. The other covers the rationale dialog's cancel and confirm
 * paths, where a grant replaces the manager's LocationUtils.
 */
package com.dradalio.duo.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.dradalio.duo.*;
import com.dradalio.duo.component.permission.PermissionActivity;
import com.dradalio.duo.utils.LocationUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

/** Job 6: startGetLocationMsg asks the location permissions through PermissionHelper. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";
    private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    /**
     * Each callback appends ok, a colon and the data, so a denial with empty data shows as false:
     * here.
     */
    private final List<String> results = new ArrayList<>();
    private final JddManager sdk = JddManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        TestSdk.server(RuntimeEnvironment.getApplication());
        // A host JddInterface answers location without asking for permissions (see
        // hostLocationTakesPrecedence), so it is cleared to force the permission path.
        sdk.setJddInterface(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // else Robolectric's package manager grants them all
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[0];
    }

    private void start() {
        sdk.startGetLocationMsg(activity, (ok, data) -> results.add(ok + ":" + data));
    }

    /** Answers PermissionActivity's system prompt. */
    private void answerPrompt(boolean grant) {
        // PermissionActivity must be the next started activity. getNextStartedActivity also
        // removes it from the queue, so later checks see only newer starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Takes the system prompt off the prompt activity's queue of started intents.
        shadowOf(prompt).getNextStartedActivity(); // the system's prompt
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(FINE, COARSE), Arrays.asList(asked));
        if (grant) {
            // The grant results passed below are two zeros in both cases. Only this shadow grant
            // separates the granted run from the denied one.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE, COARSE);
        }
        // Request code 1 and the asked array are handed back as the system would hand them.
        // Afterwards the prompt activity must be finishing.
        prompt.onRequestPermissionsResult(1, asked, new int[2]);
        assertTrue(prompt.isFinishing());
    }

    /** Presses a button of the latest dialog, which holds text. */
    private void press(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(text));
        // AlertDialog button listeners run through a message on the main looper. idle() runs that
        // message before the test checks results or started activities.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void denialReportsFalseAndAlwaysDeniedOffersSettings() {
        start();
        answerPrompt(false);
        // A denial is reported as false with empty data before any dialog is pressed.
        assertEquals(Arrays.asList("false:"), results);
        // no rationale wanted: always denied, so PermissionSetting's dialog (one name for both)
        press("：位置请在设置", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleCancelDeniesConfirmRequestsAndGrantLooksUp() {
        // With a rationale wanted for both permissions, an explanation dialog comes before any
        // system prompt. Its message contains the permission name between line breaks.
        for (String permission : new String[]{FINE, COARSE}) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        start();
        press("\n位置\n", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("false:"), results);
        // Cancelling the rationale starts no activity, so no prompt was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());

        LocationUtils before = sdk.getLocationUtils();
        start();
        press("\n位置\n", AlertDialog.BUTTON_POSITIVE);
        answerPrompt(true);
        // A grant leaves a new LocationUtils instance in the manager, which shows the lookup ran
        // after the prompt.
        assertNotSame(before, sdk.getLocationUtils());
    }
}
