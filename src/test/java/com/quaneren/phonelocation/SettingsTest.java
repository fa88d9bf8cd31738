/*
 * Robolectric tests of the settings tab in MainActivity: the location-sharing switch, the
 * history-saving toggle, logout and account deletion. openSettings clicks the bottom bar and finds
 * the SettingFragment, and press answers the newest AlertDialog. Both idle the main looper so that
 * queued fragment transactions and click work have run before the test checks anything. The
 * server's state is checked through service(). Requests still in flight are held back with the
 * SERVER lock while an activity is destroyed.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quaneren.phonelocation.activity.LoginActivity;
import com.quaneren.phonelocation.dialog.DialogInputPassword;
import com.quaneren.phonelocation.fragment.SettingFragment;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.CacheUtils;
import com.quaneren.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.quaneren.phonelocation.net.net.common.dto.LoginDto;
import com.quaneren.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static SettingFragment openSettings(MainActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
        // The tab switch is a posted fragment transaction. getFragments only lists the
        // SettingFragment after the looper has run it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingFragment) {
                return (SettingFragment) fragment;
            }
        }
        throw new AssertionError("no settings tab");
    }

    private static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(SettingFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tvLocationStatus)).getText().toString();
    }

    @Test
    public void shareSwitchShowsAndChangesTheServersState() throws Exception {
        String me = registerAndLogin();
        SettingFragment fragment = openSettings(openMain());
        // The status text is filled from the server's answer, so the test polls instead of reading
        // it once.
        waitFor(() -> "（位置可被查看）".equals(status(fragment)));
        fragment.getView().findViewById(R.id.ivTrackSwitch).performClick();
        // Turning sharing off asks for confirmation first. The second click below turns it back on
        // with no dialog and no press.
        assertTrue(messageOf(latestDialog()).startsWith("是否关闭共享数据"));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "（位置不被查看）".equals(status(fragment)));
        // Reads the server's state directly, so this checks what the fragment sent and not just
        // the label it shows.
        assertFalse(service().isUserLocationShared(new IsUserLocationSharedDto(me)).getData());
        fragment.getView().findViewById(R.id.ivTrackSwitch).performClick();
        waitFor(() -> "（位置可被查看）".equals(status(fragment)));

        // Leaving while the share state is on its way drops its answer.
        ActivityController<MainActivity> leaving = Robolectric.buildActivity(MainActivity.class).setup();
        Thread worker;
        // The second activity's settings tab starts its request on a worker thread while the test
        // holds SERVER. The activity is destroyed before the lock is released.
        synchronized (SERVER) {
            openSettings(leaving.get());
            worker = threadIn(SettingFragment.class);
            leaving.pause().stop().destroy();
        }
        // Waits up to 10 s for the worker, so the dropped answer has come back before the rest of
        // the test runs.
        worker.join(10000);

        // Clicking the radio button writes is_save_history. A fresh MainActivity must then show
        // the stored value unchecked.
        fragment.getView().findViewById(R.id.radioButton).performClick();
        assertFalse((boolean) SharePreferenceUtils.get("is_save_history", true));
        SettingFragment again = openSettings(openMain());
        assertFalse(((CompoundButton) again.getView().findViewById(R.id.radioButton)).isChecked());
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() {
        registerAndLogin();
        MainActivity activity = openMain();
        // The address and save_time are seeded first, so the assertions below show that logout
        // cleared them and not that they were never set.
        new CacheInteracter(activity).setAddress("北京市");
        SharePreferenceUtils.put("save_time", 1L);
        openSettings(activity).getView().findViewById(R.id.btLogout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals("", new CacheInteracter(activity).getAddress());
        // IS_FIRST_SAVE goes back to true on logout. Its default here is false, so a missing key
        // would fail.
        assertTrue((boolean) SharePreferenceUtils.get("IS_FIRST_SAVE", false));
        assertEquals(0L, (long) SharePreferenceUtils.get("save_time", 0L));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The push alias is kept in the jpush_stand_in preferences and must be empty after logout.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0).getString("alias", ""));
    }

    @Test
    public void deleteAccountAsksTwiceAndNeedsThePassword() throws Exception {
        String me = registerAndLogin();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openSettings(controller.get()).getView().findViewById(R.id.rl_logout_user).performClick();
        // Deletion asks twice: this confirmation, then the password dialog taken below.
        assertTrue(messageOf(latestDialog()).startsWith("账号注销后"));
        press(DialogInterface.BUTTON_POSITIVE);
        DialogInputPassword dialog = (DialogInputPassword) latestDialog();
        // The password EditText is the first child of the AppCompat custom frame inside
        // DialogInputPassword.
        EditText password = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // Both an empty and a wrong password must give the 密码错误 toast and leave the dialog open.
        for (String wrong : new String[]{"", "abc999"}) {
            password.setText(wrong);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> "密码错误".equals(toast()));
            assertTrue(dialog.isShowing());
            // Clears the toast, so the next waitFor cannot match the one from the previous round.
            org.robolectric.shadows.ShadowToast.reset();
        }
        password.setText("abc123");
        // The user leaves while the deletion is on its way: the account is still logged out.
        Thread worker;
        synchronized (SERVER) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            worker = threadIn(SettingFragment.class);
            controller.pause().stop().destroy();
        }
        worker.join(10000);
        waitFor(() -> "注销成功，该账号已永久删除！".equals(toast()));
        assertFalse(dialog.isShowing());
        // Logging in with the same password now fails, which shows the server removed the account.
        assertFalse(service().login(new LoginDto(me, "abc123")).success());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
