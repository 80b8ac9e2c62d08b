package com.jalvano.app.ui.main

import com.jalvano.app.ui.settings.SettingsActivity

 // 设置界面导航
class SettingsNavigationCallback(
    private val activity: MainPlayActivity
) : Function1<Int, Unit> {
    /**
     * Passes tabIndex unchanged to SettingsActivity.toThis, with this activity.
     */
    override fun invoke(tabIndex: Int) {
        SettingsActivity.toThis(activity, tabIndex)
    }
}
