/*
 * Robolectric tests of start-up. On first start WelcomeActivity shows the consent dialog.
 * Accepting it stores is_read_protocol and then opens LoginActivity after the splash delay.
 * Rejecting it finishes the splash and opens nothing. Once consent is stored, the dialog is
 * skipped. A last test builds every activity in the manifest with a logged-in account.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneren.phonelocation.activity.LoginActivity;
import com.quaneren.phonelocation.activity.WelcomeActivity;
import com.quaneren.phonelocation.dialog.FirstProtocolDialog;
import com.quaneren.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("手机定位", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString());
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof FirstProtocolDialog && dialog.isShowing());

        dialog.findViewById(R.id.btOpen).performClick();
        assertTrue((boolean) SharePreferenceUtils.get("is_read_protocol", false));
        // Advances the main looper's clock by 1.6 s, so the delayed start of LoginActivity has run
        // before getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectClosesTheSplash() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        latestDialog().findViewById(R.id.btClose).performClick();
        assertTrue(activity.isFinishing());
        assertFalse((boolean) SharePreferenceUtils.get("is_read_protocol", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondStartSkipsTheDialog() {
        SharePreferenceUtils.put("is_read_protocol", true);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The consent flag is set before the activity is built, so no dialog may be created at
        // all.
        assertNull(latestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        registerAndLogin();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.quaneren.phonelocation", PackageManager.GET_ACTIVITIES).activities;
        // The manifest must list exactly 17 activities, so adding or removing one makes this fail
        // until the count is changed.
        assertEquals(17, activities.length);
        for (ActivityInfo info : activities) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // An activity passes if it finished itself during setup or put a view into its content
            // frame. Its class name is the failure message.
            assertTrue(info.name, activity.isFinishing() || content.getChildCount() > 0);
        }
    }
}
