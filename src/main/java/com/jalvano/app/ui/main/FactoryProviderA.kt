/*
 * Supplies the activity's default ViewModel factory when invoked.
 */
package com.jalvano.app.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import kotlin.jvm.functions.Function0

/**
 * 获取ViewModel的工厂
 */
class FactoryProviderA(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The property is read at each call, not captured at construction.
        return activity.defaultViewModelProviderFactory
    }
}
