/*
 * Hosts one fragment that fills the container, sets a fixed window title and can be started from
 * any Context through the companion's toThis.
 */
package com.jalvano.app.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalvano.app.R
import com.jalvano.app.application.AppActivity
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.ActivityM3u8TestBinding

class M3u8TestActivity : AppActivity<ActivityM3u8TestBinding, BaseViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "M3U8测试下载和播放"
    }

    companion object {
        fun toThis(context: Context) {
            context.startActivity(Intent(context, M3u8TestActivity::class.java))
        }
    }

    override fun initView() {
        val fragment = M3u8TestFragment()
        supportFragmentManager.beginTransaction().apply {
            // replace removes any fragment already in the container, so a repeated initView does
            // not stack copies.
            replace(R.id.container, fragment)
            commit()
        }
    }

    override fun initData() {
    }

}
