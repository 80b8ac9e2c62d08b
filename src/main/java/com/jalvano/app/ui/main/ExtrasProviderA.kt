package com.jalvano.app.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.functions.Function0

/**
 * Lambda to obtain [CreationExtras], by default takes them from the [activity]'s default
 * extras, but can be overridden to add more extras.
 */
class ExtrasProviderA(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A non-null producer always wins; activity defaults are used only when extrasProducer is
        // null.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
