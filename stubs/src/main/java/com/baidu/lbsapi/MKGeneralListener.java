// Stand-in for the Baidu panorama SDK (not the vendor's code): told about the key check.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int iError);
}
