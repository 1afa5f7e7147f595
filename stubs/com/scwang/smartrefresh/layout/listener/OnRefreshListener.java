/* Stand-in for SmartRefreshLayout 1.1.x's OnRefreshListener (the library is not served here). */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls the list down at its top. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
