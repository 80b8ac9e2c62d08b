/*
 * Shows the app's version history page by loading a fixed web page into the browser view when data
 * initialization runs; the view setup step does nothing.
 */
package com.jalvano.app.ui.settings.fragment

import com.jalvano.app.application.AppFragment
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.FragmentUserVersioncodeBinding
import com.jalvano.app.ui.settings.SettingsActivity

/**
 * description：app历史版本
 */
class AppVersionFragment : AppFragment<SettingsActivity, FragmentUserVersioncodeBinding, BaseViewModel>() {
    override fun initView() {

    }

    override fun initData() {
        // Nothing loads if the binding or its browser view is null.
        mViewBinding?.let {
            it.browserView?.loadUrl("https://app.example/v1/index/version.html?version=1.0.1")
        }
    }

}
