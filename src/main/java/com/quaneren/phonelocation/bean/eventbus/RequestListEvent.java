/*
 * Holds a page of friend requests with the total page count; both stay null and 0 until their
 * setters run.
 */
package com.quaneren.phonelocation.bean.eventbus;

import com.quaneren.phonelocation.bean.JPushBean;

import java.util.List;

public class RequestListEvent {
    private List<JPushBean> jPushBeanList;
    /**
     * 0 until set.
     */
    private int totalPage;

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public void setjPushBeanList(List<JPushBean> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
