/*
 * Returns the activity's ViewModelStore each time it is invoked.
 */
package com.jalvano.app.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.functions.Function0

/**
 * 获取viewModelStore
 */
class StoreProviderB(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Nothing is cached; every call reads the activity's current store.
        return activity.viewModelStore
    }
}
