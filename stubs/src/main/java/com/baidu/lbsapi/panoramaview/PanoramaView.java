// Stand-in for the Baidu panorama SDK (not the vendor's code): a plain FrameLayout that shows no
// street imagery. setPanorama keeps the position, readable by getLongitude/getLatitude, and
// reports a load that begins and ends at once, posted on the main looper, with a small JSON
// string holding the position.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;
    private double longitude;
    private double latitude;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ignored: no images are loaded. */
    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        final String result = "{\"lon\":" + longitude + ",\"lat\":" + latitude + "}";
        mainHandler.post(() -> {
            // A view destroyed before the answer arrives reports nothing.
            if (listener != null) {
                listener.onLoadPanoramaBegin();
                listener.onLoadPanoramaEnd(result);
            }
        });
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public enum ImageDefinition {
        ImageDefinitionHigh,
        ImageDefinitionMiddle,
        ImageDefinitionLow
    }
}
