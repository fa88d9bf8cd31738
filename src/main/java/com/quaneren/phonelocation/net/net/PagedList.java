/*
 * One page of a server list with its total page count. Gson uses the no-argument constructor, so
 * when the content field is absent from the answer the list stays empty rather than null.
 */
package com.quaneren.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    private int totalPages;

    public PagedList() {
    }

    public PagedList(List<T> content, int totalPages) {
        this.content = content;
        this.totalPages = totalPages;
    }

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
