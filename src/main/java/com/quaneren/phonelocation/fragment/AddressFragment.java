/*
 * Looks up where a mobile number is registered and shows that place on a map. The number comes
 * from the fragment arguments or from the text field. getLocationData checks it, fills the result
 * card from a local lookup through NumberAddressDao, then findLatLngFromPhoneAddress geocodes the
 * city on a worker thread. The worker never touches views; it posts SHOW_PROGRESS, HIDE_PROGRESS,
 * SHOW_LOCATION or UNFIND_ADDRESS to UIHandler, which runs on the main thread and calls back into
 * the fragment to drive the dialog, a toast or the map. The map view has its onResume, onPause and
 * onDestroy calls forwarded from this fragment's lifecycle.
 */
package com.quaneren.phonelocation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.quaneren.ad.utils.HttpUtil;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.bean.NumberAddressBean;
import com.quaneren.phonelocation.bean.PhoneAddressBean;
import com.quaneren.phonelocation.help.NumberAddressDao;
import com.quaneren.phonelocation.net.net.common.vo.LocationHistory;
import com.quaneren.phonelocation.util.AppValidationMgr;
import com.quaneren.phonelocation.util.NetUtil;
import com.quaneren.phonelocation.util.T;

import java.lang.ref.WeakReference;

public class AddressFragment extends BaseFragment {

    /**
     * Message codes handled by UIHandler; their values only need to differ from one another.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;
    public static final int SHOW_LOCATION = 5;
    public static final int UNFIND_ADDRESS = 8;
    private NumberAddressBean numberAddressBean;
    private TextView tvAddressText;
    private TextView tvAreaText;
    private TextView tvSIMTypeText;
    private TextView tvPhone;
    private CardView cvContainer;
    private AppCompatAutoCompleteTextView etPhone;

    private TextureMapView mapView;
    private BaiduMap mBaiduMap;
    private UIHandler uiHandler;
    /**
     * Last geocoded point and record; written by the worker thread and again by initLocation, then
     * read by showLocation, which draws nothing while either is null.
     */
    private LatLng textOverlayLatLng;
    private LocationHistory locationBean;
    private String phoneNumber;
    private TextView tvLocationQuery;

