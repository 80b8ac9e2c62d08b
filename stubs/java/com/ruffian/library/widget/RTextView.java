// Stand-in for RWidgetHelper (com.ruffian.library.widget): a small working replacement holding only
// the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A plain {@link TextView} whose {@link #getHelper()} recolours its background; reads no custom attributes. */
public class RTextView extends TextView {
    private final RTextViewHelper helper = new RTextViewHelper(this);

    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RTextViewHelper getHelper() {
        return helper;
    }
}
