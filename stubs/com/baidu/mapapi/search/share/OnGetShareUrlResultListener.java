/* Stand-in for the Baidu map SDK's OnGetShareUrlResultListener (the real SDK is not served here). */
package com.baidu.mapapi.search.share;

/** Receives the links that ShareUrlSearch makes. */
public interface OnGetShareUrlResultListener {
    void onGetPoiDetailShareUrlResult(ShareUrlResult result);

    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetRouteShareUrlResult(ShareUrlResult result);
}
