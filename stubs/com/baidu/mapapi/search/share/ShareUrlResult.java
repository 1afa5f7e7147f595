/* Stand-in for the Baidu map SDK's ShareUrlResult (the real SDK is not served here). */
package com.baidu.mapapi.search.share;

public class ShareUrlResult {
    private final String url;

    ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
