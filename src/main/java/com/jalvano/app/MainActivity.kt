/*
 * Flutter host activity that hooks SSPSdk and Umeng analytics into its lifecycle: SSPSdk gets the
 * base context first, is initialized on create with permission requests disabled, and analytics
 * sessions are reported on resume and pause.
 */
package com.jalvano.app

import android.content.Context
import android.os.Bundle

import com.umeng.analytics.MobclickAgent
import com.youxiao.ssp.core.SSPSdk

import io.flutter.embedding.android.FlutterActivity

import ravey.f

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SSPSdk.init(application, "6889", true)

        SSPSdk.setReqPermission(false)
    }
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        SSPSdk.attachBaseContext(newBase)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from the background, not just the first launch.
        f.Call(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the onResume call so each visible period is closed.
        MobclickAgent.onPause(this)
    }
}
