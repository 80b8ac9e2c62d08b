// Stand-in for SmartViewPager2Adapter (com.smart.adapter): a small working replacement holding only
// the members this app calls.
package com.smart.adapter.interf;

/** Implemented by page fragments: the adapter hands each new fragment its item before it is attached. */
public interface SmartFragmentImpl<T> {
    void initSmartFragmentData(T bean);
}
