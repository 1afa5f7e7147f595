package com.elnorex.phonelocation.bean.eventbus;

import java.util.List;

/**
 * Shape shared by the list events. Nothing subscribes to this class: EventBus also delivers to
 * subscribers of a superclass, so each list travels under its own subclass.
 */
public abstract class ListEvent<T> {
    /** Named so for every list type; null means the request failed. */
    private List<T> jPushBeanList;
    private int totalPage;

    public List<T> getjPushBeanList() {
        return jPushBeanList;
    }

    public void setjPushBeanList(List<T> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
