/*
 * SmartRefreshLayout 1.x name (com.scwang.smartrefresh.layout, not served) over the served
 * com.scwang.smart.refresh 3.0.0-alpha, which does the work.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
