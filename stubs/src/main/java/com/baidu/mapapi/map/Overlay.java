// Stand-in for the Baidu map SDK (not the vendor's code): something placed on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    private int zIndex;

    Overlay() {
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
