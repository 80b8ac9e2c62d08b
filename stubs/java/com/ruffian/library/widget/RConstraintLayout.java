// Stand-in for RWidgetHelper (com.ruffian.library.widget): a small working replacement holding only
// the members this app calls.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/** A plain {@link ConstraintLayout}; reads no custom attributes. */
public class RConstraintLayout extends ConstraintLayout {
    public RConstraintLayout(Context context) {
        super(context);
    }

    public RConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
