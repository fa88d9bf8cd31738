// Small replacement for the Baidu map SDK's share-link search (not the vendor's code). It makes
// no network call: the link is built locally from the location, name and snippet, and the answer
// is posted on the main looper as the service's answer would be.
package com.baidu.mapapi.search.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ShareUrlSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener listener;

    private ShareUrlSearch() {
    }

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    /** Answers with a null URL when the option has no location. */
    public void requestLocationShareUrl(LocationShareURLOption option) {
        final String url = option.location == null ? null
                : "https://map.baidu.com/?latlng=" + option.location.latitude + "," + option.location.longitude
                + "&title=" + Uri.encode(option.name == null ? "" : option.name)
                + "&content=" + Uri.encode(option.snippet == null ? "" : option.snippet);
        mainHandler.post(() -> {
            // A search destroyed before the answer arrives gets no answer.
            if (listener != null) {
                listener.onGetLocationShareUrlResult(new ShareUrlResult(url));
            }
        });
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
