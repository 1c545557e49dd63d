// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh container's
// API as the app uses it; implemented by SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Starts a refresh as if pulled; false when one is already running. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    /** Ends the load-more and stops further ones until the next refresh starts. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Sets or clears the no-more-data state, e.g. when the list starts over from its first page. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
