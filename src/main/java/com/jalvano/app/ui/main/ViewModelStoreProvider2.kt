/*
 * Returns the activity's viewModelStore, read on each invocation instead of when this provider is
 * built.
 */
package com.jalvano.app.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider2(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
