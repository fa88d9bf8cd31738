// Stand-in for the Baidu map SDK (not the vendor's code): a marker image, kept as the drawable
// resource id it came from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
