// Small replacement for SmartRefreshLayout's API (not the library's code): told when the list
// has been scrolled to its end and more should be loaded.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
