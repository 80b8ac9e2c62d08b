package com.jalvano.app.ui.main

import com.jalvano.app.ui.settings.SettingsActivity

class SettingsNavCallback(private val activity: MainActivity) : (Int) -> Unit {

    /**
     * The tab index is forwarded unchanged to SettingsActivity.toThis from this activity.
     */
    fun openSettings(tabIndex: Int) {
        SettingsActivity.toThis(activity, tabIndex)
    }

    override fun invoke(tabIndex: Int) {
        openSettings(tabIndex)
    }

}
