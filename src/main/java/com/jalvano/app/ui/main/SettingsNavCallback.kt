package com.jalvano.app.ui.main

import com.jalvano.app.ui.settings.SettingsActivity

class SettingsNavCallback(private val activity: MainActivity) : (Int) -> Unit {

    /**
     * The int is forwarded unchanged to SettingsActivity.toThis from this activity.
     */
    fun openSettings(i: Int) {
        SettingsActivity.toThis(activity, i)
    }

    override fun invoke(p1: Int) {
        openSettings(p1)
    }

}
