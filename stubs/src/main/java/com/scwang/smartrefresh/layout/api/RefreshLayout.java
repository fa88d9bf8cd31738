// Small replacement for SmartRefreshLayout's API (not the library's code): what a refresh or
// load-more listener can tell the layout that called it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
