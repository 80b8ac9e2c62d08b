/*
 * Shows the detail screen for one series. It loads the series by the name passed in the launch
 * intent, then loads its episodes and fills a horizontal range selector and an episode grid paged
 * by the view model. Tapping a locked episode requests purchase options, which lead to a buy
 * dialog and an order request. The order then goes either to an Alipay SDK payment on a worker
 * thread or to a confirm dialog that polls the order every two seconds. Download choices become
 * rows in the Room video table, handed to DownloadService, and EventBus keeps episode lists in
 * step and reports finished downloads.
 */
package com.jalvano.app.ui.theater.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.jalvano.app.R
import com.jalvano.app.application.AppActivity
import com.jalvano.app.application.AppApplication
import com.jalvano.app.databinding.ActivityTheaterDetailsBinding
import com.jalvano.app.dialog.CommonCompleteDialog
import com.jalvano.app.dialog.ConfirmBuyDialog
import com.jalvano.app.dialog.buytheater.BuyTheaterDialog
import com.jalvano.app.dialog.downloadtheater.DownBean
import com.jalvano.app.dialog.downloadtheater.DownloadTheaterDialog
import com.jalvano.app.entity.DownloadListBean
import com.jalvano.app.entity.Series
import com.jalvano.app.event.DownloadFinishEvent
import com.jalvano.app.event.ResetSeriesEvent
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.service.DownloadService
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.main.MainViewModel
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.theater.adapter.TheaterSelectSetAdapter
import com.jalvano.app.ui.theater.adapter.TheaterSetSumAdapter
import com.jalvano.app.ui.theater.viewmodel.BuyTheaterViewModel
import com.jalvano.app.ui.theater.viewmodel.TheaterDetailsViewModel
import com.jalvano.app.utils.DoubleClickHelper
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.utils.load
import com.jalvano.app.widget.AutoGridLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask
import com.jalvano.app.base.dialog.BaseDialog

class TheaterDetailsActivity : AppActivity<ActivityTheaterDetailsBinding, TheaterDetailsViewModel>() {

    companion object {

        /**
         * Passes the series name under the "INTENT_KEY" extra, which initData and onResume read
         * back to request the series info.
         */
        fun toThis(activity: AppActivity<*, *>, theaterName: String) {
            val intent = Intent(activity, TheaterDetailsActivity::class.java).apply {
                putExtra("INTENT_KEY", theaterName)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Index of the episode range chosen in the top list; it survives reloads, so the grid is
     * refilled with the same page after new episodes arrive.
     */
    var selectedPageIndex = 0

    /**
     * Payment type chosen in the buy dialog; the order observer acts only on 104, 204 and 301 and
     * ignores any other value.
     */
    var payType = 0

    /**
     * Set only by the buy dialog callback, so they hold values only once a purchase has started;
     * orderSn is set when an order of type 104 or 301 comes back and is what the polling timer
     * checks.
     */
    lateinit var goodsName: String
    lateinit var goodsPrice: String
    lateinit var orderSn: String

    /**
     * Assigned when series info arrives; the download button checks isInitialized before reading
     * it.
     */
    lateinit var theater: Series

    /**
     * Non-null only between the confirm dialog being shown and dismissed.
     */
    var paymentTimer: Timer? = null

    /**
     * While true, onResume skips its reload; initData sets it to false, so resumes after that
     * request the series info again.
     */
    var skipResumeRefresh = true

    private val buyTheaterViewModel: BuyTheaterViewModel by viewModels()

    /**
     * Count and price from the last buy dialog choice, passed on to buyTheater.
     */
    var count: String = ""

    var price: String = ""

    private val mainViewModel: MainViewModel by viewModels()

    /**
     * Bound to the looper of the thread that builds the activity, so the Alipay result computed on
     * a worker thread is handled back on that thread.
     */
    private val payHandler = object : Handler(Looper.myLooper()!!) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> {
                    // msg.obj is the map returned by PayTask.payV2; only its resultStatus entry is
                    // read.
                    @Suppress("UNCHECKED_CAST")
                    val resultMap = msg.obj as Map<String, String>
                    // Status 9000 reloads the episode list so bought episodes unlock, and closes
                    // the buy dialog; 4001 and 6001 only show a toast; any other status does
                    // nothing.
                    when {
                        "9000" == resultMap["resultStatus"] -> {
                            mViewModel.getEpisodeList(theater.seriesId)
                            buyTheaterDialog.dismiss()
                        }

                        "4001" == resultMap["resultStatus"] -> {
                            toast("请安装支付宝")
                        }
                        "6001" == resultMap["resultStatus"] -> {
                            toast("取消支付")
                        }
                    }
                }
            }
        }
    }

