/* Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which is not served. The served 2.0.5
 * (com.scwang.smart.refresh.*) is built against the old support library (android.support.v4 NestedScrollingParent,
 * ContextCompat, ...) and cannot load beside androidx, and its types differ from 1.x: this is a plain own version. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
