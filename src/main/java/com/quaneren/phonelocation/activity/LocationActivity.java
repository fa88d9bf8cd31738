/*
 * Shows the last known position of a phone number on a Baidu map. initView reads the number from
 * the intent, sets up the map and, when the network is up, shows a progress indicator and sends a
 * lastLocation request. The reply arrives as a LocationHistory event on the main thread through
 * EventBus; lastLocation passes it to initLocation and then hides the progress. initLocation
 * stores the point in textOverlayLatLng and locationBean, which showLocation uses to centre the
 * map, add a marker and open an info window. The panorama, history and navigation handlers pass
 * the same textOverlayLatLng on. Progress is toggled through UIHandler messages, and onDestroy
 * unregisters from EventBus and drops pending messages.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.LocationInterface;
import com.quaneren.phonelocation.dialog.MapTipsDialog;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;
import com.quaneren.phonelocation.util.DensityUtil;
import com.quaneren.phonelocation.util.NetUtil;
import com.quaneren.phonelocation.util.T;
import com.quaneren.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

/**
 * 功能：查询位置信息
 */
public class LocationActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap
		.OnMapStatusChangeListener, PanoramaViewListener {
	/**
	 * Despite the name, this key carries the phone number string: startIntent writes it and
	 * initView reads it back.
	 */
	public static final String EXTRA_BEAN = "extra_bean";
	public static final String EXTRA_NAME = "extra_name";
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	
	/**
	 * Set to null in onDestroy, which is how showLocation detects that the activity is gone.
	 */
	private UIHandler uiHandler;
	/**
	 * 自定义一个message来控制progressbar的现实与消失
	 */
	public final static int SHOW_PROGRESS = 3;
	public final static int HIDE_PROGRESS = 4;
	/**
	 * Handled by UIHandler with a short toast.
	 */
	public final static int UNFIND_ADDRESS = 8;
	
	
	/**
	 * The point shown on the map and handed to the panorama, history and navigation screens; it
	 * stays null until initLocation accepts a location.
	 */
	private LatLng textOverlayLatLng;
	private LocationHistory locationBean;
	private String phoneNumber;
	
	public static void startIntent(Context context, String phone){
		Intent intent = new Intent(context,LocationActivity.class);
		intent.putExtra(EXTRA_BEAN,phone);
		context.startActivity(intent);
	}
	
	@Override
	protected int layoutId() {
		return R.layout.activity_location;
	}
	
	@Override
	public void initView() {
		uiHandler = new UIHandler(this);
		// Registered before getLocationData sends the request, so the reply event can reach
		// lastLocation.
		EventBus.getDefault().register(this);
		if (getIntent() != null) {
			phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
		}
		
		showBack();
		setTitle(phoneNumber);
		mMapView = findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.setIndoorEnable(false);
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		
		//获取位置信息
		getLocationData();
	}
	
	private void getLocationData() {
		// Without network the screen closes at once with a toast; returning early means no
		// progress indicator is ever shown.
		if (!NetUtil.isNetWorkAvailable(this)) {
			Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
			LocationActivity.this.finish();
			return;
		} else {
			// The progress indicator is posted through the handler queue, so it appears only after
			// initView has returned.
			uiHandler.sendEmptyMessage(SHOW_PROGRESS);	// 显示正在加载框
			LocationInterface.lastLocation(new LastLocationDto().setOtherUserName(phoneNumber));
		}
		
	}
	
	
	private void initLocation(LocationHistory vo) {
		// Latitude or longitude of zero or below counts as "no location": for example latitude 0.0
		// or -33.9 is rejected. The map is then left unpositioned, and only a toast is shown.
		if (vo == null || vo.getLatituide() <= 0 || vo.getLogituide() <= 0) {
			Toast.makeText(context, "抱歉，没有该号码位置信息！", Toast.LENGTH_SHORT).show();
		} else {
			locationBean = vo;
			textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());
			showLocation();
		}
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	
	/**
	 * HIDE_PROGRESS is sent after initLocation whether or not the location was accepted, so the
	 * indicator closes in both cases.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void lastLocation(LocationHistory vo){
		initLocation(vo);
		uiHandler.sendEmptyMessage(HIDE_PROGRESS);	// 关闭正在加载框
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state, so it is saved into the same bundle as the activity's.
		mMapView.onSaveInstanceState(outState);
	}
	
	
	private void mapConfig() {
		// Hides the MapView's child at index 1 only when it is an ImageView or ZoomControls; a
		// child of any other type stays visible.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showZoomControls(false);
	}
	
	@Override
	public void onMapLoaded() {
		// mapConfig runs once the map reports that it has loaded.
		mapConfig();
	}
	
	@Override
	protected void onResume() {
		// The MapView follows the activity lifecycle through these forwarded calls.
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	private void showLocation() {
		// A null handler means onDestroy has already run, so nothing is drawn.
		if (uiHandler == null) {
			return;
		}
		CacheInteracter interacter = new CacheInteracter(this);
		// Falls back to the cached device coordinates when the point is null or either coordinate
		// is exactly zero.
		if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
			textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
		}
		
		MapStatus.Builder builder = new MapStatus.Builder();
		// Centres on the point at zoom level 18.
		builder.target(textOverlayLatLng).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		// Without a location record, only the camera moves; no marker or info window is added.
		if (locationBean == null) {
			return;
		}
		
		Timestamp locationTime = locationBean.getLocationTime();
		String time = "";
		// The time stays an empty string when the timestamp is null or equals zero (the epoch).
		if (locationTime != null && locationTime.getTime() != 0) {
			time = TimeUtils.convertTime(locationTime.getTime(), "yyyy-MM-dd HH:mm");
		}
		
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_icon);
		MarkerOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
		// Each call adds another marker; earlier overlays are not cleared here.
		mBaiduMap.addOverlay(option);
		
		// The info window is shown only for a non-null address; an empty address still opens it.
		if (locationBean.getAddress() != null) {
			addInfoWindow(time);
		}
		
	}
	
	// 在地图上显示用户信息
	private void addInfoWindow(String time) {
		final View view = LayoutInflater.from(context).inflate(R.layout.infowindow_location, null, false);
		TextView tvAddress = view.findViewById(R.id.tvAddress);
		TextView tvLocationTime = view.findViewById(R.id.tvLocationTime);
		
		tvAddress.setText(locationBean.getAddress());
		tvLocationTime.setText(time);
		
		// The window is offset vertically from the point by -45 dp, converted to pixels.
		InfoWindow infoWindow = new InfoWindow(view, this.textOverlayLatLng, DensityUtil.dp2px(-45.0f));
		mBaiduMap.showInfoWindow(infoWindow);
		
	}
	
	
	/**
	 * May pass a null point; PanoramaActivity then falls back to the cached coordinates.
	 */
	public void panoramaClick(View view) {
		PanoramaActivity.startIntent(this, textOverlayLatLng);
	}
	
	public void historyClick(View view) {
		HistoryActivity.startIntent(this, phoneNumber, textOverlayLatLng);
	}
	
	public void naviClick(View view) {
		new MapTipsDialog(this)
				.setLatLng(textOverlayLatLng)
				.show();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mMapView.onDestroy();
		// Drops queued SHOW/HIDE messages so none runs after destruction; nulling the field then
		// stops showLocation.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
		uiHandler = null;
	}
	
	@Override
	public void onMessage(String s, int i) {
	
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
	
	}
	
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	
	}
	
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
	
	}
	

	
	@Override
	public void onMoveStart() {
	
	}
	
	@Override
	public void onMoveEnd() {
	
	}
	
	@Override
	public void onLoadPanoramaBegin() {
	
	}
	
	@Override
	public void onLoadPanoramaEnd(String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	@Override
	public void onLoadPanoramaError(String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Listener callbacks are moved onto the UI thread before the toast is shown.
				Toast.makeText(LocationActivity.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onCustomMarkerClick(String s) {
	
	}
	
	@Override
	public void onDescriptionLoadEnd(String s) {
	
	}
	

	
	/**
	 * Static, and it holds only a weak reference, so queued messages do not keep the activity
	 * alive. Messages that arrive after the activity has been collected are ignored.
	 */
	private static class UIHandler extends Handler {
		
		WeakReference<LocationActivity> weakReference;
		
		private UIHandler(LocationActivity activity) {
			// The no-argument constructor binds to the looper of the creating thread; here that is
			// the thread that runs initView.
			super();
			weakReference = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LocationActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case SHOW_PROGRESS:
					activity.showProgress();
					break;
				case HIDE_PROGRESS:
					activity.hideProgress();
					break;
				case UNFIND_ADDRESS:
					T.showShort(activity,"无法找到该号码归属地！");
					break;
			}
		}
	}
}
