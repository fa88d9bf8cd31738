package com.quaneren.phonelocation.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.quaneren.phonelocation.util.T;

/**
 * Offers navigation to a point in a map app, by a geo: intent that carries the point.
 */
public class MapTipsDialog {
    private final Activity activity;
    private LatLng latLng;

    public MapTipsDialog(Activity activity) {
        this.activity = activity;
    }

    public MapTipsDialog setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("导航")
                .setMessage("是否使用地图应用导航到该位置？")
                .setPositiveButton("导航", (dialog, which) -> navigate())
                .setNegativeButton("取消", null)
                .show();
    }

    private void navigate() {
        // The location screen passes null until the friend's location has arrived.
        if (latLng == null) {
            T.showShort(activity, "暂无位置信息，无法导航");
            return;
        }
        String point = latLng.latitude + "," + latLng.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            T.showShort(activity, "未安装地图应用，无法导航");
            return;
        }
        activity.startActivity(intent);
    }
}
