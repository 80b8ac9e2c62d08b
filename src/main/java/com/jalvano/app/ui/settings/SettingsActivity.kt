/*
 * Hosts the settings screen, a ViewPager2 of tabs filled by SettingsStateAdapter and linked to the
 * tab layout. Callers open it through toThis, which puts the starting tab index in the intent, and
 * initData reads that index back. initView registers the activity with EventBus and onDestroy
 * unregisters it, so the sticky download-finish handler can only run in between. The back key is
 * routed to the user-protocol tab's own back handling before the default behaviour applies.
 */
package com.jalvano.app.ui.settings

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.jalvano.app.application.AppActivity
import com.jalvano.app.application.AppApplication
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.ActivitySettingsBinding
import com.jalvano.app.dialog.CommonCompleteDialog
import com.jalvano.app.event.DownloadFinishEvent
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.settings.adapter.SettingsStateAdapter
import com.jalvano.app.ui.settings.fragment.CustomerServiceFragment
import com.jalvano.app.ui.settings.fragment.UserProtocolFragment
import com.jalvano.app.utils.DoubleClickHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置页面
 * 1.登入
 * 2.我的购买
 * 3.我的下载
 */
class SettingsActivity : AppActivity<ActivitySettingsBinding, BaseViewModel>() {

    companion object {
        /**
         * @param index 跳转页签
         */
        fun toThis(activity: AppActivity<*, *>, index: Int) {
            // The "INTENT_KEY" extra name must match the one read in initData, or the screen
            // always opens on tab 0.
            val intent = Intent(activity, SettingsActivity::class.java)
            intent.putExtra("INTENT_KEY", index)
            activity.startActivity(intent)
        }
    }

    /**
     * Built on first use. LazyThreadSafetyMode.NONE has no locking, which works here because its
     * only user, downFinish, runs on the main thread.
     */
    private val dialogBuilder: CommonCompleteDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        CommonCompleteDialog.Builder(context).setCallback {
            // 预留 监听事件
        }
    }
    private var stateAdapter: SettingsStateAdapter? = null

    private fun initViewPager() {
        // With swiping off, tabs change only through the tab layout or code such as toLoginPage
        // and initData.
        mViewBinding.vpContent.isUserInputEnabled = false // 禁止滑动
        stateAdapter = SettingsStateAdapter(this)
        mViewBinding.vpContent.adapter = stateAdapter
        // 设置 tabLayout 和 viewPager 的关联
        mViewBinding.tabLayout.setupViewPager(ViewPager2Delegate(mViewBinding.vpContent, mViewBinding.tabLayout))
    }

    /**
     * 切换到登入页签
     */
    fun toLoginPage() {
        // Index 0 is LoginFragment in SettingsStateAdapter, so reordering that adapter changes
        // what this opens.
        mViewBinding.vpContent.currentItem = 0
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered
     * right after register in initView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun downFinish(event: DownloadFinishEvent) {
        // Only reacts when isTopActivity() reports true, so a copy of this screen further back in
        // the stack shows no dialog.
        if (this@SettingsActivity.isTopActivity()) {
            val videos = VideoDataBase.get(AppApplication.instance).videoDao().findBySeriesId(event.seriesID)
            // 弹窗
            videos?.findLast { it.downloadState != -1 } ?: run {
                dialogBuilder.isDownloadMode(true)
                dialogBuilder.show()
            }
        }
    }

    override fun initData() {
        // A missing extra falls back to 0, the login tab.
        val tabIndex = intent.getIntExtra("INTENT_KEY", 0)
        mViewBinding.vpContent.setCurrentItem(tabIndex, false)
    }

    override fun initView() {
        EventBus.getDefault().register(this@SettingsActivity)
        setOnClickListener(mViewBinding.ivBack, mViewBinding.ivMine)
        mViewBinding.btnM3u8Test?.visibility = View.GONE
        initViewPager()
    }

    override fun onClick(view: View) {
        // Returns early whenever DoubleClickHelper.isOnDoubleClick() is true.
        if (DoubleClickHelper.isOnDoubleClick()) return
        when (view) {
            mViewBinding.ivBack -> {
                finish()
            }

            mViewBinding.ivMine -> {
                startActivity(MineActivity::class.java)
                // Finishing after starting MineActivity means back from there does not return to
                // settings.
                finish()
            }

            mViewBinding.btnM3u8Test -> {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so the activity stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this@SettingsActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentItem = mViewBinding.vpContent.currentItem
            // Index 3 is UserProtocolFragment in SettingsStateAdapter.
            if (currentItem == 3) {
                val fragments = supportFragmentManager.fragments
                val first = fragments.firstOrNull { it is UserProtocolFragment }
                if (first is UserProtocolFragment) {
                    // Looks for a public method named onBackPressed, including inherited ones, and
                    // calls it through reflection with no arguments. Only a Boolean true consumes
                    // the key. Any failure, such as a variant that takes parameters, is swallowed
                    // and falls through to the default handling.
                    val methodList = first.javaClass.methods
                    var hasOnBackPressed = false
                    for (method in methodList) {
                        if (method.name == "onBackPressed") {
                            hasOnBackPressed = true
                            break
                        }
                    }
                    if (hasOnBackPressed) {
                        try {
                            val backMethod = first.javaClass.getMethod("onBackPressed")
                            val result = backMethod.invoke(first)
                            if (result as? Boolean == true) {
                                return true
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            } else if (currentItem == 4) {
                val fragments = supportFragmentManager.fragments
                val first = fragments.firstOrNull { it is CustomerServiceFragment }
                if (first is CustomerServiceFragment) {
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
