package com.quaneren.phonelocation.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.activity.InterfaceManager.LocationInterface;
import com.quaneren.phonelocation.dialog.PermissionWindow;
import com.quaneren.phonelocation.dialog.ShareDialog;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.net.net.AppExecutors;
import com.quaneren.phonelocation.net.net.common.dto.AddLocationDto;
import com.quaneren.phonelocation.net.net.common.dto.LastLocationDto;
import com.quaneren.phonelocation.util.SharePreferenceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * The first tab: AddressFragment's number lookup, plus the location permission the friends tab
 * needs, the reporting of the phone's own location to the server, and sharing it.
 */
public class HomeFragment extends AddressFragment implements LocationListener {

    /**
     * A new point goes into the track at most this often; between points only its time is
     * refreshed.
     */
    public static final long SAVE_INTERVAL = 5 * 60 * 1000L;
    private LocationManager locationManager;
    private Geocoder geocoder;
    private Disposable permissionRequest;

    public interface PermissionCallback {
        void onGranted();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        copyPhoneDatabase(requireContext());
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.share).setOnClickListener(v -> new ShareDialog(requireActivity()).show());
        // After a restart with the permission already granted, reporting starts with the home tab.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
        return view;
    }

    /**
     * NumberAddressDao opens phone.db at this path; the app ships it in its assets.
     */
    private void copyPhoneDatabase(Context context) {
        File file = new File(String.format("/data/data/%s/files/phone.db", context.getPackageName()));
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("phone.db"); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the location permissions while PermissionWindow says why; once they are granted the
     * callback runs and the location reporting starts.
     */
    public void needLocationPermissions(PermissionCallback callback) {
        PermissionWindow window = new PermissionWindow(requireActivity());
        window.setTitle("位置权限使用说明");
        window.setContent("用于获取您的位置，在您同意后与好友分享位置和运动轨迹");
        window.show();
        permissionRequest = new RxPermissions(requireActivity())
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    window.dismiss();
                    if (granted) {
                        callback.onGranted();
                        startLocation();
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        if (locationManager != null) {
            return;
        }
        geocoder = new Geocoder(requireContext(), Locale.CHINA);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider != null) {
            locationManager.requestLocationUpdates(provider, 30000L, 0f, this);
        }
    }

    /**
     * Each fix is cached as the phone's own location and reported to the server.
     */
    @Override
    public void onLocationChanged(@NonNull Location location) {
        Context appContext = requireContext().getApplicationContext();
        AppExecutors.runNetworkIO(() -> {
            String address = getAddress(location);
            CacheInteracter interacter = new CacheInteracter(appContext);
            interacter.setLatitude(location.getLatitude());
            interacter.setLongitude(location.getLongitude());
            interacter.setAddress(address);
            report(location, address);
        });
    }

    /**
     * The first fix after login adds a point; later ones add one at most every SAVE_INTERVAL while
     * the settings keep the history, and otherwise refresh the last point's time.
     */
    private void report(Location location, String address) {
        long now = System.currentTimeMillis();
        long saveTime = (long) SharePreferenceUtils.get("save_time", 0L);
        boolean firstSave = (boolean) SharePreferenceUtils.get("IS_FIRST_SAVE", true) || saveTime == 0L;
        boolean saveHistory = (boolean) SharePreferenceUtils.get("is_save_history", true);
        if (firstSave || (saveHistory && now - saveTime >= SAVE_INTERVAL)) {
            LocationInterface.addLocation(new AddLocationDto().setLatitude(location.getLatitude())
                    .setLongitude(location.getLongitude()).setAddress(address));
            SharePreferenceUtils.put("save_time", now);
            SharePreferenceUtils.put("IS_FIRST_SAVE", false);
        } else {
            LocationInterface.updaeLocationTime(new LastLocationDto());
        }
    }

    private String getAddress(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (permissionRequest != null) {
            permissionRequest.dispose();
        }
    }
}
