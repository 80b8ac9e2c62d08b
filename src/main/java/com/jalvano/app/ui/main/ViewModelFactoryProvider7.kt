/*
 * Gives back the activity's defaultViewModelProviderFactory, looked up on every call instead of
 * being stored when constructed.
 */
package com.jalvano.app.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider7(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
