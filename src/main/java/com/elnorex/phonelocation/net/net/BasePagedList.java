package com.elnorex.phonelocation.net.net;

import java.util.List;

/**
 * One page of a list reply. PagedList, HomePagedList and AttentionPagedList extend it side by
 * side, so that EventBus hands each to its own subscribers only. Nothing subscribes to this class.
 */
public class BasePagedList<T> {
    private List<T> content;
    private int totalPages;
    private long totalElements;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
