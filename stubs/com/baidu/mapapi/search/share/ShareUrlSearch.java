/* Stand-in for the Baidu map SDK's ShareUrlSearch (the real SDK is not served here): builds the link itself instead of asking the short-link service. */
package com.baidu.mapapi.search.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** Makes share links for points; results arrive later on the main thread. */
public class ShareUrlSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posts a map link with the point, name and snippet to onGetLocationShareUrlResult; without a
     * point the search fails: the result's error is RESULT_NOT_FOUND and its URL null.
     */
    public void requestLocationShareUrl(LocationShareURLOption option) {
        final String url = option.location == null ? null : "https://map.baidu.com/?latlng="
                + option.location.latitude + "," + option.location.longitude
                + "&title=" + Uri.encode(option.name) + "&content=" + Uri.encode(option.snippet);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetLocationShareUrlResult(new ShareUrlResult(url));
            }
        });
    }

    /** Drops the listener and any result not yet delivered. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
