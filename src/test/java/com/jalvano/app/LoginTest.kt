/*
 * Drives the login page, Settings tab 0, from the app's start. openLoginPage reaches the
 * LoginFragment through the home screen's setting button. Later calls read its binding and
 * LoginViewModel through the getters vb and vm, which look both up again on each access.
 * requestCode and logIn chain taps with waits on the view model's LiveData and on UserInfoUtils.
 * tap runs 400 ms of looper time before each click so no click lands inside DoubleClickHelper's
 * window.
 */
package com.jalvano.app

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jalvano.app.databinding.FragmentLoginBinding
import com.jalvano.app.download.DownloadHelper
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.fragment.LoginFragment
import com.jalvano.app.ui.settings.viewmodel.LoginViewModel
import com.jalvano.app.ui.splash.SplashActivity
import com.jalvano.app.utils.UserInfoUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Log in by SMS code, log out, delete the cache (Settings tab 0, LoginFragment). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var host: AppHost
    private lateinit var fragment: LoginFragment
    private val vb: FragmentLoginBinding get() = fragment.getMViewBinding()!!
    /**
     * ViewModelProvider with the fragment as owner returns the instance the fragment already
     * holds, so the test reads the same LiveData the page updates.
     */
    private val vm: LoginViewModel get() = ViewModelProvider(fragment)[LoginViewModel::class.java]

    /** App start → home → its setting button → Settings, tab 0. */
    private fun openLoginPage() {
        AppHost.server
        host = AppHost()
        host.start(SplashActivity::class.java)
        host.advance(3100)
        (host.top as MainActivity).mViewBinding.ivSetting.performClick()
        host.advance(100)
        val settings = host.top as SettingsActivity
        // The tab's fragment is polled for, with 5000 as the limit, instead of being assumed
        // present right after start.
        assertTrue(host.runUntil(5000) { settings.supportFragmentManager.fragments.any { it is LoginFragment } })
        fragment = settings.supportFragmentManager.fragments.first { it is LoginFragment } as LoginFragment
    }

    private fun tap(view: View) {
        host.run(400) // past DoubleClickHelper's 300 ms
        view.performClick()
    }

    /** Types [phone], asks for a code and returns what the server sent back to the app. */
    private fun requestCode(phone: String): String {
        vb.etTel.setText(phone)
        tap(vb.tvCountdown)
        assertTrue(host.runUntil { vm.mVerCodeLiveData.value != null })
        // The code is read from the app's own state after the server's reply, not typed from
        // outside.
        return vm.mVerCodeLiveData.value!!.code
    }

    private fun logIn(phone: String) {
        vb.etVerifyCode.setText(requestCode(phone))
        tap(vb.tvLogin)
        assertTrue(host.runUntil { UserInfoUtils.isLogin() })
        // A further 100 ms lets the page switch to its logged-in group.
        host.run(100)
    }

    @Test
    fun logsInWithTheSmsCode() {
        openLoginPage()
        assertEquals(View.VISIBLE, vb.groupLogin.visibility)
        val code = requestCode("13800138001")
        // The countdown runs and the button can't be tapped again meanwhile.
        assertFalse(vb.tvCountdown.isEnabled)
        // While the countdown runs, its text ends in "s".
        assertTrue(vb.tvCountdown.text.endsWith("s"))
        vb.etVerifyCode.setText(code)
        tap(vb.tvLogin)
        assertTrue(host.runUntil { UserInfoUtils.isLogin() })
        host.run(100)
        assertTrue(UserInfoUtils.token.isNotEmpty())
        assertEquals("13800138001", UserInfoUtils.getLoginInfo()!!.phone)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, vb.groupLogout.visibility)
        assertEquals("13800138001", vb.tvTel.text.toString())
        // The greeting carries the phone's last four digits, 8001 here.
        assertEquals("Hi, 用户8001", vb.tvUsername.text.toString())
        assertEquals("", vb.etTel.text.toString())
    }

    @Test
    fun badInputSendsNothingAndWrongCodeLogsNobodyIn() {
        openLoginPage()
        vb.etTel.setText("")
        tap(vb.tvCountdown)
        assertEquals("输入手机号", ShadowToast.getTextOfLatestToast())
        // 12912345678 must be refused as a phone number, with its own toast.
        vb.etTel.setText("12912345678")
        tap(vb.tvCountdown)
        assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // Login checks the phone before the code, so the bad phone is still reported with a code
        // typed in.
        vb.etVerifyCode.setText("123456")
        tap(vb.tvLogin)
        assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast())
        vb.etTel.setText("13800138002")
        vb.etVerifyCode.setText("")
        tap(vb.tvLogin)
        assertEquals("输入验证码", ShadowToast.getTextOfLatestToast())
        tap(vb.tvWechatLogin)
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast())
        // A second of looper time, so a request that had been sent would have had time to answer.
        host.run(1000)
        // A request sent with such a phone would have come back as a code or a failure.
        assertNull(vm.mVerCodeLiveData.value)
        assertNull(vm.mVerCodeFailLiveData.value)
        assertNull(vm.mLoginFailLiveData.value)
        assertTrue(vb.tvCountdown.isEnabled)

        val code = requestCode("13800138002")
        // Any code but the one sent: 111111 if the real one happens to be 000000, otherwise
        // 000000.
        vb.etVerifyCode.setText(if (code == "000000") "111111" else "000000")
        tap(vb.tvLogin)
        assertTrue(host.runUntil { vm.mLoginFailLiveData.value != null })
        host.advance(0)
        // The server's own message reaches the user, and the loading view is gone.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoUtils.isLogin())
        assertEquals("", UserInfoUtils.token)
        assertNull(UserInfoUtils.getLoginInfo())
        assertEquals(View.VISIBLE, vb.groupLogin.visibility)
    }

    @Test
    fun loginIsKeptAcrossARestart() {
        openLoginPage()
        logIn("13800138003")
        val token = UserInfoUtils.token
        // A restart: the store is opened again from its file, as AppApplication does.
        MMKV.initialize(host.app)
        assertTrue(UserInfoUtils.isLogin())
        assertEquals(token, UserInfoUtils.token)
        assertEquals("13800138003", UserInfoUtils.getLoginInfo()!!.phone)
    }

    @Test
    fun logoutClearsTheLogin() {
        openLoginPage()
        logIn("13800138004")
        tap(vb.tvLogout)
        // The logout tap clears the login at once, with no wait on the looper.
        assertFalse(UserInfoUtils.isLogin())
        assertEquals("", UserInfoUtils.token)
        assertNull(UserInfoUtils.getLoginInfo())
        assertEquals(View.VISIBLE, vb.groupLogin.visibility)
        assertEquals(View.GONE, vb.groupLogout.visibility)
    }

    @Test
    fun deleteCacheEmptiesTheCacheAndKeepsDownloads() {
        openLoginPage()
        // One file under cacheDir and one under DownloadHelper.saveUrl; deleting the cache must
        // remove the first and keep the second.
        val cached = File(host.app.cacheDir, "glide/cached.bin").apply { parentFile!!.mkdirs(); writeText("x") }
        val downloaded = File(DownloadHelper.saveUrl, "101/101001/index.m3u8").apply { parentFile!!.mkdirs(); writeText("x") }
        tap(vb.tvCache)
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        dialog.findViewById<View>(R.id.tv_del)!!.performClick()
        // The toast is polled for because the deletion finishes after the dialog's button is
        // clicked.
        assertTrue(host.runUntil { ShadowToast.getTextOfLatestToast() == "已清除缓存" })
        assertFalse(cached.exists())
        assertTrue(downloaded.exists())
    }
}
