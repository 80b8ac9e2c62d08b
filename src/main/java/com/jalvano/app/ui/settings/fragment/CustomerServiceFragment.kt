/*
 * Shows the customer service page by loading a fixed web page into the web view when data
 * initialization runs; the view setup step does nothing.
 */
package com.jalvano.app.ui.settings.fragment

import com.jalvano.app.application.AppFragment
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.FragmentCustomerServiceBinding
import com.jalvano.app.ui.settings.SettingsActivity

/**
 * description：客服
 */
class CustomerServiceFragment : AppFragment<SettingsActivity, FragmentCustomerServiceBinding, BaseViewModel>() {
    override fun initView() {

    }

    override fun initData() {
        // Nothing loads if the binding or its web view is null.
        mViewBinding?.let {
            it.webView?.loadUrl("https://app.example/v1/index/cs.html")
        }
    }

}
