// Stand-in for DslTabLayout (com.angcyo.tablayout): a small working replacement holding only the
// members this app calls.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.angcyo.tablayout.delegate2.ViewPager2Delegate;

/**
 * A horizontal LinearLayout whose direct children are the tabs, each laid out at its own width;
 * when they are wider than the bar, a drag along it scrolls them sideways. Tapping a child selects
 * it (View.setSelected on that child only) and turns the linked pager to the same index. Reads no
 * custom attributes and draws no indicator.
 */
public class DslTabLayout extends LinearLayout {
    private ViewPager2Delegate delegate;
    private int currentIndex = -1;
    private int contentWidth;
    private float lastX;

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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        contentWidth = getMeasuredWidth();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) lastX = event.getX();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - lastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int scroll = getScrollX() + (int) (lastX - event.getX());
            // Drag scrolling follows the finger and is clamped to 0 through contentWidth minus the
            // bar width, e.g. 0..300 for 900 px of tabs in a 600 px bar; this stub has no fling,
            // while the library keeps scrolling after a quick swipe.
            setScrollX(Math.max(0, Math.min(scroll, contentWidth - getWidth())));
            lastX = event.getX();
        }
        return true;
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
