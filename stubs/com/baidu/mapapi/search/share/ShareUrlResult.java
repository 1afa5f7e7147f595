/* Stand-in for the Baidu map SDK's ShareUrlResult (the real SDK is not served here). */
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {
    private final String url;

    ShareUrlResult(String url) {
        this.url = url;
        error = url == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public String getUrl() {
        return url;
    }
}
