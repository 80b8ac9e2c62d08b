// Stand-in for SmartViewPager2Adapter (com.smart.adapter): a small working replacement holding only
// the members this app calls.
package com.smart.adapter.info;

/** Base of every page item; the type picks the Fragment class registered with Builder.addFragment. */
public abstract class SmartFragmentTypeExEntity {
    public abstract int getFragmentType();
}
