/*
 * Recomputes the column count from the current width minus padding at the start of every layout
 * pass, then lets GridLayoutManager lay out with it. Spacing and item width are pixel sizes
 * resolved once at construction.
 */
package com.jalvano.app.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical grid whose column count follows the width: as many items of itemWidthRes as fit with
 * spacingRes between them, at least one.
 */
class AutoGridLayoutManager(context: Context, spacingRes: Int, itemWidthRes: Int) :
    GridLayoutManager(context, 1) {

    private val spacing = context.resources.getDimensionPixelSize(spacingRes)

    private val itemWidth = context.resources.getDimensionPixelSize(itemWidthRes)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val available = width - paddingLeft - paddingRight
        // Before the first measure the width is 0, so the previous count, initially 1, stays.
        if (available > 0) {
            // n items need n * itemWidth + (n - 1) * spacing.
            val count = maxOf(1, (available + spacing) / (itemWidth + spacing))
            if (count != spanCount) {
                spanCount = count
            }
        }
        super.onLayoutChildren(recycler, state)
    }
}
