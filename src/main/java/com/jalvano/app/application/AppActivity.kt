/*
 * Base activity that adds an immersive status bar, a loading overlay and slide transitions. During
 * initLayout the status bar config is built on first access from createStatusBarConfig and
 * barColor, then applied if isStatusBarEnabled is true. Saved instance state is discarded.
 */
package com.jalvano.app.application

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.jalvano.app.R
import com.jalvano.app.base.action.ToastAction
import com.jalvano.app.base.activity.BaseActivity
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.widget.LoadingView

/**
 *    desc   : 业务基类
 */
abstract class AppActivity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB, VM>(), ToastAction {

    var defaultBarColor: Int = R.color.home_bg_color_start

    var csrfToken: String = ""

    private var immersionBar: ImmersionBar? = null

    /**
     * 状态栏配置，首次使用时创建
     */
    open val statusBarConfig: ImmersionBar
        get() {
            // The bar is built once and cached, so an override of createStatusBarConfig or
            // barColor only takes effect if it is in place before the first access, normally in
            // initLayout.
            if (immersionBar == null) {
                immersionBar = createStatusBarConfig()
            }
            return immersionBar!!
        }

    open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(barColor)
            .statusBarDarkFont(false)
    }

    open val barColor: Int
        get() = R.color.black

    /**
     * 是否使用 沉浸式状态栏
     */
    open val isStatusBarEnabled: Boolean
        get() = true


    override fun finish() {
        super.finish()
        // The exit animation is set after super.finish so the closing screen slides out with the
        // left_* pair.
        overridePendingTransition(
            R.anim.left_in_activity,
            R.anim.left_out_activity
        )
    }

    /**
     * The first access reads mViewBinding.root, so it must come after the binding exists, and the
     * root must be a ViewGroup or the cast throws. NONE means no locking, so use it from the main
     * thread only.
     */
    val loadingView: LoadingView by lazy(LazyThreadSafetyMode.NONE) {
        LoadingView(context, mViewBinding.root as ViewGroup)
    }

    override fun initLayout() {
        super.initLayout()
        if (isStatusBarEnabled) {
            // 初始化沉浸式状态栏
            statusBarConfig.init()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super also drops the view and fragment state that super stored, so a
        // recreated screen starts fresh.
        outState.clear()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Activity.startActivity delegates here with request code -1, so plain starts also get the
        // right_* slide.
        super.startActivityForResult(intent, requestCode, options)
        overridePendingTransition(
            R.anim.right_in_activity,
            R.anim.right_out_activity
        )
    }

}
