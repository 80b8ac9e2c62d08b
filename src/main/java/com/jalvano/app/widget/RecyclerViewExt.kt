/*
 * Installs an AutoGridLayoutManager, an even-gap decoration and the adapter. After every layout
 * change, it recomputes the adapter's item width from the span count the manager chose during that
 * layout.
 */
package com.jalvano.app.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvano.app.R
import com.jalvano.app.ui.theater.adapter.ListContentAdapter

/**
 * Shows a series list as a grid: columns of at least dp_100 with dp_16 between them. Whenever the
 * list's width changes the adapter's itemWidth is set to one column minus the spacing, which the
 * adapter puts on every item.
 */
fun RecyclerView.setContentAdapter(adapter: ListContentAdapter) {
    val spacing = resources.getDimensionPixelSize(R.dimen.dp_16)
    val manager = AutoGridLayoutManager(context, R.dimen.dp_16, R.dimen.dp_100)
    layoutManager = manager
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Splitting the spacing into a half and the rest keeps odd sizes exact: 17 px gives 8
            // on the left and 9 on the right. Each item also gets spacing below.
            outRect.set(spacing / 2, 0, spacing - spacing / 2, spacing)
        }
    })
    this.adapter = adapter
    addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        val available = view.width - view.paddingLeft - view.paddingRight
        // Example: 1000 px inside the padding and 4 spans with 40 px spacing give 250 - 40 = 210.
        val itemWidth = available / manager.spanCount - spacing
        if (itemWidth > 0 && itemWidth != adapter.itemWidth) {
            // Not during the layout pass that reported the change.
            view.post { adapter.itemWidth = itemWidth }
        }
    }
}
