// Stand-in for DslTabLayout (com.angcyo.tablayout): a small working replacement holding only the
// members this app calls.
package com.angcyo.tablayout.delegate2;

import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;

/**
 * Links a ViewPager2 with a DslTabLayout both ways: a page change selects the tab at the same
 * index, and a tapped tab (through DslTabLayout.setupViewPager) turns the pager.
 */
public class ViewPager2Delegate {
    private final ViewPager2 viewPager;

    /**
     * The library's constructor also calls tabLayout.setupViewPager(this); here the caller must,
     * or tab taps leave the pager alone.
     */
    public ViewPager2Delegate(ViewPager2 viewPager, DslTabLayout tabLayout) {
        this.viewPager = viewPager;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentItem(position, false);
            }
        });
        tabLayout.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    /** Turns the pager to the tapped tab; only a neighbouring page is scrolled to smoothly. */
    public void onSetCurrentItem(int index) {
        viewPager.setCurrentItem(index, Math.abs(index - viewPager.getCurrentItem()) <= 1);
    }
}
