/*
 * Inflates a new empty-state view on every call and hands it to the adapter as its empty view. The
 * message line is always made visible. Only the five listed EmptyCommon keys replace its text; any
 * other key leaves the layout's own text.
 */
package com.jalvano.app.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvano.app.R
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.LayoutCommonEmptyBinding

/**
 * Puts layout_common_empty as the adapter's empty view. type is an EmptyCommon key choosing the
 * message under the picture (NONE_SEARCH keeps the layout's "no result" line); the tvAction button
 * runs action and is hidden when there is none.
 */
fun Context.setEmptyAdapterView(
    type: String,
    adapter: BaseQuickAdapter<*, *>,
    action: (() -> Unit)? = null
) {
    val binding = LayoutCommonEmptyBinding.inflate(LayoutInflater.from(this))
    val text = when (type) {
        EmptyCommon.PLAY_HISTORY -> getString(R.string.text_empty_play_history)
        EmptyCommon.CATCH_THEATER -> getString(R.string.text_empty_catch_theater)
        EmptyCommon.DOWNLOAD_MANAGER -> getString(R.string.text_empty_download_theater)
        EmptyCommon.NONE_CONTEXT -> getString(R.string.text_empty_none_context)
        EmptyCommon.NONE_BUY -> getString(R.string.text_empty_buy)
        else -> null
    }
    binding.tvNoneSearchResult.visibility = View.VISIBLE
    if (text != null) {
        binding.tvNoneSearchResult.text = text
    }
    if (action == null) {
        binding.tvAction.visibility = View.GONE
    } else {
        binding.tvAction.visibility = View.VISIBLE
        // The listener holds this action only; changing it requires calling again, which inflates
        // a new view.
        binding.tvAction.setOnClickListener { action() }
    }
    adapter.setEmptyView(binding.root)
}

/**
 * Renamed on the JVM because this function and the extension would otherwise share one signature
 * in the same class. Java calls setEmptyAdapterViewOf and must pass action, possibly null.
 */
@JvmName("setEmptyAdapterViewOf")
fun setEmptyAdapterView(
    context: Context,
    type: String,
    adapter: BaseQuickAdapter<*, *>,
    action: (() -> Unit)? = null
) {
    context.setEmptyAdapterView(type, adapter, action)
}
