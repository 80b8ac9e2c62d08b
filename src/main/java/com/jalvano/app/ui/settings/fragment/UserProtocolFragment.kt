/*
 * Loads a fixed agreement page into the browserView WebView, and lets a back press move through
 * the page's history.
 */
package com.jalvano.app.ui.settings.fragment

import com.jalvano.app.application.AppFragment
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.FragmentUserProtocolBinding
import com.jalvano.app.ui.settings.SettingsActivity

class UserProtocolFragment : AppFragment<SettingsActivity, FragmentUserProtocolBinding, BaseViewModel>(){
    override fun initData() {
        mViewBinding?.apply {
            // Loaded in initData; initView does nothing.
            browserView.loadUrl("https://agreement.example/static_html/service_agreement/zh-cn.html")
        }
    }

    override fun initView() {

    }

    /**
     * Called by SettingsActivity through reflection; true when the WebView went back a page.
     */
    fun onBackPressed(): Boolean {
        // Returns false when the binding is null or there is no history, so the caller then
        // handles the back press itself.
        if (mViewBinding?.browserView?.canGoBack() == true) {
            mViewBinding?.browserView?.goBack()
            return true
        }
        return false
    }
}
