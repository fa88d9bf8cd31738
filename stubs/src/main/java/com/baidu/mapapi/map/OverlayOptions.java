// Stand-in for the Baidu map SDK (not the vendor's code): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    /** The overlay that BaiduMap.addOverlay puts on the map. */
    abstract Overlay toOverlay();
}
