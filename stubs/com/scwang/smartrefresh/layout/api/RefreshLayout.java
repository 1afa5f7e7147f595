/* Stand-in for SmartRefreshLayout 1.1.x's RefreshLayout (the library is not served here): the type handed to the callbacks; the app calls nothing on it. */
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as the listeners see it. */
public interface RefreshLayout {
}
