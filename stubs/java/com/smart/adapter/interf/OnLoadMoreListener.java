// Stand-in for SmartViewPager2Adapter (com.smart.adapter): a small working replacement holding only
// the members this app calls.
package com.smart.adapter.interf;

import com.smart.adapter.SmartViewPager2Adapter;

/** Called once when the selected page comes within the preload limit of the end, until finishLoadMore(). */
public interface OnLoadMoreListener {
    void onLoadMore(SmartViewPager2Adapter<?> adapter);
}
