/*
 * Shows either a phone-and-verification-code sign-in form or the signed-in user's details, and
 * also offers a cache-clearing dialog. onClick checks the input and calls sendVerCode or
 * loginOrRegister on the view model. The results come back through the observers set up in
 * initData, which start the countdown or refresh the form. updateLoginState reads UserInfoUtils
 * every time, so what it shows comes from the stored login info and not from the LiveData payload.
 * Logout clears that info and redraws without going through the view model.
 */
package com.jalvano.app.ui.settings.fragment

import android.view.View
import com.jalvano.app.application.AppFragment
import com.jalvano.app.databinding.FragmentLoginBinding
import com.jalvano.app.dialog.DeleteCacheTipDialog
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.viewmodel.LoginViewModel
import com.jalvano.app.utils.CacheManager
import com.jalvano.app.utils.DoubleClickHelper
import com.jalvano.app.utils.UserInfoUtils

class LoginFragment : AppFragment<SettingsActivity, FragmentLoginBinding, LoginViewModel>() {

    /**
     * Built on first use, because requireContext needs an attached fragment; NONE mode adds no
     * locking, so it relies on main-thread access. The lambda given to the builder clears all
     * cache through CacheManager.
     */
    val cacheDialogBuilder by lazy(LazyThreadSafetyMode.NONE) {
        DeleteCacheTipDialog.Builder(requireContext()) {
            CacheManager.clearAllCache(requireContext())
        }
    }

    override fun initData() {
        // The emitted value is ignored; the login state is read again from UserInfoUtils, and then
        // both input fields are emptied.
        mViewModel.mLoginLiveData.observe(this) {
            updateLoginState(UserInfoUtils.isLogin())
            mViewBinding?.let { vb ->
                vb.etTel.setText("")
                vb.etVerifyCode.setText("")

                loadingView.dismiss()
                toast("登录成功")
            }
        }

        // A failed login (e.g. a wrong code) takes the loading view down and says why.
        mViewModel.mLoginFailLiveData.observe(this) {
            loadingView.dismiss()
            toast(it.message)
        }

        mViewModel.mVerCodeFailLiveData.observe(this) { toast(it.message) }

        // The countdown starts only once the view model reports that the code was sent, so a
        // failed send leaves the button as it was.
        mViewModel.mVerCodeLiveData.observe(this) {
            mViewBinding?.apply {
                tvCountdown.start()
            }
        }

    }

    override fun initView() {
        mViewBinding?.let { vb ->
            setOnClickListener(vb.tvLogin, vb.tvLogout, vb.tvWechatLogin, vb.tvCountdown, vb.tvCache)
        }
        // Sets the first visibility from stored info, before any login result arrives.
        updateLoginState(UserInfoUtils.isLogin())
    }

    /**
     * The two groups are always opposites: logged in hides groupLogin and shows groupLogout, and
     * logged out does the reverse.
     */
    fun updateLoginState(isLogin: Boolean) {
        mViewBinding?.let { vb ->
            // 动态控制groupName的显隐
            if (isLogin) {
                vb.groupLogin.visibility = View.GONE
                vb.groupLogout.visibility = View.VISIBLE
            } else {
                vb.groupLogin.visibility = View.VISIBLE
                vb.groupLogout.visibility = View.GONE
            }
            vb.tvUsername.text = "Hi, ${UserInfoUtils.getLoginInfo()?.userNickname}"
            vb.tvTel.text = UserInfoUtils.getLoginInfo()?.phone
        }
    }

    override fun onClick(view: View) {
        // Returns before any branch on a double click, so a quick second tap sends no second
        // request.
        if (DoubleClickHelper.isOnDoubleClick()) return

        mViewBinding?.let { vb ->

            when (view) {
                vb.tvLogout -> {
                    UserInfoUtils.clearLoginInfo()
                    updateLoginState(UserInfoUtils.isLogin())
                }

                vb.tvLogin -> {
                    val tel = vb.etTel.text.toString()
                    val verifyCode = vb.etVerifyCode.text.toString()

                    // The checks run in order (empty phone, phone pattern, empty code) and stop at
                    // the first failure, showing one toast.
                    if (tel.isEmpty()) {
                        toast("输入手机号")
                        return
                    }

                    // The anchored pattern needs exactly 11 digits that start with 1 and then 3–9:
                    // "13812345678" passes, "12812345678" fails on its second digit, and
                    // "1381234567" fails on length.
                    if (!"^1[3-9]\\d{9}$".toRegex().matches(tel)) {
                        toast("输入正确的手机号")
                        return
                    }

                    if (verifyCode.isEmpty()) {
                        toast("输入验证码")
                        return
                    }

                    // The mLoginLiveData or mLoginFailLiveData observer dismisses this.
                    loadingView.show()

                    mViewModel.loginOrRegister(tel, verifyCode)
                }

                vb.tvWechatLogin -> {
                    toast("暂未开放")
                }

                // Uses the same phone checks as login but needs no code; the mVerCodeLiveData
                // observer starts the countdown, not this branch.
                vb.tvCountdown -> {
                    val tel = vb.etTel.text.toString()

                    if (tel.isEmpty()) {
                        toast("输入手机号")
                        return
                    }

                    if (!"^1[3-9]\\d{9}$".toRegex().matches(tel)) {
                        toast("输入正确的手机号")
                        return
                    }

                    mViewModel.sendVerCode(tel)
                }

                vb.tvCache -> {
                    cacheDialogBuilder.show()
                }
            }
        }

    }
}
