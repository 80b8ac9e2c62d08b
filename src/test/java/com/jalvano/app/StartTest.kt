/*
 * Checks the cold start. Once AppHost exists, the application's storage and HTTP client are set
 * up. The splash is still on top at 2900 ms and the home feed is on top at 3100 ms, with its first
 * page loaded and ActivityManager reporting it as the top activity.
 */
package com.jalvano.app

import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.splash.SplashActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start (AppApplication's init, the splash's 3 s, the home feed's first page). */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashHandsOverToTheHomeFeedAfterThreeSeconds() {
        AppHost.server
        val host = AppHost()
        // AppApplication.onCreate ran its whole init: storage, the HTTP client, the activity stack.
        assertNotNull(MMKV.defaultMMKV())
        assertNotNull(com.hjq.http.EasyConfig.getInstance())
        host.start(SplashActivity::class.java)
        host.advance(2900)
        assertTrue(host.top is SplashActivity)
        // 200 ms more makes 3100 ms, just past the 3 s hand-over.
        host.advance(200)
        val home = host.top as MainActivity
        assertTrue(host.runUntil { home.seriesList.isNotEmpty() })
        assertEquals(home, com.jalvano.app.application.ActivityManager.getInstance().getTopActivity())
    }
}
