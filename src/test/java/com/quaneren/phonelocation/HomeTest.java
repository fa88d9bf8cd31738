/*
 * Drives the home tab's number lookup and share button, the friends tab's permission prompt, and
 * the location reporting that runs from MainActivity, all against the in-process server. fix feeds
 * a GPS fix through Robolectric's LocationManager shadow after advancing the paused main looper,
 * and today reads back the track the server stored for the current day, while CacheInteracter
 * shows what the app cached locally. The tests check both sides: the app's cache and preferences,
 * and what the server reports.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.quaneren.phonelocation.dialog.PermissionWindow;
import com.quaneren.phonelocation.dialog.ShareDialog;
import com.quaneren.phonelocation.fragment.FriendFragment;
import com.quaneren.phonelocation.fragment.HomeFragment;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.quaneren.phonelocation.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * The home fragment is taken as the first fragment in the manager, which still holds after the
     * friends tab is added.
     */
    private static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Types the number and taps query; callers then check the card, the field error or a toast.
     */
    private static void lookUp(View view, String phone) {
        ((EditText) view.findViewById(R.id.etPhone)).setText(phone);
        view.findViewById(R.id.tvLocationQuery).performClick();
    }

    /**
     * A full number fills the result card and pins one marker with the map centred on it, latitude
     * 39.9 within 0.1; a 7-digit number sets a field error, another number hides the card, and the
     * last one only toasts while the earlier marker stays, so the overlay count remains 1.
     */
    @Test
    public void numberLookupShowsTheRegionAndPinsTheCity() {
        registerAndLogin();
        View view = home(openMain()).getView();
        TextureMapView map = view.findViewById(R.id.bmapView);
        lookUp(view, "13801001234");
        assertEquals(View.VISIBLE, view.findViewById(R.id.cvContainer).getVisibility());
        assertEquals("北京 北京", ((TextView) view.findViewById(R.id.tvAddressText)).getText().toString());
        assertEquals("010", ((TextView) view.findViewById(R.id.tvAreaText)).getText().toString());
        assertEquals("中国移动", ((TextView) view.findViewById(R.id.tvSIMTypeText)).getText().toString());
        waitFor(() -> map.getMap().getOverlays().size() == 1);
        assertEquals(39.9, ((Marker) map.getMap().getOverlays().get(0)).getPosition().latitude, 0.1);
        assertEquals(39.9, map.getMap().getMapStatus().target.latitude, 0.1);

        lookUp(view, "1380100");
        assertEquals("请输入正确手机号码", ((EditText) view.findViewById(R.id.etPhone)).getError().toString());
        lookUp(view, "13999991234");
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cvContainer).getVisibility());
        lookUp(view, "13989101234");
        waitFor(() -> "无法找到该号码归属地定位！".equals(toast()));
        assertEquals(1, map.getMap().getOverlays().size());
    }

    /**
     * Tapping the tab without permissions shows PermissionWindow and requests them; denying closes
     * the window and leaves only the home fragment, and openFriendsTab then grants them and opens
     * the tab.
     */
    @Test
    public void friendsTabNeedsTheLocationPermission() {
        registerAndLogin();
        MainActivity activity = openMain();
        ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(1).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof PermissionWindow && window.isShowing());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // One result per requested permission, both denied.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FriendFragment));
        assertTrue(activity.getSupportFragmentManager().getFragments().size() == 1);
        openFriendsTab(activity);
    }

    private static void fix(Context context, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Fixes come at most every 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Day offset 0 in TimeUtils' format selects today's track.
     */
    private static List<LocationHistory> today() {
        return service().history(new QueryLocationHistoryDto().setDay(TimeUtils.getMonthAndDayTimeFormat(0))).getData();
    }

    @Test
    public void ownLocationIsCachedAndReported() throws Exception {
        String me = registerAndLogin();
        MainActivity activity = openMain();
        openFriendsTab(activity);
        HomeFragment home = home(activity);
        // Puts a canned answer into HomeFragment's own Geocoder through its shadow, so the address
        // cached for a fix is this line.
        Field field = HomeFragment.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区东长安街");
        shadowOf((Geocoder) field.get(home)).setFromLocation(Collections.singletonList(address));

        fix(activity, 39.91, 116.40);
        CacheInteracter cache = new CacheInteracter(activity);
        waitFor(() -> today().size() == 1);
        assertEquals(39.91, cache.getLatitude(), 1e-9);
        assertEquals("北京市东城区东长安街", cache.getAddress());
        // The first saved point clears this flag, whose default when unset is true.
        assertFalse((boolean) SharePreferenceUtils.get("IS_FIRST_SAVE", true));

        // Within five minutes only the last point's time moves.
        long firstTime = today().get(0).getLocationTime().getTime();
        // Keeps the second fix's millisecond stamp later than the first point's time.
        Thread.sleep(5);
        fix(activity, 39.92, 116.41);
        waitFor(() -> service().lastLocation(new LastLocationDto()).getData().getLocationTime().getTime() > firstTime);
        assertEquals(1, today().size());

        // Five minutes later a new point goes into the track, unless the history switch is off.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - HomeFragment.SAVE_INTERVAL);
        SharePreferenceUtils.put("is_save_history", false);
        fix(activity, 39.93, 116.42);
        // Exact comparison holds because the cache stores the same double that was passed to fix.
        waitFor(() -> cache.getLatitude() == 39.93);
        // Leaves time for an upload to land before asserting that no point was added.
        Thread.sleep(300);
        assertEquals(1, today().size());
        SharePreferenceUtils.put("is_save_history", true);
        fix(activity, 39.94, 116.43);
        waitFor(() -> today().size() == 2);

        String friend = register();
        befriend(friend, me);
        login(friend);
        // The friend sees 39.94 as my last latitude, so the last reported point is visible to
        // friends.
        assertEquals(39.94, service().lastLocation(new LastLocationDto().setOtherUserName(me)).getData().getLatituide(), 1e-9);
    }

    /**
     * After the first activity is destroyed, the restarted one has only the home fragment, yet a
     * fix still reaches the cache and the server's last location time moves past the earlier
     * point.
     */
    @Test
    public void reportingStartsWithTheHomeTabAfterARestart() {
        registerAndLogin();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        openFriendsTab(first.get());
        fix(first.get(), 39.91, 116.40);
        waitFor(() -> today().size() == 1);
        long firstTime = today().get(0).getLocationTime().getTime();
        first.pause().stop().destroy();

        MainActivity restarted = openMain();
        assertEquals(1, restarted.getSupportFragmentManager().getFragments().size());
        fix(restarted, 39.95, 116.45);
        waitFor(() -> new CacheInteracter(restarted).getLatitude() == 39.95);
        waitFor(() -> service().lastLocation(new LastLocationDto()).getData().getLocationTime().getTime() > firstTime);
    }

    /**
     * The cached location is set directly, so no fix is needed; the chooser wraps a send intent
     * whose text holds the coordinates, where 116.40 as a double prints as 116.4.
     */
    @Test
    public void shareSendsALinkToTheCachedLocation() {
        registerAndLogin();
        MainActivity activity = openMain();
        CacheInteracter cache = new CacheInteracter(activity);
        cache.setLatitude(39.91);
        cache.setLongitude(116.40);
        cache.setAddress("北京市东城区");
        home(activity).getView().findViewById(R.id.share).performClick();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertEquals("北京市东城区", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("分享位置：https://") && text.contains("39.91") && text.contains("116.4"));
    }
}
