/* Stand-in for the Baidu map SDK's SearchResult (the real SDK is not served here). */
package com.baidu.mapapi.search.core;

/** Base of the search results: error tells whether the search found an answer. */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
