// Stand-in for SmartViewPager2Adapter (com.smart.adapter): a small working replacement holding only
// the members this app calls.
package com.smart.adapter.interf;

/** Called when the user drags past the first (left/top) or the last (right/bottom) page. */
public interface onSideListener {
    void onLeftSide();

    void onRightSide();
}