    /**
     * LazyThreadSafetyMode.NONE does no locking, so these adapters and dialogs are built on first
     * use without synchronization.
     */
    private val setSumAdapter by lazy(LazyThreadSafetyMode.NONE) { TheaterSetSumAdapter() }
    private val selectSetAdapter by lazy(LazyThreadSafetyMode.NONE) { TheaterSelectSetAdapter() }

    private val buyTheaterDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The chosen values are stored on the activity because the order observer and confirm
        // dialog read payType, goodsName and goodsPrice later, when the order result arrives.
        BuyTheaterDialog.Builder(context).setCallback { price, count, type, goodsName, goodsPrice ->
            this.count = count
            this.price = price
            this.payType = type
            this.goodsName = goodsName
            this.goodsPrice = goodsPrice
            buyTheaterViewModel.buyTheater(
                theater.seriesId,
                this.count,
                this.price,
                this.payType
            )
        }
    }
    private val downloadTheaterDialog by lazy(LazyThreadSafetyMode.NONE) {
        DownloadTheaterDialog.Builder(context, object : (Int) -> Unit {
            override fun invoke(downloadType: Int) {
                // For type 0 the first episode with empty resource_url_text triggers a buy-options
                // request, and the return leaves invoke itself (forEach is inline), so no download
                // is requested; otherwise the download list is requested.
                if (downloadType == 0) {
                    theater.episode_list.forEach {
                        if (it.resource_url_text.isEmpty()) {
                            buyTheaterViewModel.getBuyOptions(it.episode_id)
                            return
                        }
                    }
                }
                mainViewModel.downloadList(theater.seriesId, downloadType)
            }
        })
    }
    private val commonCompleteDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The callback ignores its argument; the dialog only informs.
        CommonCompleteDialog.Builder(context).setCallback { _ -> }
    }
    private val confirmBuyDialog by lazy(LazyThreadSafetyMode.NONE) {
        ConfirmBuyDialog.Builder(context)
            .setCallback { payValue -> }
            .addOnShowListener(object : BaseDialog.OnShowListener {
                // Each show starts a fresh Timer that calls checkCodePay with the current orderSn
                // every 2000 ms after a first 2000 ms delay, on the timer's own thread.
                override fun onShow(dialog: BaseDialog?) {
                    paymentTimer = Timer()
                    paymentTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            buyTheaterViewModel.checkCodePay(orderSn)
                        }
                    }, 2000L, 2000L)
                }
            })
            .addOnDismissListener(object : BaseDialog.OnDismissListener {
                // Dismissal cancels and drops the timer so polling stops; the next show creates a
                // new one.
                override fun onDismiss(dialog: BaseDialog?) {
                    paymentTimer?.purge()
                    paymentTimer?.cancel()
                    paymentTimer = null
                }
            })
    }

    override fun initView() {
        // Paired with unregister in onDestroy; both subscribers are sticky, so the latest sticky
        // event of each type is delivered on registration.
        EventBus.getDefault().register(this)
        mViewBinding.apply {

            setOnClickListener(ivBack, tvDownloadTheater, ivMine, ivSetting)

            rvSumList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvSumList.adapter = setSumAdapter
            rvSetList.layoutManager = AutoGridLayoutManager(
                context,
                R.dimen.dp_16,
                R.dimen.dp_100
            )
            rvSetList.adapter = selectSetAdapter

            // Picking a range stores its index and refills the grid with that page from the view
            // model.
            setSumAdapter.onItemSelectedListener = { _, index ->
                selectedPageIndex = index
                selectSetAdapter.setList(mViewModel.getPage(selectedPageIndex))
            }

            selectSetAdapter.setOnItemClickListener { _, _, index ->

                val episode = selectSetAdapter.data[index]
                // A type-2 episode with no resource_url is treated as locked and opens purchase
                // options; any other episode opens the player with the whole series as JSON plus
                // the episode id.
                if (episode.resource_type == 2 &&
                    episode.resource_url.isEmpty()
                ) {
                    buyTheaterViewModel.getBuyOptions(episode.episode_id)
                } else {
                    MainPlayActivity.toThis(
                        this@TheaterDetailsActivity,
                        GsonUtils.beanToJson(theater),
                        episode.episode_id
                    )
                }
            }
        }
    }

    override fun onClick(view: View) {
        // Taps within DoubleClickHelper's window are dropped.
        if (DoubleClickHelper.isOnDoubleClick()) return
        mViewBinding.apply {
            when (view) {
                ivBack -> {
                    finish()
                }

                tvDownloadTheater -> {
                    if (!::theater.isInitialized) {
                        Log.e("TheaterDetailsActivity", "theater not initialized")
                        return
                    }
                    // downAllSize sums every episode; downFreeSize sums type-1 episodes and those
                    // with resource_url_text; downLastUpdateSize keeps the size of the last such
                    // episode in list order. Example: sizes 10, 20, 30 with only the first two
                    // free give 60, 30 and 20.
                    var downAllSize = 0L
                    var downFreeSize = 0L
                    var downLastUpdateSize = 0L
                    theater.episode_list.forEach {
                        downAllSize += it.resource_size
                        if (it.resource_type == 1 ||
                            it.resource_url_text.isNotEmpty()
                        ) {
                            downFreeSize += it.resource_size
                            downLastUpdateSize = it.resource_size
                        }
                    }

                    downloadTheaterDialog.showData(
                        listOf(
                            DownBean(downAllSize, "下载全剧集"),
                            DownBean(downFreeSize, "下载全部试看"),
                            DownBean(downLastUpdateSize, "下载最新更新")
                        )
                    )
                }

                ivMine -> {
                    startActivity(MineActivity::class.java)
                }

                ivSetting -> {
                    startActivity(SettingsActivity::class.java)
                }
            }
        }
    }

    override fun initData() {
        skipResumeRefresh = false
        // Buy options can come from a grid tap or from the download check; each arrival refills
        // and shows the buy dialog.
        buyTheaterViewModel.mBuyOptionsLiveData.observe(this) { buyOptionsList ->
            buyTheaterDialog.setData(buyOptionsList)
            buyTheaterDialog.show()
        }
        // Type 104 keeps order_sn and shows the confirm dialog with the wechatpay code_url; 301
        // does the same with the alipay unified_pay_url, and both rely on the dialog's polling
        // timer.
        buyTheaterViewModel.mBuyTheaterLiveData.observe(this) { resultBean ->
            if (payType == 104) {
                orderSn = resultBean.order_sn
                confirmBuyDialog.setData(
                    this.goodsName, this.goodsPrice, resultBean.wechatpay.code_url, 104
                )
                confirmBuyDialog.show()
            } else if (payType == 204) {
                // payV2 blocks until the payment flow ends, so it runs on a new thread and posts
                // its result map to payHandler as message 1001.
                val orderStr = resultBean.alipay.order_str
                Thread(Runnable {
                    val payTask = PayTask(this@TheaterDetailsActivity)
                    val result = payTask.payV2(orderStr, true)
                    val msg = Message()
                    msg.what = 1001
                    msg.obj = result
                    payHandler.sendMessage(msg)
                }).start()
            } else if (payType == 301) {
                orderSn = resultBean.order_sn
                confirmBuyDialog.setData(
                    this.goodsName, this.goodsPrice, resultBean.alipay.unified_pay_url, 301
                )
                confirmBuyDialog.show()

            }
        }
        // Only order_status 301 finishes a purchase: it closes the confirm dialog (stopping the
        // timer), reloads episodes and closes the buy dialog; any other status leaves polling
        // running.
        buyTheaterViewModel.mPayResultLiveData.observe(this) { resultBean ->
            if (resultBean.info != null) {
                if (resultBean.info.order_status == 301) {
                    confirmBuyDialog.dismiss()
                    mViewModel.getEpisodeList(theater.seriesId)
                    buyTheaterDialog.dismiss()
                }
            }
        }

        // Any request failure on this view model closes the screen.
        mViewModel.mRequestFailLiveData.observe(this) {
            finish()
            loadingView.dismiss()
        }
        // Binds the header, keeps the series, then chains the episode list request, whose result
        // arrives in mTheaterLiveData.
        mViewModel.mTheaterInfoLiveData.observe(this) {
            bindTheaterInfo(it)
            theater = it
            mViewModel.getEpisodeList(theater.seriesId)
        }
        mViewModel.mTheaterLiveData.observe(this) {
            // Posted with from 2, so this activity's own resetEpisodes, which accepts only from 1,
            // does not re-handle it.
            EventBus.getDefault().post(
                ResetSeriesEvent(2, theater.seriesId, it)
            )
            theater.episode_list = it
            // The range list is rebuilt from the episode count, and the last-viewed episode is
            // marked selected = 1 before the current page is set on the grid.
            setSumAdapter.setList(mViewModel.getEpisodeSet(it.size))
            it.forEach { episode -> //标记已观看
                if (episode.episode_id == theater.last_view_episode_id) {
                    episode.selected = 1
                }
            }
            selectSetAdapter.setList(mViewModel.getPage(selectedPageIndex))
            loadingView.dismiss()
        }

        mainViewModel.downloadBean.observe(this, object : androidx.lifecycle.Observer<DownloadListBean> {

            // State 0 queues episodes that allow download or already have a URL, state 1 only
            // those with allow_download == 1, state 2 only the last allowed episode. Episodes
            // already in the table are skipped, so repeated requests add no duplicates.
            override fun onChanged(value: DownloadListBean) {
                val videoDao = VideoDataBase.get(AppApplication.instance).videoDao()
                when (value.state) {
                    0 -> {
                        value.list.forEach {
                            if ((it.allow_download == 1 || it.resource_url.isNotEmpty()) &&
                                videoDao.findByEpisodeId(it.episode_id) == null
                            ) {
                                // New rows carry the series name and cover from theater, with 0 as
                                // the fifth argument.
                                videoDao.insertVideo(
                                    Video(
                                        it.series_id, theater.seriesName, it.episode_id,
                                        theater.coverText, 0, it.resource_url
                                    )
                                )
                            }
                        }
                    }
                    1 -> {
                        value.list.forEach {
                            if (it.allow_download == 1 &&
                                videoDao.findByEpisodeId(it.episode_id) == null
                            ) {
                                videoDao.insertVideo(
                                    Video(
                                        it.series_id, theater.seriesName, it.episode_id,
                                        theater.coverText, 0, it.resource_url
                                    )
                                )
                            }
                        }
                    }
                    2 -> {
                        var item = value.list.lastOrNull { it.allow_download == 1 }
                        item?.let {
                            if (videoDao.findByEpisodeId(it.episode_id) == null) {
                                videoDao.insertVideo(
                                    Video(
                                        it.series_id, theater.seriesName, it.episode_id,
                                        theater.coverText, 0, it.resource_url
                                    )
                                )
                            }
                        }
                    }
                }
                // The toast and ensureRunning run for every state, even when nothing was inserted.
                toast("已添加下载队列")
                DownloadService.ensureRunning()
            }
        })

        // A missing extra becomes an empty name rather than null.
        val theaterName = intent.getStringExtra("INTENT_KEY").orEmpty()
        mViewModel.getTheaterInfo(theaterName)
        loadingView.show()
    }

    private fun bindTheaterInfo(bean: Series) {
        mViewBinding.apply {
            tvTheaterName.text = bean.seriesName
            ivTheaterCover.load(bean.coverText)
            tvTheaterIntro.text = bean.description
            tvEpisodes.text = bean.totalEpisodeText
            tvTheaterActor.text = bean.performerText
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Re-requests the series info on each resume once initData has cleared skipResumeRefresh, so
     * changes made on other screens show up here.
     */
    override fun onResume() {
        super.onResume()
        if (!skipResumeRefresh) {
            val theaterName = intent.getStringExtra("INTENT_KEY").orEmpty()
            mViewModel.getTheaterInfo(theaterName)
            loadingView.show()
        }
    }

    /**
     * Accepts only events with from 1 for this series and repeats the episode handling of
     * mTheaterLiveData without reposting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun resetEpisodes(event: ResetSeriesEvent) {
        if (event.from == 1 &&
            event.seriesId == theater.seriesId
        ) {
            theater.episode_list = event.episodes
            setSumAdapter.setList(mViewModel.getEpisodeSet(event.episodes.size))
            event.episodes.forEach {
                if (it.episode_id == theater.last_view_episode_id) {
                    it.selected = 1
                }
            }
            selectSetAdapter.setList(mViewModel.getPage(selectedPageIndex))
        }
    }

    /**
     * Runs only when this activity is on top; the completion dialog appears when every stored
     * video of the series has downloadState -1, or when the lookup returns null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun downFinish(event: DownloadFinishEvent) {
        if (isTopActivity()) {
            val videos = VideoDataBase.get(AppApplication.instance).videoDao().findBySeriesId(event.seriesID)
            var allFinish = true
            videos?.let {
                // Any state other than -1 means unfinished and stops the scan; the reversed order
                // changes only which video is checked first.
                for (video in it.reversed()) {
                    if (video.downloadState != -1) {
                        allFinish = false
                        break
                    }
                }
            }
            if (allFinish) {
                commonCompleteDialog.isDownloadMode(true)
                commonCompleteDialog.show()
            }
        }
    }
}
