/*
 * Plays one series' episodes as vertical ViewPager2 pages of PlayFragment and adds overlay
 * controls, an episode picker, purchase, login and download queueing around them. The launch
 * intent carries series JSON, an episode id and a download flag. Series info from
 * theaterDetailsViewModel rebuilds episodeList and the pager data and jumps to that episode, and
 * PageChangeHandler keeps episodeIndex, currentEpisode and episodeId in step with the selected
 * page. Control changes reach the pages as PlayChangeEvent posts on EventBus, keyed by the current
 * episode's tempPosition. dispatchTouchEvent sees every touch first: it shows the controls,
 * restarts a 3-second hide Timer, closes open panels on outside taps and opens TheaterActivity on
 * a left swipe over viewTouch. A purchase runs from buy options to a dialog, then to an order
 * observer that branches on payType, and ends in either a confirm dialog or a PayTask thread whose
 * result returns through mHandler.
 */
package com.jalvano.app.ui.main

import android.animation.Animator
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alipay.sdk.app.PayTask
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.google.gson.reflect.TypeToken
import com.jalvano.app.R
import com.jalvano.app.application.AppActivity
import com.jalvano.app.application.AppApplication
import com.jalvano.app.databinding.ActivityPlayBinding
import com.jalvano.app.dialog.CommonCompleteDialog
import com.jalvano.app.dialog.ConfirmBuyDialog
import com.jalvano.app.dialog.LoginDialog
import com.jalvano.app.dialog.TipCompleteDialog
import com.jalvano.app.dialog.buytheater.BuyTheaterDialog
import com.jalvano.app.dialog.buytheater.BuyTheaterPortraitDialog
import com.jalvano.app.dialog.downloadtheater.DownBean
import com.jalvano.app.dialog.downloadtheater.DownloadTheaterDialog
import com.jalvano.app.entity.DownloadListItem
import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.Series
import com.jalvano.app.entity.TheaterSetSumBean
import com.jalvano.app.event.PlayClearEvent
import com.jalvano.app.event.DownloadFinishEvent
import com.jalvano.app.event.FollowEvent
import com.jalvano.app.event.LikeEvent
import com.jalvano.app.event.PlayChangeEvent
import com.jalvano.app.event.ResetSeriesEvent
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.service.DownloadService
import com.jalvano.app.ui.main.fragment.PlayFragment
import com.jalvano.app.ui.main.fragment.VideoInfo
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.adapter.DownloadManagerBean
import com.jalvano.app.ui.settings.viewmodel.LoginViewModel
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.ui.theater.adapter.TheaterSelectSetAdapter
import com.jalvano.app.ui.theater.adapter.TheaterSetSumAdapter
import com.jalvano.app.ui.theater.viewmodel.BuyTheaterViewModel
import com.jalvano.app.ui.theater.viewmodel.TheaterDetailsViewModel
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.utils.UserInfoUtils
import com.jalvano.app.utils.XKeyValue
import com.jalvano.app.widget.VerticalSeekBar
import com.smart.adapter.SmartViewPager2Adapter
import com.smart.adapter.interf.onSideListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class MainPlayActivity : AppActivity<ActivityPlayBinding, MainViewModel>() {
    var progressTimer: Timer? = null
    /**
     * Holds the pending auto-hide timer. scheduleHide replaces it and cancelHideTimer cancels it
     * and nulls it, so each cancel-then-schedule pair leaves exactly one running.
     */
    private var hideTimer: Timer? = null
    /**
     * Raw screen coordinates of the last ACTION_DOWN. dispatchTouchEvent tests them against open
     * panel bounds, and subtracts them from the up point for the left-swipe check.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchUpX = 0f
    /**
     * Login state last seen by this screen. onResume and the login observer compare it with
     * UserInfoUtils.isLogin(), and only a difference triggers a reload of playback and series
     * data.
     */
    private var isLoggedIn = false
    private var touchUpY = 0f//记录上滑动的y坐标
    /**
     * Armed only when a down lands inside viewTouch's vertical band, and cleared on every up.
     */
    private var isSwipingToTheater = false//是否允许利用左滑跳转到追剧列表
    /**
     * Stamped by resetPlaybackState, which runs on each pager scroll callback.
     */
    private var resetTimeMillis = 0L//保存切换场景时的时间
    /**
     * Taken from the "download" extra. When true, initView builds the episode list from the intent
     * JSON instead of waiting for series info.
     */
    private var isDownloadMode = false//是否是离线下载播放

    //充值相关
    private var isPlaybackPending = false//是否处于等待播放状态
    /**
     * Set by the pay callbacks before an order is made. The order observer acts on 301, 104 and
     * 204 only, and any other value leaves the order data unused.
     */
    var payType = 0
    /**
     * Reset to 0 by resetPlaybackState on every pager scroll.
     */
    private var retryCount = 0 // 当前重试次数
    /**
     * While true, PageChangeHandler ignores both scroll and selection callbacks, so episodeIndex,
     * currentEpisode and the adapters keep their values.
     */
    private var isRetrying = false // 是否正在重试
    var pendingOptionId = ""
    var pendingPrice = ""
    lateinit var goodsName: String
    lateinit var goodsPrice: String
    /**
     * Written by the 301 and 104 order branches. The 204 branch leaves it as it was.
     */
    var orderSn: String = ""

    //分辨率
    var mSolutionType: Int = 1 //1=480p  2=720p  3=1080p

    //剧的相关信息
    var seriesId = 0 //剧集ID
    /**
     * Also written into every Video row that the download observer inserts.
     */
    private var seriesName = "" //剧集名称
    private var seriesCover = "" //剧集封面
    /**
     * Every episode of the series in list order, including ones whose resource_url_text is empty.
     * Only those with a URL are added to the pager.
     */
    var episodeList: ArrayList<Episode> = arrayListOf() //剧内所有集信息
    /**
     * Index into episodeList of the episode on screen. It is also passed to setCurrentItem and
     * divided by 18 to pick the picker block.
     */
    private var episodeIndex = 0//默认0，播放指定集数，初始化后找到需要展示的episode
    /**
     * -1 until the intent, a restored state or a page selection sets it. Series info looks this id
     * up, and no match falls back to index 0.
     */
    private var episodeId = -1 //当前集数ID
    /**
     * lateinit. It is set from saved state, the download-mode list, series info or page selection.
     * onPause and onSaveInstanceState check isInitialized first; the other readers of
     * tempPosition, like or collect assume it is already set.
     */
    private lateinit var currentEpisode: Episode //当前直接获取某一集信息
    /**
     * Block of 18 episodes shown in the picker grid. For example, episode index 40 gives 40 / 18 =
     * block 2.
     */
    private var setPageIndex: Int = 0//选集索引

    //播放器相关
    var speed = 1.0f //播放速度
    /**
     * Range 0..1. sbSound's listener sets it as progress / 100, and syncSoundProgress writes it
     * back as round(volume * 100).
     */
    var volume = 1.0f //音量 (0-1)
    /**
     * Its mSeriesInfoLiveData result drives the list and pager rebuild in initData. Login, payment
     * and resume all call getSeriesInfo again.
     */
    val theaterDetailsViewModel: TheaterDetailsViewModel by viewModels() //追剧详情
    /**
     * Supplies buy options, order data and payment status, and initData observes each of them.
     */
    val buyTheaterViewModel: BuyTheaterViewModel by viewModels() //购买数据
    /**
     * Supplies the login result, the sent-code signal and code failures for loginDialog.
     */
    private val loginViewModel: LoginViewModel by viewModels()

    //适配器
    private val pagerAdapter: SmartViewPager2Adapter<VideoInfo> by lazy {
        // Built on first use and bound to viewPager2. The offscreen limit of 2 keeps neighbouring
        // PlayFragment pages alive, and every item uses the one fragment class registered under
        // key 0.
        SmartViewPager2Adapter.Builder<VideoInfo>(this)
            .setOffscreenPageLimit(2) //预初始化的fragment个数
            .setPreLoadLimit(1)
            .setVertical(true)//ViewPager垂直显示
            .setInfinite(false)//是否无限循环模式
            .setAutoLoop(false) //是否自动循环滚动
            .addFragment(0, PlayFragment::class.java)//创建不同的Fragment Class、根据对象类型与下标返回
            .build(mViewBinding.viewPager2)
    }
    /**
     * Lazy, so it captures this activity. initView registers it and onDestroy unregisters it.
     */
    val pageChangeCallback: PageChangeHandler by lazy { PageChangeHandler(this) }//页面切换回调

    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread.
     * Message 1001 from the 204 payment thread is therefore handled on the UI thread, where
     * dialogs can be touched.
     */
    private val mHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                @Suppress("UNCHECKED_CAST")
                val payResult = msg.obj as Map<String, String>
                // resultStatus comes from the map that payV2 returned. Only the three values below
                // are handled, and any other leaves the dialogs as they are.
                val resultStatus = payResult["resultStatus"]
                when (resultStatus) {
                    "9000" -> {
                        // 9000 takes the same steps as an order_status of 301 in
                        // mPayResultLiveData: close whichever buy dialog is open, show the
                        // completion dialog in non-download mode, hide the picker panel and reload
                        // series info.
                        if (buyTheaterDialog.isShowing) buyTheaterDialog.dismiss()
                        if (buyTheaterPortraitDialog.isShowing) buyTheaterPortraitDialog.dismiss()
                        commonCompleteDialog.isDownloadMode(false)
                        commonCompleteDialog.show()
                        mViewBinding.clSet.visibility = View.GONE
                        theaterDetailsViewModel.getSeriesInfo(seriesId.toString())
                    }

                    "4001" -> toast("请安装支付宝")
                    "6001" -> toast("取消支付")
                }
            }
        }
    }

    /**
     * Lists the blocks of 18 episodes, and selecting one sets setPageIndex. NONE skips lazy
     * synchronisation, and every access shown here runs on the main thread.
     */
    private val theaterSetSumAdapter: TheaterSetSumAdapter by lazy(LazyThreadSafetyMode.NONE) { TheaterSetSumAdapter() }
    /**
     * Shows the episodes of the current block in a 6-column grid. updateEpisodeSelection marks the
     * playing one in it.
     */
    private val theaterSelectSetAdapter: TheaterSelectSetAdapter by lazy(LazyThreadSafetyMode.NONE) { TheaterSelectSetAdapter() }

    //Dialog
    private val buyTheaterDialog: BuyTheaterDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        // Landscape buy dialog. The options observer uses it only in landscape, and both buy
        // dialogs are dismissed on configuration change and after a paid result.
        BuyTheaterDialog.Builder(context).setCallback(BuyTheaterCallback(this))
    }
    /**
     * Portrait buy dialog. It is also the fallback when the orientation is neither portrait nor
     * landscape.
     */
    private val buyTheaterPortraitDialog: BuyTheaterPortraitDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        BuyTheaterPortraitDialog.Builder(context)
            .setCallback(BuyTheaterPortraitCallback(this))
    }
    /**
     * Its choice goes to DownloadSelectionHandler, which holds this activity.
     */
    private val downloadTheaterDialog: DownloadTheaterDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        DownloadTheaterDialog.Builder(context, DownloadSelectionHandler(this))
    }
    /**
     * Shown by showDialog after each resolution change and closed by dismissDialog. Both calls
     * swallow exceptions.
     */
    private val tipCompleteDialog: TipCompleteDialog.Builder by lazy(LazyThreadSafetyMode.NONE) { TipCompleteDialog.Builder(context) }
    /**
     * Shared by the paid path, which calls isDownloadMode(false), and downFinish, which calls
     * isDownloadMode(true). The flag has to be set before each show because the same builder is
     * reused.
     */
    private val commonCompleteDialog: CommonCompleteDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        CommonCompleteDialog.Builder(context).setCallback(SettingsNavigationCallback(this))
    }
    /**
     * Shows the goods name, the price and the order URL for payType 301 or 104. Its show and
     * dismiss listeners hold this activity.
     */
    private val confirmBuyDialog: ConfirmBuyDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        ConfirmBuyDialog.Builder(context).setCallback { }
            .addOnShowListener(ConfirmDialogShowListener(this))
            .addOnDismissListener(ConfirmDialogDismissListener(this))
    }
    /**
     * Opened whenever a login-gated action runs while logged out. loginByPhone and sendVerCode
     * read its phone and code fields.
     */
    private val loginDialog: LoginDialog.Builder by lazy(LazyThreadSafetyMode.NONE) {
        LoginDialog.Builder(context, LoginActionHandler(this))
    }

    companion object {
        /**
         * series is JSON: a DownloadManagerBean when download is true, otherwise a Series.
         * episodeId picks the starting episode in non-download mode, and an id not in the list
         * starts at index 0.
         */
        fun toThis(activity: AppActivity<*, *>, series: String, episodeId: Int, download: Boolean = false) {
            val intent = Intent(activity, MainPlayActivity::class.java)
            intent.putExtra("video", series)
            intent.putExtra("episodeId", episodeId)
            intent.putExtra("download", download)
            activity.startActivity(intent)
        }
    }

    /**
     * Both buy dialogs are closed on rotation so no dialog stays up for the old orientation. The
     * next buy options result opens the dialog that fits the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (buyTheaterDialog.isShowing) buyTheaterDialog.dismiss()
        if (buyTheaterPortraitDialog.isShowing) buyTheaterPortraitDialog.dismiss()
    }

    /**
     * Writes nothing until the series data has set currentEpisode. The two keys written here are
     * the only ones onCreate reads back, and it reads them only when both are there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!this::currentEpisode.isInitialized) return

        // 保存当前集与剧集列表
        outState.putString("indexEpisode", GsonUtils.beanToJson(currentEpisode))
        outState.putString("episodeList", GsonUtils.beanToJson(episodeList))
    }

    /**
     * Restores state before super.onCreate, and only when indexEpisode exists. The episodeList key
     * is written alongside it, which the !! on that key relies on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 1. 先尝试恢复保存的状态
        savedInstanceState?.takeIf { it.containsKey("indexEpisode") }?.let { bundle ->
            currentEpisode = GsonUtils.jsonToBean(bundle.getString("indexEpisode")!!, Episode::class.java)!!
            // The TypeToken keeps the generic ArrayList<Episode> type, so Gson builds Episode
            // objects rather than maps.
            val type = object : TypeToken<ArrayList<Episode>>() {}.type
            val list = GsonUtils.jsonToBean(bundle.getString("episodeList")!!, type) as ArrayList<Episode>
            // Replaces the list contents instead of appending to them.
            episodeList.clear()
            episodeList.addAll(list)
            // initView reads the episode from the intent, so the recreated player resumes at this one.
            intent.putExtra("episodeId", currentEpisode.episode_id)
        }

        // 2. 状态恢复后再调用super
        super.onCreate(savedInstanceState)

    }

    /**
     * Registers observers for buy options, orders, payment status, like, follow, login, download
     * queueing and series info. It ends with the first getSeriesInfo for seriesId.
     */
    override fun initData() {
        // Snapshot that onResume and the login observer later compare against.
        isLoggedIn = UserInfoUtils.isLogin()

        //base类数据初始化
        buyTheaterViewModel.mBuyOptionsLiveData.observe(this) { optionsList ->
            when (resources.configuration.orientation) {
                // The dialog is chosen at the moment options arrive, using the current
                // orientation. A null options list throws at the !! in each branch.
                Configuration.ORIENTATION_PORTRAIT -> {
                    buyTheaterPortraitDialog.setData(optionsList!!)
                    buyTheaterPortraitDialog.show()
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    buyTheaterDialog.setData(optionsList!!)
                    buyTheaterDialog.show()
                }

                else -> {
                    //手机方向未知
                    buyTheaterPortraitDialog.setData(optionsList!!)
                    buyTheaterPortraitDialog.show()
                }
            }
        }
        // goodsName and goodsPrice are lateinit. They are set by the pay callbacks before
        // buyTheater, and must stay set before that call, or the 104 and 301 branches throw.
        buyTheaterViewModel.mBuyTheaterLiveData.observe(this) {
            // 301 and 104 differ only in which URL they pass, the alipay unified_pay_url or the
            // wechatpay code_url.
            when (payType) {
                // Branches 301 and 104 keep orderSn and show a confirmation dialog with a URL.
                // Branch 204 goes straight to the SDK.
                301 -> {
                    orderSn = it.order_sn
                    confirmBuyDialog.setData(goodsName, goodsPrice, it.alipay.unified_pay_url, payType)
                    confirmBuyDialog.show()
                }

                104 -> {
                    orderSn = it.order_sn
                    confirmBuyDialog.setData(goodsName, goodsPrice, it.wechatpay.code_url, payType)
                    confirmBuyDialog.show()
                }

                204 -> {
                    // PayTask.payV2 blocks until the payment flow returns, so it runs on a new
                    // thread. The result map comes back as message 1001 to mHandler, which handles
                    // it on the UI thread.
                    val orderInfo = it.alipay.order_str
                    val alipayRunnable = Thread {
                        val payTask = PayTask(this@MainPlayActivity)
                        val result = payTask.payV2(orderInfo, true)
                        val msg = Message()
                        msg.what = 1001
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    alipayRunnable.start()
                }
            }

        }
        // Only order_status 301 closes the confirm dialog and takes the paid path. Other statuses,
        // or a null info, change nothing.
        buyTheaterViewModel.mPayResultLiveData.observe(this) {
            if (it.info?.order_status == 301) {
                confirmBuyDialog.dismiss()
                if (buyTheaterDialog.isShowing) buyTheaterDialog.dismiss()
                if (buyTheaterPortraitDialog.isShowing) buyTheaterPortraitDialog.dismiss()
                commonCompleteDialog.isDownloadMode(false)
                commonCompleteDialog.show()
                mViewBinding.clSet.visibility = View.GONE
                theaterDetailsViewModel.getSeriesInfo(seriesId.toString())
            }
        }

        //local类数据初始化
        mViewModel.errorMsg.observe(this) {
            toast(it)
        }
        // Toggles the local like flag, not a value from the reply: 0 becomes 1 with the animation,
        // and anything else becomes 0. The sticky LikeEvent carries episodeId and the new value,
        // so subscribers that register later still get it.
        mViewModel.likeSuccess.observe(this) {
            if (currentEpisode.like == 0) {
                mViewBinding.avLike.visibility = View.VISIBLE
                mViewBinding.avLike.playAnimation()
                currentEpisode.like = 1
                EventBus.getDefault().postSticky(LikeEvent(episodeId, 1))
            } else {
                currentEpisode.like = 0
                EventBus.getDefault().postSticky(LikeEvent(episodeId, 0))
            }
            updateLikeIcon()
        }
        // Following applies to the whole series, so every episode in episodeList gets the same
        // collect flag. The branch is chosen by currentEpisode's flag, and the sticky FollowEvent
        // carries episodeId.
        mViewModel.collectSuccess.observe(this) {
            if (currentEpisode.collect == 0) {
                mViewBinding.avCollect.visibility = View.VISIBLE
                mViewBinding.avCollect.playAnimation()
                episodeList.forEach { item -> item.collect = 1 }
                EventBus.getDefault().postSticky(FollowEvent(episodeId, 1))
            } else {
                episodeList.forEach { item -> item.collect = 0 }
                EventBus.getDefault().postSticky(FollowEvent(episodeId, 0))
            }
            updateCollectIcon()
        }
        // showPaused(false) runs on every login reply. The rest runs only on the first switch to
        // logged in: it closes the dialog, posts event 0 with false to the current page and
        // reloads series info.
        loginViewModel.mLoginLiveData.observe(this) {
            showPaused(false)
            if (!isLoggedIn) {
                isLoggedIn = true
                toast("登录成功")

                loginDialog.dismiss()
                EventBus.getDefault().post(PlayChangeEvent(0, currentEpisode.tempPosition.toString(), false))
                theaterDetailsViewModel.getSeriesInfo(seriesId.toString())
            }
        }
        // Starts the dialog's code countdown only after a code request succeeds.
        loginViewModel.mVerCodeLiveData.observe(this) {
            loginDialog.startCount()
        }
        loginViewModel.mVerCodeFailLiveData.observe(this) { toast(it.message) }
        // state picks what gets queued. 0 takes the list except items that are both not
        // downloadable and have no URL, 1 takes downloadable items only, and 2 takes the last
        // downloadable item. A row is never inserted twice for the same episode_id. The toast and
        // ensureRunning follow for every state, even when nothing was added.
        mViewModel.downloadBean.observe(this) {
            val videoDao = VideoDataBase.get(AppApplication.instance).videoDao()
            when (it.state) {
                0 -> {
                    for (item in it.list) {
                        // An item is skipped only when both tests hold. For example,
                        // allow_download 0 with a URL is still queued, and allow_download 1 with
                        // no URL is also queued.
                        if ((item.allow_download != 1) && (item.resource_url.isEmpty())) continue
                        // The elvis inserts only when findByEpisodeId returns null. The row takes
                        // this screen's seriesName and seriesCover.
                        videoDao.findByEpisodeId(item.episode_id) ?: videoDao.insertVideo(Video(item.series_id, seriesName, item.episode_id, seriesCover, 0, item.resource_url))
                    }
                }

                1 -> {
                    for (item in it.list) {
                        // Unlike state 0, an item that is not downloadable is never queued, even
                        // when it has a URL.
                        if ((item.allow_download == 1) && (videoDao.findByEpisodeId(item.episode_id) == null)) {
                            videoDao.insertVideo(Video(item.series_id, seriesName, item.episode_id, seriesCover, 0, item.resource_url))
                        }
                    }
                }

                2 -> {
                    // findLast gives the downloadable item with the highest index, or null when
                    // there is none.
                    val item: DownloadListItem? = it.list.findLast { f -> f.allow_download == 1 }
                    if (item != null && videoDao.findByEpisodeId(item.episode_id) == null) {
                        videoDao.insertVideo(Video(item.series_id, seriesName, item.episode_id, seriesCover, 0, item.resource_url))
                    }
                }
            }
            toast("已添加下载队列")
            // Called after the inserts, so the service starts with the new rows already stored.
            DownloadService.ensureRunning()
        }
        // Posts ResetSeriesEvent with from 1. resetEpisodes here acts only on from 2, so this post
        // does not come back into this activity's own rebuild.
        theaterDetailsViewModel.mSeriesInfoLiveData.observe(this) {
            //所有剧内信息
            EventBus.getDefault().post(ResetSeriesEvent(1, seriesId, it.episodeList))
            // On a reload, pager items are removed from index 0 one at a time until none are left,
            // then the whole list is added again.
            if (episodeList.isNotEmpty()) {
                episodeList.clear()
                while (pagerAdapter.data.isNotEmpty()) {
                    pagerAdapter.removeData(0)
                }
            }
            // Every load gives each episode a new tempPosition. Control events use it as their
            // key, so keys from an earlier load no longer match any episode.
            it.episodeList.forEach { item ->
                item.tempPosition = getRandomString()
                episodeList.add(item)
            }
            //初始化预播放数据信息
            for (e in episodeList) {
                // Only episodes with a non-empty resource_url_text become pages. Locked episodes
                // stay in episodeList for the picker and the buy flow.
                if (e.resource_url_text.isNotEmpty()) {
                    pagerAdapter.addData(e) //添加数据、播放数据添加到列表
                }
            }

            //寻找需要播放当前集，没有则从头播放
            episodeIndex = episodeList.findLast { f -> f.episode_id == episodeId }?.let { episode ->
                currentEpisode = episode
                // indexOf finds the matched object. With no match the elvis yields 0, so an
                // episodeId of -1 starts at the first episode.
                episodeList.indexOf(currentEpisode)
            } ?: 0
            // 18 episodes per block. For example, episodeIndex 37 gives setPageIndex 2, and both
            // adapters get that block from mViewModel.
            setPageIndex = episodeIndex / 18
            theaterSetSumAdapter.setNewInstance(mViewModel.getEpisodeSet(setPageIndex, episodeList.size) as MutableList<TheaterSetSumBean>)
            theaterSelectSetAdapter.setNewInstance(mViewModel.getPage(setPageIndex, episodeList) as MutableList<Episode>)
            updateEpisodeSelection() //修改选集显示
            // Re-reads the element at episodeIndex, which also sets currentEpisode in the no-match
            // case where the block above did not.
            currentEpisode = episodeList[episodeIndex] //选集展示

            //设置播放界面
            mViewBinding.tvName.text = "$seriesName"

            // Jumps without animation to the chosen position.
            mViewBinding.viewPager2.setCurrentItem(episodeIndex, false)
        }

        // First request. Later calls from login, payment and resume all come back through the
        // observer above.
        theaterDetailsViewModel.getSeriesInfo(seriesId.toString()) //剧集数据
    }

    /**
     * Registers with EventBus first. Any stored sticky PlayClearEvent, ResetSeriesEvent or
     * DownloadFinishEvent is delivered during register, before the intent is read below.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        mViewBinding.tv1080P.visibility = View.VISIBLE
        mViewBinding.ivBack.visibility = View.VISIBLE

        mViewBinding.run {
            //右侧选集显示部分
            rvSumList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvSumList.adapter = theaterSetSumAdapter
            // Picking a block loads that block's episodes into the grid. The playing episode is
            // re-marked only if it falls in that block.
            theaterSetSumAdapter.onItemSelectedListener = { _, position ->
                setPageIndex = position
                theaterSelectSetAdapter.setList(mViewModel.getPage(setPageIndex, episodeList))
                updateEpisodeSelection()
            }
            rvSetList.layoutManager = GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false)
            rvSetList.adapter = theaterSelectSetAdapter
            theaterSelectSetAdapter.setOnItemClickListener { _, _, position ->
                val episode: Episode = theaterSelectSetAdapter.data[position]
                // A paid episode (resource_type 2) with no URL opens buy options, or login when
                // logged out. Any other episode moves the pager to its index in episodeList
                // without animation and closes the panel.
                if ((episode.resource_type == 2) and (episode.resource_url.isEmpty())) {
                    if (UserInfoUtils.isLogin()) {
                        buyTheaterViewModel.getBuyOptions(episode.episode_id)
                    } else {
                        loginDialog.show()
                    }
                } else {
                    viewPager2.setCurrentItem(episodeList.indexOf(episode), false)
                    clSet.visibility = View.GONE
                }
            }

            // Every view listed here routes to onClick. llLight, llSound and viewSeek are included
            // only so their clicks are swallowed.
            setOnClickListener(
                ivBack, ivMine, ivSetting,
                ivHomeZoom, ivHomeLight, ivHomeSound,
                ivHomeSpeed, ivHomeSet, ivLight, ivSound,
                ivSpeed,

                ivSet, tv75, tv100, tv125,
                tv150, tv175, tv200, tvDownloadTheater, llLike,
                llCollect, llSound, llLight, viewSeek, llSolution,
                tv1080P, tv720P, tv480P, ivHomeSolution
            )
        }
        // viewTouch is visible while PLAYER_LEADER is true, which is the default. The left swipe
        // in dispatchTouchEvent stores false.
        if (XKeyValue.getBoolean(PlayerConst.PLAYER_LEADER, true)) mViewBinding.viewTouch.visibility = View.VISIBLE

        // Absent extras keep the field defaults: not download mode, and episodeId -1. A restored
        // state has already replaced the episodeId extra in onCreate.
        isDownloadMode = intent.getBooleanExtra("download", isDownloadMode)
        episodeId = intent.getIntExtra("episodeId", episodeId)
        if (isDownloadMode) {
            // In download mode the video extra is a DownloadManagerBean, and the series and
            // episode ids go through toInt.
            val video = GsonUtils.jsonToBean(intent.getStringExtra("video")!!, DownloadManagerBean::class.java)
            seriesId = video!!.seriesId.toInt()
            seriesName = video.seriesName
            seriesCover = video.seriesCover
            // Each downloaded item's downloadUrl fills the default, 480 and 1080 text fields
            // alike, and each item gets its own tempPosition.
            for (item in video.list) {
                episodeList.add(
                    Episode(
                        item.episodeId.toInt(), resource_url_text = item.downloadUrl,
                        resource_url_480_text = item.downloadUrl, resource_url_1080_text = item.downloadUrl,
                        series_id = item.seriesId.toInt(),
                        tempPosition = getRandomString()
                    )
                )
            }
            // Starts at the first downloaded item regardless of episodeId. This needs video.list
            // to hold at least one item.
            currentEpisode = episodeList[0]
            // All download-mode episodes are added to the pager, with no URL filter.
            episodeList.forEach { pagerAdapter.addData(it) }
        } else {
            // In non-download mode only the id, name and cover come from the intent. The episode
            // list waits for series info.
            val series = GsonUtils.jsonToBean(intent.getStringExtra("video")!!, Series::class.java)
            seriesId = series!!.seriesId
            seriesName = series.seriesName
            seriesCover = series.coverText
        }

        // 动画监听器
        mViewBinding.avLike.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Each overlay hides itself when its animation ends. The like and collect observers
            // make it visible again before each play.
            override fun onAnimationEnd(animation: Animator) {
                mViewBinding.avLike.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        mViewBinding.avCollect.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                mViewBinding.avCollect.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // 为SeekBar添加背景区域的触摸事件
        mViewBinding.llSound.setOnTouchListener { v, event ->
            val seekBarRect = Rect()
            // Passes touches in the sound panel on to sbSound. x is pinned to the bar's centre and
            // y is shifted by the bar's top, then clamped to the bar's height. Returning false
            // lets the panel handle the touch as well.
            mViewBinding.sbSound.getHitRect(seekBarRect)
            // Touches more than 500 px left or right of the bar's hit rect are not passed on.
            if (event.x < seekBarRect.left - 500 || event.x > seekBarRect.right + 500) {
                return@setOnTouchListener false
            }
            // 调整事件的y坐标到SeekBar范围内
            val newX = (seekBarRect.left + seekBarRect.width() / 2).toFloat()
            val newY = event.y - seekBarRect.top
            // With the bar's top at 100 and height 400: y 50 gives -50, clamped to 0; y 300 gives
            // 200; y 600 gives 500, clamped to 400.
            val adjustedY = when {
                newY < 0 -> 0f
                newY > seekBarRect.height() -> seekBarRect.height().toFloat()
                else -> newY
            }

            // 创建新的事件并发送给SeekBar
            val adjustedEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                newX, adjustedY, event.metaState
            )
            mViewBinding.sbSound.onTouchEvent(adjustedEvent)
            false
        }
        // 为光线背景设置全局触摸
        mViewBinding.llLight.setOnTouchListener { v, event ->
            val seekBarRect = Rect()
            // Same forwarding as for the sound panel, aimed at sbLight, with the same 500 px side
            // limit and y clamping.
            mViewBinding.sbLight.getHitRect(seekBarRect)
            if (event.x < seekBarRect.left - 500 || event.x > seekBarRect.right + 500) {
                return@setOnTouchListener false
            }
            // 调整事件的y坐标到SeekBar范围内
            val newX = (seekBarRect.left + seekBarRect.width() / 2).toFloat()
            val newY = event.y - seekBarRect.top
            val adjustedY = when {
                newY < 0 -> 0f
                newY > seekBarRect.height() -> seekBarRect.height().toFloat()
                else -> newY
            }

            // 创建新的事件并发送给SeekBar
            val adjustedEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                newX, adjustedY, event.metaState
            )
            mViewBinding.sbLight.onTouchEvent(adjustedEvent)
            false
        }
        //为进度条设置全局监听事件
        mViewBinding.viewSeek.setOnTouchListener { v, event ->
            // 只处理主进度条
            val seekBarRect = Rect()
            // Horizontal counterpart for the main seekbar. y is fixed at the bar's middle and x is
            // clamped to 0..width. Touches more than 1000 px above or below the bar are not passed
            // on.
            mViewBinding.seekbar.getHitRect(seekBarRect)
            if (event.y < seekBarRect.top - 1000 || event.y > seekBarRect.bottom + 1000) {
                return@setOnTouchListener false
            }
            // 调整事件的x坐标到SeekBar范围内
            val newX = event.x
            val newY = (seekBarRect.top + seekBarRect.height() / 2).toFloat()
            // With a width of 800: x -20 gives 0, x 400 stays 400, and x 900 gives 800.
            val adjustedX = when {
                newX < 0 -> 0f
                newX > seekBarRect.width() -> seekBarRect.width().toFloat()
                else -> newX
            }

            // 创建新的事件并发送给SeekBar
            val adjustedEvent = MotionEvent.obtain(
                event.downTime, event.eventTime, event.action,
                adjustedX, newY, event.metaState
            )
            mViewBinding.seekbar.onTouchEvent(adjustedEvent)
            false
        }
        // 亮度调节
        mViewBinding.sbLight.setOnSeekBarChangeListener(object : VerticalSeekBar.OnSeekBarChangeListener {
            // Maps progress 0..255 to window brightness 0..1; for example 128 gives about 0.5.
            // Only this window's brightness changes, not the system setting that loadBrightness
            // reads.
            override fun onProgressChanged(seekBar: VerticalSeekBar?, progress: Int, fromUser: Boolean) {
                val attributes = window.attributes
                attributes.screenBrightness = progress / 255.0f
                window.attributes = attributes
            }

            override fun onStartTrackingTouch(seekBar: VerticalSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: VerticalSeekBar?) {
            }
        })
        // 音量调节
        mViewBinding.sbSound.setOnSeekBarChangeListener(object : VerticalSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: VerticalSeekBar?, progress: Int, fromUser: Boolean) {
                // For example, progress 35 gives volume 0.35, posted as event 3 to the current
                // page. syncSoundProgress then writes back round(0.35 * 100) = 35.
                volume = progress / 100.0f
                EventBus.getDefault().post(PlayChangeEvent(3, currentEpisode.tempPosition.toString(), volume))
                syncSoundProgress()
            }

            override fun onStartTrackingTouch(seekBar: VerticalSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: VerticalSeekBar?) {
            }
        })
        // 拖动进度条后跳转播放位置
        mViewBinding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks only when the drag ends, posting event -1 with the progress. playSeek sets
                // that progress in the same units as the duration it receives.
                EventBus.getDefault().post(PlayChangeEvent(-1, currentEpisode.tempPosition.toString(), seekBar.progress.toLong()))
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }
        })

        mViewBinding.viewPager2.registerOnPageChangeCallback(pageChangeCallback)
        // Fires at the end of the pager. A last episode without a URL leads to buying, and
        // otherwise the last-video toast shows.
        pagerAdapter.setOnSideListener(object : onSideListener {
            override fun onRightSide() {
                var isLastEpisode = episodeList.last().resource_url_text.isEmpty()
                if (isLastEpisode) {
                    //判断用户未登录则进入登录界面、操作支付
                    if (UserInfoUtils.isLogin()) {
                        // first() would throw on no match, but the last episode has just been
                        // shown to have an empty URL, so a match always exists here.
                        val episode = episodeList.first { it.resource_url_text.isEmpty() }
                        buyTheaterViewModel.getBuyOptions(episode.episode_id)
                    } else {
                        loginDialog.show()
                    }
                } else {
                    Toast.makeText(this@MainPlayActivity, R.string.alivc_player_tip_last_video, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onLeftSide() {
            }
        })
        // The adapter is attached only after its side listener is set.
        mViewBinding.viewPager2.adapter = pagerAdapter

        //初始化界面数据
        updateScaleIcon()
        // Brings the controls in line with the stored scale mode, the system brightness and the
        // current volume.
        loadBrightness()
        syncSoundProgress()
    }

    /**
     * A logged-out user always sees the unliked icon, whatever the episode's flag says.
     */
    private fun updateLikeIcon() {
        if (UserInfoUtils.isLogin()) {
            if (currentEpisode.like == 0) {
                mViewBinding.ivLike.setImageResource(R.drawable.icon_home_like)
            } else {
                mViewBinding.ivLike.setImageResource(R.drawable.icon_home_liked)
            }
        } else {
            mViewBinding.ivLike.setImageResource(R.drawable.icon_home_like)
        }
    }

    /**
     * Same rule for following: a logged-out user always sees the unfollowed icon.
     */
    private fun updateCollectIcon() {
        if (UserInfoUtils.isLogin()) {
            if (currentEpisode.collect == 0) {
                mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_follow)
            } else {
                mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_followed)
            }
        } else {
            mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_follow)
        }
    }

    /**
     * A missing stored value counts as SCALE_ASPECT_FIT.
     */
    private fun updateScaleIcon() {
        if (XKeyValue.getString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT) == PlayerConst.SCALE_ASPECT_FIT) {
            mViewBinding.ivHomeZoom.setImageResource(R.drawable.icon_home_zoom_out)
        } else {
            mViewBinding.ivHomeZoom.setImageResource(R.drawable.icon_home_zoom)
        }
    }

    private fun loadBrightness() {
        // 125 is used when the system brightness setting can't be read. The value goes to sbLight
        // on the same 0..255 scale its listener uses.
        var progress = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125) //亮度
        mViewBinding.sbLight.progress = progress
    }

    private fun syncSoundProgress() {
        mViewBinding.sbSound.progress = Math.round(volume * 100)
    }

    /**
     * Login-gated actions check UserInfoUtils at click time, not the cached isLoggedIn, and open
     * loginDialog when logged out.
     */
    override fun onClick(view: View) {
        when {
            view == mViewBinding.ivBack -> finish()
            view == mViewBinding.ivMine -> if (UserInfoUtils.isLogin()) startActivity(MineActivity::class.java) else loginDialog.show()
            view == mViewBinding.ivSetting -> startActivity(SettingsActivity::class.java)
            view == mViewBinding.llLike -> {
                if (UserInfoUtils.isLogin()) {
                    mViewModel.likeLog(currentEpisode.episode_id)
                } else {
                    loginDialog.show()
                }
            }

            view == mViewBinding.llCollect -> {
                if (UserInfoUtils.isLogin()) {
                    mViewModel.collectLog(currentEpisode.episode_id)
                } else {
                    loginDialog.show()
                }
            }

            // Flips the stored scale between fit and fill and posts event 1 with the matching
            // player scale mode to the current page, then updates the icon.
            view == mViewBinding.ivHomeZoom -> {
                //切换画面缩放模式
                var playerScale = XKeyValue.getString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT)
                if (playerScale == PlayerConst.SCALE_ASPECT_FIT) {
                    XKeyValue.putString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FILL)
                    EventBus.getDefault().post(PlayChangeEvent(1, currentEpisode.tempPosition.toString(), IPlayer.ScaleMode.SCALE_ASPECT_FILL))
                } else {
                    XKeyValue.putString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT)
                    EventBus.getDefault().post(PlayChangeEvent(1, currentEpisode.tempPosition.toString(), IPlayer.ScaleMode.SCALE_ASPECT_FIT))
                }
                updateScaleIcon()
            }

            view == mViewBinding.ivHomeLight -> mViewBinding.llLight.visibility = View.VISIBLE
            view == mViewBinding.ivLight -> mViewBinding.llLight.visibility = View.GONE
            view == mViewBinding.ivHomeSound -> mViewBinding.llSound.visibility = View.VISIBLE
            view == mViewBinding.ivSound -> mViewBinding.llSound.visibility = View.GONE
            view == mViewBinding.llLight || view == mViewBinding.llSound || view == mViewBinding.viewSeek -> {}//只用于拦截点击
            view == mViewBinding.ivHomeSpeed -> mViewBinding.llSpeed.visibility = View.VISIBLE
            view == mViewBinding.ivSpeed -> mViewBinding.llSpeed.visibility = View.GONE
            view == mViewBinding.ivHomeSet -> mViewBinding.clSet.visibility = View.VISIBLE
            view == mViewBinding.ivSet -> mViewBinding.clSet.visibility = View.GONE
            // The resolution list opens only for a logged-in user.
            view == mViewBinding.ivHomeSolution -> {
                if (UserInfoUtils.isLogin()) {
                    mViewBinding.llSolution.visibility = View.VISIBLE
                } else {
                    loginDialog.show()
                }
            }

            // Each resolution button passes 1, 2 or 3 to applySolution, closes the list and writes
            // its label onto the toggle.
            view == mViewBinding.tv480P -> {
                applySolution(1)
                mViewBinding.llSolution.visibility = View.GONE
                mViewBinding.ivHomeSolution.text = "480P"
            }

            view == mViewBinding.tv720P -> {
                applySolution(2)
                mViewBinding.llSolution.visibility = View.GONE
                mViewBinding.ivHomeSolution.text = "720P"
            }

            view == mViewBinding.tv1080P -> {
                applySolution(3)
                mViewBinding.llSolution.visibility = View.GONE
                mViewBinding.ivHomeSolution.text = "1080P"
            }

            // Sums resource_size three ways: every episode; episodes that are free (resource_type
            // 1) or have a URL; and the size of the last such episode. For example, sizes 10, 20
            // and 30 where only the first two qualify give 60, 30 and 20.
            view == mViewBinding.tvDownloadTheater -> {
                //下载功能
                var downAllSeriesSize: Long = 0
                var downAllTestingSize: Long = 0
                var downLatestUpdateSize: Long = 0
                episodeList.forEach {
                    downAllSeriesSize += it.resource_size
                    if ((it.resource_type == 1) or (it.resource_url_text.isNotEmpty())) {
                        downAllTestingSize += it.resource_size
                        downLatestUpdateSize = it.resource_size
                    }
                }
                downloadTheaterDialog.showData(
                    listOf(
                        DownBean(downAllSeriesSize, "下载全剧集"),
                        DownBean(downAllTestingSize, "下载全部试看"),
                        DownBean(downLatestUpdateSize, "下载最新更新")
                    )
                )
            }

            // Six fixed speeds. applySpeed matches these exact literals to highlight the chosen
            // button.
            view == mViewBinding.tv75 -> applySpeed(0.75f)
            view == mViewBinding.tv100 -> applySpeed(1.0f)
            view == mViewBinding.tv125 -> applySpeed(1.25f)
            view == mViewBinding.tv150 -> applySpeed(1.5f)
            view == mViewBinding.tv175 -> applySpeed(1.75f)
            view == mViewBinding.tv200 -> applySpeed(2.0f)
        }
    }

    /**
     * Restarts the hide timer and clears the paused icon. Once episodes exist, a login change
     * since the last check refreshes the icons on logout, posts event 0 with false and reloads
     * series info. With no change it posts event 0 with true, the same post onPageSelected makes.
     */
    override fun onResume() {
        super.onResume()
        cancelHideTimer()
        scheduleHide()
        showPaused(false)

        //登录状态变化时重新播放并刷新数据
        if (episodeList.size > 0) {
            if (isLoggedIn != UserInfoUtils.isLogin()) {
                isLoggedIn = UserInfoUtils.isLogin()
                // 判断是取消登录操作
                if (!UserInfoUtils.isLogin()) {
                    updateLikeIcon()
                    updateCollectIcon()
                }
                EventBus.getDefault().post(PlayChangeEvent(0, currentEpisode.tempPosition.toString(), false))
                theaterDetailsViewModel.getSeriesInfo(seriesId.toString())//刷新追剧列表
            } else {
                EventBus.getDefault().post(PlayChangeEvent(0, currentEpisode.tempPosition.toString(), true))
            }
        }
    }

    /**
     * Moves only when a next episode exists, so the last one does nothing. A next episode without
     * a URL opens buy options or login instead, and the pager stays where it is.
     */
    fun playNext() {
        if (episodeIndex + 1 < episodeList.size) {
            val episode = episodeList[episodeIndex + 1]
            if (episode.resource_url_text.isNotEmpty()) {
                mViewBinding.viewPager2.setCurrentItem(episodeIndex + 1, true)
            } else {
                if (UserInfoUtils.isLogin()) {
                    buyTheaterViewModel.getBuyOptions(episode.episode_id)
                } else loginDialog.show()
            }
        }
    }

    /**
     * Showing restarts the 3-second hide timer. Hiding makes the buttons INVISIBLE, so they keep
     * their layout space, and makes every panel GONE.
     */
    private fun setControlsVisible(show: Boolean) {
        if (show) {
            cancelHideTimer()
            scheduleHide()
        }
        if (show) {
            // viewTouch comes back only while PLAYER_LEADER is true. Hiding turns it INVISIBLE
            // regardless.
            if (XKeyValue.getBoolean(PlayerConst.PLAYER_LEADER, true)) mViewBinding.viewTouch.visibility = View.VISIBLE
            mViewBinding.ivBack.visibility = View.VISIBLE
            mViewBinding.tvName.visibility = View.VISIBLE
            mViewBinding.seekbar.visibility = View.VISIBLE
            mViewBinding.ivHomeZoom.visibility = View.VISIBLE
            mViewBinding.ivHomeLight.visibility = View.VISIBLE
            mViewBinding.ivHomeSound.visibility = View.VISIBLE
            mViewBinding.ivHomeSpeed.visibility = View.VISIBLE
            mViewBinding.ivHomeSet.visibility = View.VISIBLE
            mViewBinding.llLike.visibility = View.VISIBLE
            mViewBinding.llCollect.visibility = View.VISIBLE
            mViewBinding.ivMine.visibility = View.VISIBLE
            mViewBinding.ivSetting.visibility = View.VISIBLE
            mViewBinding.ivHomeSolution.visibility = View.VISIBLE
        } else {
            mViewBinding.ivBack.visibility = View.INVISIBLE
            mViewBinding.tvName.visibility = View.INVISIBLE
            mViewBinding.seekbar.visibility = View.INVISIBLE
            mViewBinding.viewTouch.visibility = View.INVISIBLE
            mViewBinding.ivHomeZoom.visibility = View.INVISIBLE
            mViewBinding.ivHomeLight.visibility = View.INVISIBLE
            mViewBinding.ivHomeSound.visibility = View.INVISIBLE
            mViewBinding.ivHomeSpeed.visibility = View.INVISIBLE
            mViewBinding.ivHomeSet.visibility = View.INVISIBLE
            mViewBinding.llLike.visibility = View.INVISIBLE
            mViewBinding.llCollect.visibility = View.INVISIBLE
            mViewBinding.ivMine.visibility = View.INVISIBLE
            mViewBinding.ivSetting.visibility = View.INVISIBLE
            mViewBinding.ivHomeSolution.visibility = View.INVISIBLE
            mViewBinding.llLight.visibility = View.GONE
            mViewBinding.llSound.visibility = View.GONE
            mViewBinding.llSpeed.visibility = View.GONE
            mViewBinding.clSet.visibility = View.GONE
            mViewBinding.llSolution.visibility = View.GONE
        }
    }

    /**
     * Creates a new Timer on each call. setControlsVisible(true) and onResume cancel the previous
     * one before calling this.
     */
    private fun scheduleHide() {
        hideTimer = Timer()
        hideTimer!!.schedule(ResetTimeTask(), 3000) // 3秒无操作隐藏
    }

    /**
     * ivPlay marks the paused state. onPause shows it, and onResume, page selection and login
     * replies hide it.
     */
    fun showPaused(show: Boolean) {
        if (show) mViewBinding.ivPlay.visibility = View.VISIBLE else mViewBinding.ivPlay.visibility = View.GONE
    }

    /**
     * Stores the type and highlights its button. Types other than 1 to 3 change no colours but are
     * still stored and posted. Every call shows the tip dialog and posts event 14 with the type to
     * the current page.
     */
    private fun applySolution(solutionType: Int) {
        mSolutionType = solutionType
        when (solutionType) {
            1 -> {
                mViewBinding.tv480P.setTextColor(resources.getColor(R.color.main_speed_check))
                mViewBinding.tv480P.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
                mViewBinding.tv720P.setTextColor(resources.getColor(R.color.main_speed_uncheck))
                mViewBinding.tv720P.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
                mViewBinding.tv1080P.setTextColor(resources.getColor(R.color.main_speed_uncheck))
                mViewBinding.tv1080P.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            }

            2 -> {
                mViewBinding.tv720P.setTextColor(resources.getColor(R.color.main_speed_check))
                mViewBinding.tv720P.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
                mViewBinding.tv480P.setTextColor(resources.getColor(R.color.main_speed_uncheck))
                mViewBinding.tv480P.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
                mViewBinding.tv1080P.setTextColor(resources.getColor(R.color.main_speed_uncheck))
                mViewBinding.tv1080P.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            }

            3 -> {
                mViewBinding.tv1080P.setTextColor(resources.getColor(R.color.main_speed_check))
                mViewBinding.tv1080P.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
                mViewBinding.tv480P.setTextColor(resources.getColor(R.color.main_speed_uncheck))
                mViewBinding.tv480P.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
                mViewBinding.tv720P.setTextColor(resources.getColor(R.color.main_speed_uncheck))
                mViewBinding.tv720P.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            }
        }
        showDialog()
        EventBus.getDefault().post(PlayChangeEvent(14, currentEpisode.tempPosition.toString(), mSolutionType))
    }

    /**
     * Called from each scroll callback unless a retry is running. It stamps the time and clears
     * the pending flag and the retry counters.
     */
    fun resetPlaybackState() {
        resetTimeMillis = System.currentTimeMillis()
        isPlaybackPending = false
        retryCount = 0
        isRetrying = false
    }

    /**
     * Exact float comparisons work because onClick passes these same literals. Any other value
     * highlights nothing but is still stored and posted as event 2.
     */
    private fun applySpeed(speed: Float) {
        this@MainPlayActivity.speed = speed
        if (speed == 0.75F) {
            mViewBinding.tv75.setTextColor(resources.getColor(R.color.main_speed_check))
            mViewBinding.tv75.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
            mViewBinding.tv100.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv100.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv125.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv125.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv150.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv150.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv175.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv175.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv200.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv200.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
        } else if (speed == 1F) {
            mViewBinding.tv75.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv75.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv100.setTextColor(resources.getColor(R.color.main_speed_check))
            mViewBinding.tv100.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
            mViewBinding.tv125.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv125.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv150.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv150.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv175.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv175.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv200.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv200.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
        } else if (speed == 1.25F) {
            mViewBinding.tv75.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv75.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv100.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv100.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv125.setTextColor(resources.getColor(R.color.main_speed_check))
            mViewBinding.tv125.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
            mViewBinding.tv150.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv150.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv175.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv175.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv200.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv200.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
        } else if (speed == 1.5F) {
            mViewBinding.tv75.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv75.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv100.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv100.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv125.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv125.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv150.setTextColor(resources.getColor(R.color.main_speed_check))
            mViewBinding.tv150.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
            mViewBinding.tv175.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv175.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv200.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv200.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
        } else if (speed == 1.75F) {
            mViewBinding.tv75.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv75.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv100.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv100.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv125.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv125.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv150.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv150.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv175.setTextColor(resources.getColor(R.color.main_speed_check))
            mViewBinding.tv175.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
            mViewBinding.tv200.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv200.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
        } else if (speed == 2F) {
            mViewBinding.tv75.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv75.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv100.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv100.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv125.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv125.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv150.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv150.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv175.setTextColor(resources.getColor(R.color.main_speed_uncheck))
            mViewBinding.tv175.helper.setBackgroundColorNormal(resources.getColor(R.color.transparent))
            mViewBinding.tv200.setTextColor(resources.getColor(R.color.main_speed_check))
            mViewBinding.tv200.helper.setBackgroundColorNormal(resources.getColor(R.color.main_speed_check_bg))
        }
        EventBus.getDefault().post(PlayChangeEvent(2, currentEpisode.tempPosition.toString(), this@MainPlayActivity.speed))
    }

    /**
     * Runs before any child view gets the touch. On down it shows the controls and restarts the
     * hide timer. The first open panel among light, sound, speed and set that the down lands
     * outside of is closed, and the touch is consumed, so at most one panel closes per tap.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                //按下时显示控制栏并重新计时隐藏
                setControlsVisible(true)

                //拦截触摸隐藏除左滑外其他模块
                touchDownX = ev.rawX
                // Raw coordinates are kept for both the panel test below and the swipe test on up.
                touchDownY = ev.rawY

                if (mViewBinding.llLight.visibility == View.VISIBLE) {
                    if (touchDownX > mViewBinding.llLight.x && touchDownX < mViewBinding.llLight.x + mViewBinding.llLight.width && touchDownY > mViewBinding.llLight.y && touchDownY < mViewBinding.llLight.y + mViewBinding.llLight.height) {

                    } else {
                        mViewBinding.llLight.visibility = View.GONE
                        return true
                    }
                }
                if (mViewBinding.llSound.visibility == View.VISIBLE) {
                    if (touchDownX > mViewBinding.llSound.x && touchDownX < mViewBinding.llSound.x + mViewBinding.llSound.width && touchDownY > mViewBinding.llSound.y && touchDownY < mViewBinding.llSound.y + mViewBinding.llSound.height) {

                    } else {
                        mViewBinding.llSound.visibility = View.GONE
                        return true
                    }
                }
                if (mViewBinding.llSpeed.visibility == View.VISIBLE) {
                    if (touchDownX > mViewBinding.llSpeed.x && touchDownX < mViewBinding.llSpeed.x + mViewBinding.llSpeed.width && touchDownY > mViewBinding.llSpeed.y && touchDownY < mViewBinding.llSpeed.y + mViewBinding.llSpeed.height) {

                    } else {
                        mViewBinding.llSpeed.visibility = View.GONE
                        return true
                    }
                }
                if (mViewBinding.clSet.visibility == View.VISIBLE) {
                    if (touchDownX > mViewBinding.clSet.x && touchDownX < mViewBinding.clSet.x + mViewBinding.clSet.width && touchDownY > mViewBinding.clSet.y && touchDownY < mViewBinding.clSet.y + mViewBinding.clSet.height) {

                    } else {
                        mViewBinding.clSet.visibility = View.GONE
                        return true
                    }
                }

                // A down anywhere across viewTouch's vertical band arms the swipe check, whatever
                // the x position.
                if (touchDownY > mViewBinding.viewTouch.y && touchDownY < mViewBinding.viewTouch.y + mViewBinding.viewTouch.height) isSwipingToTheater = true

            }

            MotionEvent.ACTION_MOVE -> {}
            MotionEvent.ACTION_UP -> {
                touchUpX = ev.rawX
                touchUpY = ev.rawY

                var deltaY = touchUpY - touchDownY
                var deltaX = touchUpX - touchDownX
                if (isSwipingToTheater) {
                    // Counts as a swipe when the finger moves more than 50 px left and less than
                    // 200 px vertically. For example, down at (600, 300) and up at (500, 350)
                    // gives dx -100 and dy 50, which stores PLAYER_LEADER false and opens
                    // TheaterActivity.
                    if (deltaX < -50 && Math.abs(deltaY) < 200) {
                        XKeyValue.putBoolean(PlayerConst.PLAYER_LEADER, false)
                        mViewBinding.viewTouch.visibility = View.INVISIBLE
                        startActivity(TheaterActivity::class.java)
                    }
                }
                // Cleared on every up, so the next gesture has to arm the check again.
                isSwipingToTheater = false
            }
        }
        // Children still receive every event that was not consumed above, including the up that
        // started navigation.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Stops the hide timer so no task runs after the activity leaves the screen. onResume starts a
     * new one.
     */
    override fun onStop() {
        super.onStop()
        cancelHideTimer()
    }

    /**
     * A cancelled java.util.Timer can't take new tasks, so the reference is nulled and
     * scheduleHide builds a fresh one. purge and cancel are both no-ops when no timer exists.
     */
    private fun cancelHideTimer() {
        hideTimer?.apply {
            purge()
        }
        hideTimer?.cancel()
        hideTimer = null
    }

    /**
     * Any exception from show is swallowed, and a dialog already showing is not shown again.
     */
    fun showDialog() {
        try {
            if (!tipCompleteDialog.isShowing) tipCompleteDialog.show()
        } catch (_: Exception) {
        }
    }

    fun dismissDialog() {
        try {
            if (tipCompleteDialog.isShowing) tipCompleteDialog.dismiss()
        } catch (_: Exception) {
        }
    }

    /**
     * Applied only when both values are non-negative and vi is the current episode, so pages that
     * are not current leave the bar alone. For example, a duration of 90000 and an extraValue of
     * 1500 give max 90000 and progress 1500.
     */
    fun playSeek(vi: VideoInfo, info: InfoBean, duration: Long) {
        if ((duration >= 0) and (info.extraValue >= 0)) {
            if (currentEpisode.episode_id == (vi as Episode).episode_id) {
                mViewBinding.seekbar.max = duration.toInt()
                mViewBinding.seekbar.progress = info.extraValue.toInt()
            }
        }
    }

    /**
     * Shows the paused icon and posts event 0 with false to the current page. The isInitialized
     * guard covers a pause before any episode is set.
     */
    override fun onPause() {
        super.onPause()
        showPaused(true)
        if (this::currentEpisode.isInitialized) EventBus.getDefault().post(PlayChangeEvent(0, currentEpisode.tempPosition.toString(), false))
    }

    /**
     * Sticky, so the last posted state applies as soon as the activity registers. A null event, or
     * show false, shows the controls and restarts the timer; show true hides them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun clearView(event: PlayClearEvent?) {
        if (event != null && event.show) {
            setControlsVisible(false)
        } else {
            setControlsVisible(true)
        }
    }

    /**
     * Acts only on from 2 and only for this series; from 1 is what this activity posts itself. The
     * list and pager are replaced with event.episodes as given, tempPosition included. The pager
     * returns to the old episodeIndex, which is not recomputed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun resetEpisodes(event: ResetSeriesEvent) {
        if (event.from == 2) {
            if (seriesId == event.seriesId) {
                if (episodeList.isNotEmpty()) {
                    episodeList.clear()
                    while (pagerAdapter.data.isNotEmpty()) {
                        pagerAdapter.removeData(0)
                    }
                }
                episodeList.addAll(event.episodes)
                for (e in episodeList) {
                    if (e.resource_url_text.isNotEmpty()) {
                        pagerAdapter.addData(e)
                    }
                }
                mViewBinding.viewPager2.setCurrentItem(episodeIndex, false)
            }
        }
    }

    /**
     * Acts only while this activity is on top. The completion dialog shows when no stored row of
     * the series has a downloadState other than -1, and an empty or null result counts as none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun downFinish(event: DownloadFinishEvent) {
        if (this@MainPlayActivity.isTopActivity()) {
            val video = VideoDataBase.get(AppApplication.instance).videoDao().findBySeriesId(event.seriesID)?.findLast { item -> item.downloadState != -1 }
            if (video == null) {
                commonCompleteDialog.isDownloadMode(true)
                commonCompleteDialog.show()
            }
        }
    }

    /**
     * Unregisters both so neither the pager nor EventBus calls into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewBinding.viewPager2.unregisterOnPageChangeCallback(pageChangeCallback)//注销页面切换监听
        EventBus.getDefault().unregister(this)
    }

    /**
     * Marks by episodeId (the launch episode until a page is selected), and only within the page
     * shown in the set adapter.
     */
    fun updateEpisodeSelection() {
        val current = theaterSelectSetAdapter.data.findLast { it.episode_id == episodeId }
        for (item in theaterSelectSetAdapter.data) {
            // Every flag in the block is cleared first, so at most one item is marked, and none
            // when episodeId is outside the block.
            item.selected = 0
        }
        current?.apply { selected = 1 }
    }

    // 获取字符串的方法
    fun getRandomString(length: Int = 32): String {
        // Returns the current time in milliseconds followed by length characters from a-z and 0-9.
        // Used as tempPosition, a per-load key for one episode's page.
        val str = "abcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
        val buf = StringBuffer()
        for (i in 0 until length) {
            val num = random.nextInt(str.length)
            buf.append(str[num])
        }
        return "" + Calendar.getInstance().timeInMillis + buf
    }

    //倒计时器【定时器为常规版】
    inner class TimerSum : TimerTask() {
        /**
         * Hides the play icon, viewTouch, the side buttons and all panels on the UI thread.
         * ivBack, tvName and seekbar keep their visibility.
         */
        override fun run() {
            runOnUiThread {
                mViewBinding.ivPlay.visibility = View.GONE
                mViewBinding.viewTouch.visibility = View.GONE
                mViewBinding.ivHomeZoom.visibility = View.GONE
                mViewBinding.ivHomeLight.visibility = View.GONE
                mViewBinding.ivHomeSound.visibility = View.GONE
                mViewBinding.ivHomeSpeed.visibility = View.GONE
                mViewBinding.ivHomeSet.visibility = View.GONE
                mViewBinding.llLike.visibility = View.GONE
                mViewBinding.llCollect.visibility = View.GONE
                mViewBinding.ivMine.visibility = View.GONE
                mViewBinding.ivSetting.visibility = View.GONE
                mViewBinding.llLight.visibility = View.GONE
                mViewBinding.llSound.visibility = View.GONE
                mViewBinding.llSpeed.visibility = View.GONE
                mViewBinding.clSet.visibility = View.GONE
                mViewBinding.llSolution.visibility = View.GONE
            }
        }
    }

    inner class ResetTimeTask : TimerTask() {
        /**
         * Timer tasks run on the Timer's own thread, so the hide is posted to the UI thread.
         */
        override fun run() {
            runOnUiThread {
                setControlsVisible(false) // UI线程更新
            }
        }
    }

    //页面切换回调
    class PageChangeHandler(val activity: MainPlayActivity) : ViewPager2.OnPageChangeCallback() {

        /**
         * Records the last scroll state reported by the pager.
         */
        private var mState = ViewPager2.SCROLL_STATE_IDLE //viewPager滚动状态回调

        /**
         * Runs on every scroll frame. Unless a retry is running, each swipe clears the playback
         * retry state.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            //viewPager滚动回调，当前所在位置的偏移位置百分比，和偏移的像素值
            if (activity.isRetrying) return
            activity.resetPlaybackState()
        }

        /**
         * Ignored while isRetrying is set. Out-of-range positions, or an empty list, leave all
         * episode state untouched. ViewPager2 reports the selection while still settling, so the
         * position is used as it comes.
         */
        override fun onPageSelected(position: Int) {
            //viewPager选择回调，切换到选中的位置
            if (activity.isRetrying) return
            if (activity.episodeList.isEmpty() || position !in activity.episodeList.indices) return
            activity.showPaused(false)
            // The position is used directly as an index into episodeList.
            activity.episodeIndex = position
            activity.currentEpisode = activity.episodeList[activity.episodeIndex] //当前播放集数
            activity.episodeId = activity.currentEpisode.episode_id
            // 每页18集
            activity.setPageIndex = activity.episodeIndex / 18
            // Picker block is episodeIndex / 18; for example, episode 20 selects block 1, and both
            // adapters reload that block.
            activity.theaterSetSumAdapter.setNewInstance(activity.mViewModel.getEpisodeSet(activity.setPageIndex, activity.episodeList.size) as MutableList<TheaterSetSumBean>)
            activity.theaterSelectSetAdapter.setNewInstance(activity.mViewModel.getPage(activity.setPageIndex, activity.episodeList) as MutableList<Episode>)
            activity.updateEpisodeSelection() //修改选集显示
            //更新剧名
            activity.mViewBinding.tvName.text = "${activity.seriesName}"
            //更新当前集状态
            activity.updateLikeIcon()
            activity.updateCollectIcon()
            // Tells the newly selected page, by its tempPosition, to take event 0 with true.
            EventBus.getDefault().post(PlayChangeEvent(0, activity.currentEpisode.tempPosition.toString(), true))
        }

        override fun onPageScrollStateChanged(state: Int) {
            //viewPager触摸滚动回调
            mState = state
        }
    }

    /**
     * Stops at the first empty field with a toast, and nothing else is checked before
     * loginOrRegister. The result arrives through mLoginLiveData.
     */
    fun loginByPhone() {
        val phone = loginDialog.etTelText()
        val code = loginDialog.etCodeText()
        if (phone.isEmpty()) {
            toast("输入手机号")
            return
        }
        if (code.isEmpty()) {
            toast("输入验证码")
            return
        }
        loginViewModel.loginOrRegister(phone, code)
    }

    fun sendVerCode() {
        val phone = loginDialog.etTelText()
        if (phone.isEmpty()) {
            toast("输入手机号")
            return
        }

        // 简单的手机号校验（可根据需要调整正则）
        val phoneRegex = "^1[3-9]\\d{9}$"
        // Accepts exactly 11 digits, starting with 1 and then a digit from 3 to 9. A number
        // starting 12, or one of 10 digits, gets the toast and no code request.
        if (phone.matches(Regex(phoneRegex))) {
            loginViewModel.sendVerCode(phone)
        } else {
            toast("输入正确的手机号")
        }
    }
}
