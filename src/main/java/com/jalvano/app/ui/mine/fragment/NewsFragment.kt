/*
 * Shows a web page in the bound WebView, with the address supplied by the view model's URL live
 * data. initData subscribes to the URL and error streams and then requests the address. A URL is
 * loaded only while needsReload is true. The WebView client clears that flag when a page finishes,
 * and onPause sets it again, so a later onFragmentResume requests and loads the page afresh.
 */
package com.jalvano.app.ui.mine.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvano.app.application.AppFragment
import com.jalvano.app.databinding.FragmentNewsBinding
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.mine.viewmodel.NewsViewModel

class NewsFragment: AppFragment<MineActivity,FragmentNewsBinding,NewsViewModel>() {
    private var firstLoad = true
    /**
     * Starts true so the first URL is loaded; it gates both the URL observer and the reload in
     * onFragmentResume.
     */
    private var needsReload = true

    override fun initData() {
        mViewModel.mNewsUrlLiveData.observe(this) {
            url->
            if (url != null && needsReload) {
                loadingView.show()
                mViewBinding?.webView?.loadUrl(url)
            }
        }
        // Only dismisses the loading view; the error value itself is not used.
        mViewModel.mErrorLiveData.observe(this){
            loadingView.dismiss()
        }
        mViewModel.loadNewsWebsite()
        firstLoad = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        mViewBinding?.let{
            val webSettings = it.webView.settings
            webSettings?.apply {
                javaScriptEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                domStorageEnabled = true
                loadsImagesAutomatically = true
                defaultFontSize = 16

                // Zoom
                setSupportZoom(true)
                displayZoomControls = false

                // Multi-window
                setSupportMultipleWindows(false)

                // Screen adaptation
                useWideViewPort = true
                loadWithOverviewMode = true

                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            }

            it.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    mViewBinding?.progressBar?.visibility = View.GONE
                    loadingView.dismiss()
                    // Clearing the flag stops further URL emissions and resumes from reloading the
                    // page until the next pause.
                    needsReload = false
                }

                // Returning false keeps every link inside this WebView, which builds the history
                // that onBackPressed steps through.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Let the WebView load every URL itself
                    return false
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    mViewBinding?.progressBar?.visibility = View.VISIBLE
                }
            }

            it.webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    mViewBinding?.progressBar?.progress = newProgress
                    // Hides the bar at full progress, even if onPageFinished has not run yet.
                    if (newProgress == 100) {
                        mViewBinding?.progressBar?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Returns true when the WebView had history and went back one page; false leaves the back
     * press to the caller.
     */
    fun onBackPressed(): Boolean {
        if (mViewBinding?.webView?.canGoBack() == true) {
            mViewBinding?.webView?.goBack()
            return true
        }
        return false
    }

    override fun onDestroy() {
        // The blank page replaces the content before the history is cleared, and destroy comes
        // last because the WebView must not be used after it.
        mViewBinding?.webView?.apply {
            stopLoading()
            loadUrl("about:blank")
            clearHistory()
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)
        if (needsReload) {
            loadingView.show()
            mViewModel.loadNewsWebsite()
        }
    }

    override fun onPause() {
        super.onPause()
        mViewBinding?.webView?.onPause()
        // Marks the page as stale so the next fragment resume loads it again.
        needsReload = true
    }

    override fun onResume() {
        super.onResume()
        mViewBinding?.webView?.onResume()
    }

}
