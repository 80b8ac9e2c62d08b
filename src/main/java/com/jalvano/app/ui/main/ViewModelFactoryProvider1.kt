/*
 * Returns the activity's defaultViewModelProviderFactory, read from the activity on every
 * invocation rather than captured at construction.
 */
package com.jalvano.app.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider1(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
