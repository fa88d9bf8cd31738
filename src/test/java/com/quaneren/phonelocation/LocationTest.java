/*
 * Robolectric tests that open the friend-location and history screens for a friend whose points
 * were added through the service, then read the map's overlays and info window to check what was
 * drawn. friendAt builds the shared setup: two new accounts, the points added while logged in as
 * the friend, then befriend. map pulls the BaiduMap out of an activity's map view. Each test polls
 * with waitFor until the expected info window, overlay count or toast appears before asserting on
 * the map.
 */
package com.quaneren.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.quaneren.phonelocation.activity.HistoryActivity;
import com.quaneren.phonelocation.activity.LocationActivity;
import com.quaneren.phonelocation.net.net.common.dto.AddLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTest {

    /**
     * A friend of the logged-in user who reported the given points.
     */
    private static String friendAt(double[]... points) {
        String me = register();
        String friend = register();
        login(friend);
        // Each point is a {latitude, longitude} pair; with no arguments the friend reports
        // nothing, which noLocationSaysSo relies on.
        for (double[] point : points) {
            service().addLocation(new AddLocationDto().setLatitude(point[0]).setLongitude(point[1]).setAddress("北京市东城区"));
        }
        // Runs only after every point exists, so the new friend already has a location to show.
        befriend(me, friend);
        return friend;
    }

    private static BaiduMap map(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    @Test
    public void friendsLastLocationShowsMarkerAddressAndTime() {
        String friend = friendAt(new double[]{39.91, 116.40});
        // The stored time is read back from the service so the expected text can be formatted with
        // the same yyyy-MM-dd HH:mm pattern the screen shows.
        long time = service().lastLocation(new LastLocationDto().setOtherUserName(friend)).getData().getLocationTime().getTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, friend);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // The info window is the ready signal: once it exists, the marker is expected as the first
        // overlay.
        waitFor(() -> map(activity).getInfoWindow() != null);
        Marker marker = (Marker) map(activity).getOverlays().get(0);
        assertEquals(39.91, marker.getPosition().latitude, 1e-9);
        assertEquals(R.mipmap.location_icon, marker.getIcon().getResourceId());
        assertEquals("北京市东城区", ((TextView) map(activity).getInfoWindow().getView().findViewById(R.id.tvAddress)).getText().toString());
        assertEquals(TimeUtils.convertTime(time, "yyyy-MM-dd HH:mm"),
                ((TextView) map(activity).getInfoWindow().getView().findViewById(R.id.tvLocationTime)).getText().toString());
    }

    @Test
    public void noLocationSaysSo() {
        // No points: the screen toasts that the number has no location and leaves the map without
        // overlays.
        String friend = friendAt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, friend);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        waitFor(() -> "抱歉，没有该号码位置信息！".equals(toast()));
        assertTrue(map(activity).getOverlays().isEmpty());
    }

    @Test
    public void historyDrawsTheDayAsksForEachDay() {
        String friend = friendAt(new double[]{39.91, 116.40}, new double[]{39.95, 116.45});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("phoneNumber", friend);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Two points today give three overlays: a polyline through both points at index 0, the
        // start-icon marker at 1, and a marker at the last point (latitude 39.95) at 2.
        waitFor(() -> map(activity).getOverlays().size() == 3);
        List<Overlay> overlays = map(activity).getOverlays();
        assertEquals(2, ((Polyline) overlays.get(0)).getPoints().size());
        assertEquals(R.mipmap.history_start_icon, ((Marker) overlays.get(1)).getIcon().getResourceId());
        assertEquals(39.95, ((Marker) overlays.get(2)).getPosition().latitude, 1e-9);

        // The second and third day tabs each ask again; the friend has no points on those days, so
        // each gives its own toast and the map is cleared.
        activity.findViewById(R.id.tvDay2).performClick();
        waitFor(() -> "没有找到昨天位置轨迹".equals(toast()));
        assertTrue(map(activity).getOverlays().isEmpty());
        activity.findViewById(R.id.tvDay3).performClick();
        waitFor(() -> "没有找到前天位置轨迹".equals(toast()));
    }
}