    /**
     * Stores the number under "phoneNumber", where initView reads it back and starts a lookup at
     * once if it is not empty.
     */
    public static AddressFragment newInstance(String phoneNumber) {
        AddressFragment addressFragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        addressFragment.setArguments(bundle);
        return addressFragment;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable; once it has been collected, messages are dropped.
     */
    private static class UIHandler extends Handler {
        WeakReference<AddressFragment> weakReference;

        private UIHandler(AddressFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_PROGRESS:
                    fragment.showProgress();
                    break;
                case HIDE_PROGRESS:
                    fragment.hideProgress();
                    break;
                case SHOW_LOCATION:
                    // SHOW_LOCATION carries its LocationHistory in msg.obj, put there by
                    // obtainMessage in the worker.
                    LocationHistory locationBean = (LocationHistory) msg.obj;
                    fragment.initLocation(locationBean);
                    break;
                case UNFIND_ADDRESS:
                    T.showLong(fragment.getActivity(), "无法找到该号码归属地定位！");
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is given the fragment's lifecycle calls so it can pause, resume and release
        // its rendering along with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initView(View view) {
        mapView = getView(view, R.id.bmapView);
        tvLocationQuery = getView(view, R.id.tvLocationQuery);
        cvContainer = getView(view, R.id.cvContainer);
        tvPhone = getView(view, R.id.tvPhone);
        tvAddressText = getView(view, R.id.tvAddressText);
        tvAreaText = getView(view, R.id.tvAreaText);
        tvSIMTypeText = getView(view, R.id.tvSIMTypeText);
        etPhone = getView(view, R.id.etPhone);

        mBaiduMap = mapView.getMap();
        // Hides the map view's child at index 1 only when it is an ImageView or ZoomControls; any
        // other type there is left visible.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // Created here on the main thread, so its messages are handled on that thread;
        // findLatLngFromPhoneAddress returns early while it is still null.
        uiHandler = new UIHandler(this);

        tvLocationQuery.setOnClickListener(this);

        if(getArguments()!=null){
            phoneNumber = getArguments().getString("phoneNumber");
        }
        if(!TextUtils.isEmpty(phoneNumber)){
            etPhone.setText(phoneNumber);
            getLocationData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvLocationQuery:
                getLocationData();
                break;
        }
    }

    /**
     * Sets the number and the input text but starts no lookup; before the view exists only the
     * field is stored.
     */
    public void setPhoneNumberAndQueryAddress(String phoneNumber){
        this.phoneNumber = phoneNumber;
        if(etPhone!=null){
            etPhone.setText(phoneNumber);
        }
    }

    /**
     * 获取位置信息
     */
    public void getLocationData() {
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed field text, not the argument, decides what is looked up; empty input returns
        // silently with no error shown.
        phoneNumber = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // An invalid number gets an inline error on the field instead of a toast, and no dialog is
        // shown.
        if (!AppValidationMgr.isPhone(phoneNumber)) {
            etPhone.setError("请输入正确手机号码");
            return;
        }

        showProgress();

        // Local lookup keyed by number and package name; a null result hides the card, closes the
        // dialog and skips geocoding.
        numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());

        if (numberAddressBean != null) {
            tvPhone.setText(phoneNumber);
            tvAddressText.setText(numberAddressBean.getProvince() + " " + numberAddressBean.getCity());
            tvAreaText.setText(numberAddressBean.getArea());
            tvSIMTypeText.setText("中国" + numberAddressBean.getType());
            cvContainer.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //强制隐藏键盘
            imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
        } else {
            cvContainer.setVisibility(View.INVISIBLE);
            hideProgress();
            return;
        }
        // Only the city name is geocoded, so the marker lands on the city's point, not on the
        // caller's position.
        findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
    }

    private void findLatLngFromPhoneAddress(final String phoneAddress, final String phoneNumber) {

        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (uiHandler == null) {
            return;
        }

        // Progress is shown again here, but through the handler; showProgress does not open a
        // second dialog if one is already showing.
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (uiHandler == null) {
                        return;
                    }
                    // Blocking network call, which is why this runs off the main thread.
                    String json = HttpUtil.getHttp("http://api.map.baidu.com/geocoder?address=" + phoneAddress
                            + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82");
                    Gson gson = new Gson();
                    PhoneAddressBean phoneAddressBean = gson.fromJson(json, PhoneAddressBean.class);
                    // The dialog is closed before the reply is checked, so an empty or non-OK
                    // reply ends with no marker and no message; only an exception posts
                    // UNFIND_ADDRESS.
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    if (phoneAddressBean != null && phoneAddressBean.getResult() != null && "OK".equalsIgnoreCase(phoneAddressBean.getStatus())) {
                        phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                        PhoneAddressBean.ResultBean.LocationBean location = phoneAddressBean.getResult().getLocation();

                        locationBean = new LocationHistory().
                                setLatituide(location.getLat()).
                                setLogituide(location.getLng()).
                                setUserName(phoneNumber).
                                setAddress(phoneAddress);

                        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());

                        // obtainMessage places locationBean in obj for the SHOW_LOCATION case
                        // above.
                        uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_LOCATION, locationBean));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                    }
                }
            }
        }).start();
    }

    /**
     * 展示信息
     */
    private void initLocation(LocationHistory locationBean) {
        // Both coordinates must be strictly positive; a reply with a latitude of 0 or a negative
        // longitude is ignored and the map stays where it was.
        if (locationBean != null && locationBean.getLatituide() > 0 && locationBean.getLogituide() > 0) {
            this.locationBean = locationBean;
            textOverlayLatLng = new LatLng(this.locationBean.getLatituide(), this.locationBean.getLogituide());
            showLocation();
        }
    }

    /**
     * 展示位置
     */
    private void showLocation() {
        if (textOverlayLatLng == null || locationBean == null) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        // The camera is animated to centre on the point at zoom 18 before the marker is added.
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


        if (locationBean == null) {
            return;
        }
        // 位置标记图标
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.round);

        MarkerOptions options = new MarkerOptions().position(textOverlayLatLng).icon(descriptor);
        // The previous number's marker is cleared, so only the latest one shows.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(options);
    }

}
