/*
 * Track playback screen for another user's location history, opened through startIntent with a
 * phone number and a LatLng. initView registers with EventBus, sets up the Baidu map, centres it
 * on the given or cached position and requests today's history through HistoryInterface. The reply
 * arrives in historyEvent, which draws a polyline with start and end markers and picks the zoom
 * from their distance. Three day buttons map to offsets 0, -1 and -2 for
 * TimeUtils.getMonthAndDayTimeFormat. Map lifecycle calls are forwarded to the MapView.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.material.tabs.TabLayout;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;
import com.quaneren.phonelocation.util.NetUtil;
import com.quaneren.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回放
 */
public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private TabLayout tabLayout;

    private TextView tvDay1;
    private TextView tvDay2;
    private TextView tvDay3;

    /**
     * Label of the selected day, used in the "no track" toast; taken from the clicked button's
     * text.
     */
    private String mDay = "今天";
    /**
     * Offset of the displayed day: 0 today, -1 yesterday, -2 the day before. It starts at 0,
     * matching the first request in initView.
     */
    private int position = 0;

    private String phoneNumber;
    private LatLng latLng;

    private List<LocationHistory> mList = new ArrayList<>();

    public static void startIntent(Context context, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        // LatLng is Parcelable, which is why initView reads it back with getParcelableExtra.
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so historyEvent only fires while the
        // screen exists.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("位置轨迹");

        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            // May be null or zero; showLocation then falls back to the cached position.
            latLng = getIntent().getParcelableExtra("latLng");
        }

        mMapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        tvDay1 = findViewById(R.id.tvDay1);
        tvDay2 = findViewById(R.id.tvDay2);
        tvDay3 = findViewById(R.id.tvDay3);
        tvDay1.setOnClickListener(this);
        tvDay2.setOnClickListener(this);
        tvDay3.setOnClickListener(this);
        // The first load uses offset 0 directly, without setData, so setButton is not called for
        // it.
        showLocation();
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvDay1:
            mDay = tvDay1.getText().toString();
            this.setData(0);
            break;
        case R.id.tvDay2:
            mDay = tvDay2.getText().toString();
            this.setData(-1);
            break;
        case R.id.tvDay3:
            mDay = tvDay3.getText().toString();
            this.setData(-2);
            break;
        }
    }

    private void setData(int position) {
        // Clicking the day already shown returns early, so no duplicate request is sent.
        if (this.position == position) {
            return;
        }
        this.position = position;
        setButton(position);
        getLocationData(TimeUtils.getMonthAndDayTimeFormat(this.position));
    }

    private void setButton(int position) {
        // All three buttons are reset before one is highlighted; an offset other than 0, -1 or -2
        // leaves none highlighted.
        tvDay1.setTextColor(Color.parseColor("#666666"));
        tvDay2.setTextColor(Color.parseColor("#666666"));
        tvDay3.setTextColor(Color.parseColor("#666666"));

        tvDay1.setBackgroundResource(R.drawable.background_click);
        tvDay2.setBackgroundResource(R.drawable.background_click);
        tvDay3.setBackgroundResource(R.drawable.background_click);

        //0代表今天  -1代表昨天 -2代表前天
        if (position == 0) {
            tvDay1.setTextColor(getResources().getColor(R.color.white));
            tvDay1.setBackgroundResource(R.drawable.oval_theme_selector);
        } else if (position == -1) {
            tvDay2.setTextColor(getResources().getColor(R.color.white));
            tvDay2.setBackgroundResource(R.drawable.oval_theme_selector);
        } else if (position == -2) {
            tvDay3.setTextColor(getResources().getColor(R.color.white));
            tvDay3.setBackgroundResource(R.drawable.oval_theme_selector);
        }
    }

    private void getLocationData(String day) {
        // Without a network the screen closes, even when this comes from switching days.
        if (!NetUtil.isNetWorkAvailable(HistoryActivity.this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The dialog is hidden in historyEvent; if no reply is posted it stays until onDestroy.
        showProgress();
        HistoryInterface.history(new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber));
    }

    /**
     * 显示当前位置
     */
    private void showLocation() {
        CacheInteracter interacter =new CacheInteracter(this);
        // Falls back to the cached coordinates when latLng is missing or when either coordinate is
        // exactly 0.
        if (this.latLng == null || this.latLng.latitude == 0 || this.latLng.longitude == 0) {
            this.latLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(this.latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 查询历史轨迹请求返回EventBus
     *
     * @param list
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        hideProgress();
        if (list != null) {
            showHistory(list);
        }
    }

    private void showHistory(List<LocationHistory> list) {
        if (list != null) {
            List<LatLng> listLatLng = new ArrayList<>();
            for (LocationHistory history : list) {
                // Each record becomes one polyline point, in the order the list gives.
                LatLng latlng = new LatLng(history.getLatituide(), history.getLogituide());
                listLatLng.add(latlng);
            }
            addLineOption(listLatLng);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is saved together with the activity's own.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 隐藏缩放控件
     */
    private void mapConfig() {
        // Runs from onMapLoaded, when the map's child views exist. It hides the child at index 1
        // if it is an image or zoom control, and also turns off the built-in zoom controls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    @Override
    protected void onResume() {
        // MapView needs these lifecycle calls forwarded to pause and resume its rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 添加折线
     */
    private void addLineOption(List<LatLng> list) {
        // Clears previous overlays first, so switching days replaces the old track instead of
        // drawing over it.
        mBaiduMap.clear();
        if (list == null || list.size() == 0) {
            Toast.makeText(context, "没有找到" + mDay + "位置轨迹", Toast.LENGTH_LONG).show();
        } else {

            try {
                // A failure drawing the line is caught, so the start and end markers are still
                // added.
                OverlayOptions lineOption = new PolylineOptions().width(13).color(getResources()
                        .getColor(R.color.colorPrimaryDark)).points(list);
                Polyline polyline = (Polyline) mBaiduMap.addOverlay(lineOption);
                polyline.setZIndex(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 起点
            LatLng latLngStart = list.get(0);
            BitmapDescriptor descriptorStart = BitmapDescriptorFactory.fromResource(R.mipmap.history_start_icon);
            MarkerOptions markerOptionsStart = new MarkerOptions().position(latLngStart).icon(descriptorStart).zIndex(8).draggable(true);

            LatLng latLngEnd = list.get(list.size() - 1);
            BitmapDescriptor descriptorEnd = BitmapDescriptorFactory.fromResource(R.mipmap.history_end_icon);
            MarkerOptions markerOptionsEnd = new MarkerOptions().position(latLngEnd).icon(descriptorEnd).zIndex(8).draggable(true);

            mBaiduMap.addOverlay(markerOptionsStart);
            mBaiduMap.addOverlay(markerOptionsEnd);

            // 取中
            double midLatitude = (latLngStart.latitude + latLngEnd.latitude) / 2D;
            double midLongitude = (latLngStart.longitude + latLngEnd.longitude) / 2D;
            LatLng midPoint = new LatLng(midLatitude, midLongitude);

            //调整地图视野
            int[] zoom = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};

            // The cast to int drops the fractional part before the comparison.
            int distance = (int) DistanceUtil.getDistance(latLngStart, latLngEnd);

            int i = 0;
            for (i = 0; i < zoom.length; i++) {
                if (zoom[i] < distance) {
                    break;
                }
            }

            // 设置地图中心点及缩放级别
            MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngZoom(midPoint, i + 3);
            mBaiduMap.animateMapStatus(msUpdate);
        }


    }

    @Override
    protected void onDestroy() {
        // The base onDestroy also dismisses the dialog; here the EventBus registration is removed
        // and the map view is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_history;
    }
}
