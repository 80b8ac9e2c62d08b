// Stand-in for RWidgetHelper (com.ruffian.library.widget): a small working replacement holding only
// the members this app calls.
package com.ruffian.library.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * What {@code RTextView.getHelper()} returns. Setting the normal background colour recolours the
 * view's background: a shape background from the layout (GradientDrawable) keeps its corners and
 * stroke and only takes the new fill; any other background is replaced by a plain GradientDrawable.
 */
public class RTextViewHelper {
    private final View view;
    private int backgroundColorNormal;

    RTextViewHelper(View view) {
        this.view = view;
    }

    public int getBackgroundColorNormal() {
        return backgroundColorNormal;
    }

    public void setBackgroundColorNormal(int color) {
        backgroundColorNormal = color;
        Drawable current = view.getBackground();
        GradientDrawable shape;
        if (current instanceof GradientDrawable) {
            // mutate() so other views sharing the same shape resource keep their colour
            shape = (GradientDrawable) current.mutate();
        } else {
            shape = new GradientDrawable();
        }
        shape.setColor(color);
        view.setBackground(shape);
    }

    public void setBackgroundDrawableNormal(Drawable drawable) {
        view.setBackground(drawable);
    }
}
