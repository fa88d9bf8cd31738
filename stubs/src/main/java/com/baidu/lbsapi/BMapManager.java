// Stand-in for the Baidu panorama SDK (not the vendor's code). There is no key to check and no
// engine to start, so init always succeeds and the listener is never called.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
