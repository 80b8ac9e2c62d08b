/*
 * Shows the splash screen and makes sure the download service is running. After three seconds it
 * opens the main screen and finishes itself, so Back does not return here.
 */
package com.jalvano.app.ui.splash

import com.jalvano.app.application.AppActivity
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.ActivitySplashBinding
import com.jalvano.app.service.DownloadService
import com.jalvano.app.ui.main.MainActivity

class SplashActivity : AppActivity<ActivitySplashBinding, BaseViewModel>() {
    override fun initView() {
    }

    override fun initData() {
        postDelayed({ navigateToMain() }, 3000L)
        DownloadService.ensureRunning()
    }
    private fun navigateToMain(){
        startActivity(MainActivity::class.java)
        finish()
    }
}
