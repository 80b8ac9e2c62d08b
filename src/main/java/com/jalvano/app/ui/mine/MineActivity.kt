/*
 * Shows the signed-in user's service status and runs a renewal purchase flow with payment polling.
 * initData asks MineViewModel for user detail, and its observer fills the status text. Tapping
 * tvOpen loads buy options into a selection dialog. The dialog callback stores the choice in this
 * activity's fields and calls buyTheater, whose result opens a confirm dialog with a pay URL.
 * While that dialog is shown, a Timer polls checkCodePay with orderSn. A paid status closes both
 * dialogs and refreshes user, episode and home data.
 */
package com.jalvano.app.ui.mine

import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.jalvano.app.application.AppActivity
import com.jalvano.app.base.viewmodel.BaseViewModel
import com.jalvano.app.databinding.ActivityMineBinding
import com.jalvano.app.dialog.ConfirmBuyDialog
import com.jalvano.app.dialog.buytheater.BuyTheaterDialog
import com.jalvano.app.event.ResetSeriesEvent
import com.jalvano.app.ui.main.MainViewModel
import com.jalvano.app.ui.mine.adapter.MineStateAdapter
import com.jalvano.app.ui.mine.fragment.NewsFragment
import com.jalvano.app.ui.mine.viewmodel.MineViewModel
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.theater.viewmodel.BuyTheaterViewModel
import com.jalvano.app.utils.DoubleClickHelper
import com.jalvano.app.utils.FormatNumberUtils
import com.jalvano.app.utils.UserInfoUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class MineActivity :AppActivity<ActivityMineBinding, BaseViewModel>() {
    /**
     * Each viewModels delegate creates its view model lazily, scoped to this activity.
     */
    private val mineViewModel by viewModels<MineViewModel>()
    private val buyTheaterViewModel by viewModels<BuyTheaterViewModel>()
    private val mainViewModel by viewModels<MainViewModel>()

    override fun initData() {
        // Fills mMineViewLiveData for the first time, and is called again after a successful
        // payment.
        mineViewModel.getUserDetail()
    }

    override fun initView() {
        setOnClickListener(
            mViewBinding.ivBack,
            mViewBinding.ivSetting,
            mViewBinding.tvOpen
        )

        initViewPager()

        mineViewModel.mMineViewLiveData.observe(this) {
            // An empty purchase_option means no active service, so the button reads "开通";
            // otherwise it shows the service name, the expiry and "续费".
            if (it.purchase_option.isEmpty()){
                mViewBinding.tvTime.text = "用户:${it.mobile})" + "已激活的服务: 未开通"
                mViewBinding.tvOpen.text = "开通"
            }else{
                val vipName = it.purchase_option_name + "服务"
                var vipTime = ""
                // A vip_dead_line of zero or less leaves the expiry date blank instead of
                // formatting it.
                if (it.vip_dead_line>0){
                    vipTime = FormatNumberUtils.timestampToDateString(it.vip_dead_line)
                }

                mViewBinding.tvTime.text = "用户:${it.mobile}"+ "   已激活的服务:"+vipName + "   服务到期时间:"+vipTime
                mViewBinding.tvOpen.text = "续费"
            }
        }

        buyTheaterViewModel.mVipBuyOptionsLiveData.observe(this){
            buyTheaterDialogBuilder.setTitle("请选择续费项目")
            buyTheaterDialogBuilder.setData(it!!)
            buyTheaterDialogBuilder.show()
        }

        buyTheaterViewModel.mBuyTheaterLiveData.observe(this){
            // payType is set by the selection dialog callback before buyTheater runs, so it picks
            // which pay URL is shown; any other value shows nothing.
            when(payType){
                // WeChat pay
                104 ->{
                    // orderSn must be assigned before show, because the on-show timer reads it
                    // when polling.
                    orderSn = it.order_sn
                    confirmBuyDialogBuilder.setData(goodsName,goodsPrice, it.wechatpay.code_url,104)
                    confirmBuyDialogBuilder.show()
                }
                // Alipay
                301 ->{
                    orderSn = it.order_sn
                    confirmBuyDialogBuilder.setData(goodsName,goodsPrice,it.alipay.unified_pay_url,301)
                    confirmBuyDialogBuilder.show()
                }
            }
        }

        buyTheaterViewModel.mPayResultLiveData.observe(this){
            // Only order_status 301 is handled; any other result leaves the dialogs open and the
            // timer polling.
            if (it.info?.order_status == 301){
                // Dismissing the confirm dialog fires its dismiss listener, which stops the
                // polling timer.
                confirmBuyDialogBuilder.dismiss()
                mineViewModel.getUserDetail()
                buyTheaterDialogBuilder.dismiss()

                // Episodes are refreshed only when a series id is stored; toInt throws if that id
                // is not numeric.
                if (UserInfoUtils.getSeriesId().isNotEmpty()){
                    mineViewModel.getEpisodeList(UserInfoUtils.getSeriesId().toInt())

                    runDelayed(500L){
                        //VIP购买成功 强制刷新首页
                        mainViewModel.getHomeList(1)
                    }
                }
            }


        }
        mineViewModel.mVipTheaterLiveData.observe(this){
            // Forwards the episode data fetched after payment as a ResetSeriesEvent, again only
            // when a series id is stored.
            if (UserInfoUtils.getSeriesId().isNotEmpty()){
                EventBus.getDefault().post(ResetSeriesEvent(2,UserInfoUtils.getSeriesId().toInt(),it!!))
            }
        }

    }

    // Runs the action on the lifecycle scope after the given delay
    fun runDelayed(delayMillis: Long, action: () -> Unit) {
        // The coroutine is cancelled with the lifecycle, so the action never runs if the activity
        // is destroyed before the delay ends.
        lifecycleScope.launch {
            delay(delayMillis)
            action()
        }
    }

    private fun initViewPager() {
        // With swiping off, pages change only through the tab layout.
        mViewBinding.vpContent.setUserInputEnabled(false)

        mViewBinding.vpContent.adapter = MineStateAdapter(this)
        mViewBinding.tabLayout.setupViewPager(ViewPager2Delegate(mViewBinding.vpContent, mViewBinding.tabLayout))
    }

    //续费项目
    private val buyTheaterDialogBuilder: BuyTheaterDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        // Unsynchronized lazy; it is reached from LiveData observers and click handlers, which run
        // on the main thread.
        BuyTheaterDialog.Builder(context)
            .setCallback { price, theaterId, type, title, des ->
                count = theaterId
                // this.price is needed because the lambda parameter price shadows the field.
                this.price = price
                payType = type
                goodsName = title
                goodsPrice= des
                buyTheaterViewModel.buyTheater(0,count,this.price,payType)
            }
    }

    //确认购买
    private val confirmBuyDialogBuilder: ConfirmBuyDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        ConfirmBuyDialog.Builder(context)
            .setCallback {  }
            .addOnShowListener{
                // Each show creates a new Timer that calls checkCodePay(orderSn) on its own
                // thread, first after 2000 ms and then every 2000 ms.
                timer= Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        buyTheaterViewModel.checkCodePay(orderSn)
                    }
                }, 2000, 2000)
            }
            .addOnDismissListener {
                // Cancelling stops further polls, and clearing the field lets the next show start
                // a fresh timer.
                timer?.purge()
                timer?.cancel()
                timer = null
            }
    }

    /**
     * Purchase state written by the selection callback and read by later observers; the lateinit
     * fields throw if read before a selection or order exists.
     */
    var count: String = ""
    var price: String = ""
    var payType = 0
    lateinit var goodsName: String
    lateinit var goodsPrice: String
    lateinit var orderSn: String
    var timer: Timer? = null
    override fun onClick(view: View) {
        if (DoubleClickHelper.isOnDoubleClick()) {
            return
        }
        when(view){
            mViewBinding.ivBack ->{
                finish()
            }
            mViewBinding.ivSetting ->{
                startActivity(SettingsActivity::class.java)
                // Finishing here means Back from Settings does not return to this screen.
                finish()
            }
            mViewBinding.tvOpen ->{
                buyTheaterViewModel.getVipBuyOptions()
            }
        }
    }

    /**
     * Back goes back inside the news page (tab 0) first, as Settings does for its agreement page.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewBinding.vpContent.currentItem == 0) {
            // If no NewsFragment is attached, or it returns false, the key falls through to the
            // default handling.
            val news = supportFragmentManager.fragments.firstOrNull { it is NewsFragment } as NewsFragment?
            if (news?.onBackPressed() == true) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
