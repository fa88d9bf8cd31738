/*
 * Shows a street panorama for a coordinate passed in the intent. onCreate initialises a
 * BMapManager before super.onCreate runs. initView reads the LatLng, configures the PanoramaView
 * with this activity as listener, and calls showPanoramaView. showPanoramaView falls back to
 * cached coordinates, converts the point, and loads the panorama only when the network is
 * available. The load callbacks switch the view's visibility on the UI thread.
 */
package com.quaneren.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.util.NetUtil;

/**
 * 功能：全景图
 */
public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {
	
	public static void startIntent(Context context, LatLng latLng){
		Intent intent = new Intent(context,PanoramaActivity.class);
		// LatLng is Parcelable; initView reads it back with getParcelableExtra under the same
		// "latLng" key.
		intent.putExtra("latLng",latLng);
		context.startActivity(intent);
	}
	//全景图
	private PanoramaView mPanoramaView;
	
	private LatLng mLatlng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BMapManager bMapManager = new BMapManager(getApplicationContext());
		// The permission-state result is not acted on.
		bMapManager.init(new MKGeneralListener() {
			@Override
			public void onGetPermissionState(int iError) {
			
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView() {
		showBack();
		setTitle("街道全景");
		if (getIntent() != null) {
			mLatlng = getIntent().getParcelableExtra("latLng");
		}
		mPanoramaView = findViewById(R.id.panorama);
		mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
		mPanoramaView.setPanoramaViewListener(this);
		showPanoramaView();
	}
	
	private void showPanoramaView() {
		
		
		// A missing point, or one with either coordinate exactly zero, is replaced by the cached
		// device position.
		if (mLatlng == null || mLatlng.latitude == 0 || mLatlng.longitude == 0) {
			CacheInteracter interacter = new CacheInteracter(context);
			mLatlng = new LatLng(interacter.getLatitude(),interacter.getLongitude());
		}
		
		
		CoordinateConverter coordinateConverter = new CoordinateConverter();
		// Converts the point from the COMMON coordinate type into the map SDK's own coordinate
		// system before it is used.
		coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
		coordinateConverter.coord(mLatlng);
		LatLng latLng = coordinateConverter.convert();
		
		
		double mCurrentLat = latLng.latitude;
		double mCurrentLon = latLng.longitude;
		
		if (NetUtil.isNetWorkAvailable(this)) {
			// setPanorama takes longitude first, then latitude.
			mPanoramaView.setPanorama(mCurrentLon, mCurrentLat);
			mPanoramaView.setVisibility(View.VISIBLE);
		} else {
			// Offline, the view is removed from the layout and a toast is shown instead.
			mPanoramaView.setVisibility(View.GONE);
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onMessage(String s, int i) {
	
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
				// Listener callbacks are moved onto the UI thread before the view is changed.
				mPanoramaView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onLoadPanoramaError(String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view is made invisible rather than removed, so it keeps its place in the
				// layout.
				mPanoramaView.setVisibility(View.INVISIBLE);
				Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the panorama view's resources; the null check covers a destroy before initView
		// has run.
		if (mPanoramaView != null) {
			mPanoramaView.destroy();
		}
	}
	
	@Override
	protected int layoutId() {
		return R.layout.activity_panorama;
	}
	
	@Override
	public void onCustomMarkerClick(String s) {
	
	}
	
	@Override
	public void onDescriptionLoadEnd(String s) {
	
	}
	
}
