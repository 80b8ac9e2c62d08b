// Stand-in for DslTabLayout (com.angcyo.tablayout): a small working replacement holding only the
// members this app calls.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.angcyo.tablayout.delegate2.ViewPager2Delegate;

/**
 * A LinearLayout (horizontal unless android:orientation says otherwise) whose direct children are
 * the tabs. Tapping a child selects it (View.setSelected on that child only) and turns the linked
 * pager to the same index. Reads no custom attributes and draws no indicator.
 */
public class DslTabLayout extends LinearLayout {
    private ViewPager2Delegate delegate;
    private int currentIndex = -1;

    public DslTabLayout(Context context) {
        super(context);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DslTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentItem(indexOfChild(v), true));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (currentIndex < 0) setCurrentItem(0, false);
    }

    /** Links the tabs with a pager; the delegate keeps both in step. */
    public void setupViewPager(ViewPager2Delegate delegate) {
        this.delegate = delegate;
    }

    /** Marks the tab at index selected; when notify is set the linked pager follows. */
    public void setCurrentItem(int index, boolean notify) {
        if (index < 0 || index >= getChildCount()) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        currentIndex = index;
        if (notify && delegate != null) delegate.onSetCurrentItem(index);
    }
}
