/*
 * The overlay is inflated on the first show and kept, so later shows and dismisses reuse the same
 * view.
 */
package com.jalvano.app.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalvano.app.databinding.ViewLoadingBinding

/**
 * Loading overlay: show() adds view_loading on top of parent, dismiss() takes it off again.
 * Main thread only.
 */
class LoadingView(private val context: Context, private val parent: ViewGroup) {

    private var binding: ViewLoadingBinding? = null

    fun show() {
        val loading = binding ?: ViewLoadingBinding.inflate(LayoutInflater.from(context), parent, false)
            .also { binding = it }
        // The parent check makes repeated show calls harmless; addView throws
        // IllegalStateException for a view that already has a parent.
        if (loading.root.parent == null) {
            parent.addView(loading.root)
        }
    }

    fun dismiss() {
        binding?.let { parent.removeView(it.root) }
    }
}
