/*
 * Runs a vertical pager of series, each page a PlaySeriesFragment, with an overlay of controls for
 * brightness, volume, speed, resolution, scale, episode picking, like, collect and download. Home
 * pages from MainViewModel are appended to seriesList and the pager. Most control changes reach
 * the playing fragment as PlayChangeEvent posts, keyed by the current series' tempPosition.
 * Purchases go from buy options to an orientation-specific dialog, then to an order whose payType
 * picks either a confirm dialog or an Alipay PayTask, whose result comes back through payHandler.
 * The list and current series survive recreation as JSON in the application-scoped view model and
 * are restored before super.onCreate. The overlay hides itself 3 s after the last touch through
 * resetTimer.
 */
package com.jalvano.app.ui.main

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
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
import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.Series
import com.jalvano.app.event.ClearEvent
import com.jalvano.app.event.DownloadFinishEvent
import com.jalvano.app.event.FollowEvent
import com.jalvano.app.event.LikeEvent
import com.jalvano.app.event.PlayChangeEvent
import com.jalvano.app.event.ResetSeriesEvent
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.service.DownloadService
import com.jalvano.app.ui.main.fragment.PlaySeriesFragment
import com.jalvano.app.ui.main.fragment.VideoInfo
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.settings.SettingsActivity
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
import com.smart.adapter.interf.OnLoadMoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.Calendar
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlin.text.Regex

class MainActivity : AppActivity<ActivityPlayBinding, MainViewModel>() {

    /**
     * The series treated as current: its tempPosition keys every PlayChangeEvent, and the episode
     * picker, like, collect and download actions read it. It is set on a fresh first page,
     * restored in onCreate, or set elsewhere.
     */
    var indexSeries: Series? = null

    /**
     * Comes from the Application object, so it outlives this activity; onSaveInstanceState and
     * onCreate use it to pass the series JSON across recreation.
     */
    private val appViewModel by lazy {
        (application as AppApplication).appViewModel
    }
    val buyTheaterViewModel: BuyTheaterViewModel by viewModels()
    private val theaterDetailsViewModel: TheaterDetailsViewModel by viewModels()

    /**
     * Created on first use in initView and bound to viewPager2; setInfinite(false) and
     * setAutoLoop(false) keep it linear, and PlaySeriesFragment is registered under key 0 for
     * every item.
     */
    private val pagerAdapter by lazy {
        SmartViewPager2Adapter.Builder<VideoInfo>(this)
            .setOffscreenPageLimit(2)
            .setPreLoadLimit(1)
            .setVertical(true)
            .setInfinite(false)
            .setAutoLoop(false)
            .addFragment(0, PlaySeriesFragment::class.java)
            .build(mViewBinding.viewPager2)
    }

    /**
     * Landscape purchase dialog, filled by the buy-options observer; its callback receives this
     * activity.
     */
    val buyTheaterDialog by lazy(LazyThreadSafetyMode.NONE) {
        BuyTheaterDialog.Builder(context)
            .setCallback(BuyRequestCallback(this))
    }
    /**
     * Portrait purchase dialog, also used when the orientation is neither portrait nor landscape.
     */
    private val buyPortraitDialog by lazy(LazyThreadSafetyMode.NONE) {
        BuyTheaterPortraitDialog.Builder(context)
            .setCallback(PortraitBuyRequestCallback(this))
    }
    /**
     * Shown for the payType branches that store orderSn; its own callback does nothing, and the
     * show and dismiss listeners receive this activity.
     */
    private val confirmBuyDialog by lazy(LazyThreadSafetyMode.NONE) {
        ConfirmBuyDialog.Builder(context)
            .setCallback { }
            .addOnShowListener(ConfirmBuyDialogShowListener(this))
            .addOnDismissListener(ConfirmBuyDialogDismissListener(this))
    }

    /**
     * Top row of the episode panel: one entry per page range; selecting one refills setAdapter.
     */
    private val setSumAdapter by lazy(LazyThreadSafetyMode.NONE) { TheaterSetSumAdapter() }
    /**
     * Six-column grid with the episodes of the page chosen in setSumAdapter.
     */
    private val setAdapter by lazy(LazyThreadSafetyMode.NONE) { TheaterSelectSetAdapter() }

    val loginViewModel by viewModels<LoginViewModel>()

    /**
     * Shared by every action that needs login; doLogin and sendVerCode read the phone and code
     * typed into it.
     */
    private val loginDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoginDialog.Builder(context, OptionSelectCallback(this))
    }
    /**
     * Reused for two outcomes: isDownloadMode(false) after a payment and isDownloadMode(true) when
     * a series finishes downloading.
     */
    private val completeDialog by lazy(LazyThreadSafetyMode.NONE) {
        CommonCompleteDialog.Builder(context)
            .setCallback(SettingsNavCallback(this))
    }
    private val downloadDialog by lazy(LazyThreadSafetyMode.NONE) {
        DownloadTheaterDialog.Builder(context, DownloadListCallback(this))
    }
    /**
     * Shown by applySolution and hidden only through dismissDialog.
     */
    private val tipDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipCompleteDialog.Builder(context)
    }

    /**
     * Auto-hide timer for the overlay; replaced on each touch-down and on resume, and cancelled in
     * onStop.
     */
    var resetTimer: Timer? = null
    var timer: Timer? = null // 支付结果轮询
    private var downX = 0f // 手指按下时的X坐标
    private var downY = 0f // 手指按下时的Y坐标
    private var upX = 0f // 手指抬起时的X坐标
    private var upY = 0f // 手指抬起时的Y坐标
    /**
     * Set only when a touch-down lands inside viewTouch's vertical band and no panel was closed;
     * cleared on every ACTION_UP.
     */
    private var isSwiping = false // 是否正在滑动的标志


    /**
     * wasLoggedIn is captured before any observer runs, so the login observer and onResume compare
     * against the state at start.
     */
    override fun initData() {
        wasLoggedIn = UserInfoUtils.isLogin()

        // 观察剧集详情数据
        theaterDetailsViewModel.mSeriesInfoLiveData.observe(this) { data ->
            val entity = indexSeries!!.episode_list.findLast { it.selected == 1 }
            // The fresh list replaces episode_list, so the episode marked selected in the old list
            // gets selected = 1 in the new one first; without this the picker would lose its
            // highlight after a purchase refresh.
            if (entity != null) {
                data.episodeList.findLast { it.episode_id == entity.episode_id }?.selected = 1
            }
            indexSeries!!.episode_list = data.episodeList
            // Sends the whole series so the fragment with this tempPosition picks up the refreshed
            // episode list.
            EventBus.getDefault().post(PlayChangeEvent(10, indexSeries!!.tempPosition.toString(), indexSeries!!))
        }

        // 观察购买选项数据
        buyTheaterViewModel.mBuyOptionsLiveData.observe(this) { optionsList ->
            when (resources.configuration.orientation) {
                // The dialog is chosen by the orientation at the moment the options arrive;
                // onConfigurationChanged dismisses both, so a rotation cannot leave the wrong one
                // open.
                Configuration.ORIENTATION_PORTRAIT -> {
                    buyPortraitDialog.setData(optionsList)
                    buyPortraitDialog.show()
                }

                Configuration.ORIENTATION_LANDSCAPE -> {
                    buyTheaterDialog.setData(optionsList)
                    buyTheaterDialog.show()
                }

                else -> {
                    buyPortraitDialog.setData(optionsList)
                    buyPortraitDialog.show()
                }
            }
        }

        // 观察购买剧场数据
        buyTheaterViewModel.mBuyTheaterLiveData.observe(this) { data ->
            when (payType) {
                // Keeps order_sn and shows the confirm dialog with the WeChat code_url; goodsName
                // and goodsPrice are lateinit and must already be set.
                104 -> {
                    orderSn = data.order_sn
                    confirmBuyDialog.setData(goodsName, goodsPrice, data.wechatpay.code_url, 104)
                    confirmBuyDialog.show()
                }

                // payV2 blocks until the Alipay flow ends, so it runs on its own thread; its
                // result map goes back to the main thread as message 1001 for payHandler. No
                // orderSn is stored on this path.
                204 -> {
                    val orderInfo = data.alipay.order_str
                    Thread {
                        val result = PayTask(this).payV2(orderInfo, true)
                        val msg = Message().apply {
                            what = 1001
                            obj = result
                        }
                        payHandler.sendMessage(msg)
                    }.start()
                }

                // Same as the 104 branch, but the confirm dialog gets alipay.unified_pay_url and
                // type 301.
                301 -> {
                    orderSn = data.order_sn
                    confirmBuyDialog.setData(goodsName, goodsPrice, data.alipay.unified_pay_url, 301)
                    confirmBuyDialog.show()
                }
            }
        }

        // 观察支付结果数据
        buyTheaterViewModel.mPayResultLiveData.observe(this) { data ->
            if (data.info != null && data.info.order_status == 301) {
                // With order_status 301 every purchase dialog closes, the completion dialog opens
                // in purchase mode, the episode panel hides, and the series is fetched again so
                // the observer above merges the new episode list.
                confirmBuyDialog.dismiss()
                if (buyTheaterDialog.isShowing) buyTheaterDialog.dismiss()
                if (buyPortraitDialog.isShowing) buyPortraitDialog.dismiss()
                completeDialog.isDownloadMode(false)
                completeDialog.show()
                mViewBinding.clSet.visibility = View.GONE
                theaterDetailsViewModel.getSeriesInfo(indexSeries!!.seriesId.toString())
            }
        }

        //错误信息
        mViewModel.errorMsg.observe(this) { msg ->
            toast(msg)
        }

        // Local like and collect state flips only after the server call reports success, not on
        // the click itself.
        mViewModel.likeSuccess.observe(this) { toggleLike() }
        mViewModel.collectSuccess.observe(this) { toggleCollect() }

        // Each home page is merged here; the guard skips a page whose series are all already
        // present, which is what a recreated activity gets from the kept view model.
        mViewModel.mHomeLiveData.observe(this) {
            // A recreated activity gets the last page again from the kept view model; the restored
            // list already holds it.
            if (seriesList.isNotEmpty() && it.series_list.all { s -> seriesList.any { l -> l.seriesId == s.seriesId } }) return@observe

            // The last-viewed series is removed from every page, not just the first one, so it
            // appears only once: at the front. The break stops the loop right after remove, so the
            // list is not iterated after being changed. Example: last_view 7 and page [5, 7, 9]
            // gives [5, 9].
            if (it.last_view.seriesId > 0) {
                for (series in it.series_list) {
                    when (series.seriesId) {
                        it.last_view.seriesId -> {
                            it.series_list.remove(series)
                            break
                        }
                    }
                }
            }

            // getHomeList is always called with pageIndex++, so pageIndex is 2 just after page 1
            // was requested; this is true only for the first page after seriesList was cleared.
            val firstLoad = seriesList.isEmpty() && pageIndex == 2;
            // Item count before appending: on a reload these are the stale pages that sit ahead of
            // the new ones.
            val oldSize: Int = pagerAdapter.itemCount

            // Only an empty list gets last_view at the front. Continuing the example, the first
            // page becomes [7, 5, 9].
            if (seriesList.isEmpty()&&it.last_view.seriesId > 0) {
                it.series_list.add(0, it.last_view)
            }
            for (series in it.series_list) {
                // Each series gets a new unique key, so a series seen twice still maps to its own
                // fragment and events.
                series.tempPosition = getRandomString()
                seriesList.add(series)
                pagerAdapter.addData(series)
            }
            // Tells the adapter this page is loaded, so its load-more listener can request the
            // next page.
            pagerAdapter.finishLoadMore()
            // The new items were appended after the old ones, so removing index 0 oldSize times
            // drops exactly the stale ones. Example: 3 old plus 5 new is 8 items, and 3 removals
            // leave the 5 new.
            if (firstLoad && oldSize > 0) {
                repeat(oldSize) {
                    pagerAdapter.removeData(0)
                }
                // After a reload the current series is reset to the first new one, matching the
                // pager's first page.
                indexSeries = seriesList[0]
                val firstEpisode = indexSeries!!.episode_list[0]

                // 更新当前显示的标题
                mViewBinding.tvName.text = "${indexSeries!!.seriesName} "
            }
        }

        //登录
        loginViewModel.mLoginLiveData.observe(this) {
            // Every login result resumes the play icon state; the reload below runs only on the
            // change from logged out to logged in.
            showPaused(false)
            // Setting wasLoggedIn here means onResume sees no change afterwards and does not
            // reload a second time.
            if (!wasLoggedIn) {
                wasLoggedIn = true
                toast("登录成功")
                loginDialog.dismiss()
                // Pauses the current fragment before the list is cleared and page 1 requested
                // again, so pageIndex ends at 2 and the observer above treats the result as a
                // first load.
                EventBus.getDefault().post(PlayChangeEvent(0, indexSeries!!.tempPosition.toString(), false))
                pageIndex = 1
                seriesList.clear()
                mViewModel.getHomeList(pageIndex++)
            }

        }
        // Starts the resend countdown only once the server has confirmed the code was sent.
        loginViewModel.mVerCodeLiveData.observe(this) { loginDialog.startCount() }
        loginViewModel.mVerCodeFailLiveData.observe(this) { toast(it.message) }

        // 下载逻辑
        mViewModel.downloadBean.observe(this) {
            // Every branch skips episodes whose episode_id is already in the download table, so
            // repeated taps never queue an episode twice. Series name and cover come from
            // indexSeries, not from the item.
            val downloadDao = VideoDataBase.get(AppApplication.instance).videoDao()
            // 0 全部下载
            // 1 下载试看集数
            // 2 下载更新集数
            when (it.state) {
                // Queues each episode that has allow_download 1 or a non-empty resource_url.
                0 -> {
                    for (item in it.list) {
                        if (item.allow_download == 1 || item.resource_url.isNotEmpty()) {
                            if (downloadDao.findByEpisodeId(item.episode_id) == null) {
                                downloadDao.insertVideo(Video(item.series_id, indexSeries!!.seriesName, item.episode_id, indexSeries!!.coverText, 0, item.resource_url))
                            }
                        }
                    }
                }

                // Queues only episodes with allow_download 1.
                1 -> {
                    for (item in it.list) {
                        if (item.allow_download == 1 && downloadDao.findByEpisodeId(item.episode_id) == null) {
                            downloadDao.insertVideo(Video(item.series_id, indexSeries!!.seriesName, item.episode_id, indexSeries!!.coverText, 0, item.resource_url))
                        }
                    }
                }

                // Queues only the last episode with allow_download 1; nothing happens if there is
                // none.
                2 -> {
                    val episode = it.list.findLast { it.allow_download == 1 }
                    if (episode != null && downloadDao.findByEpisodeId(episode.episode_id) == null) {
                        downloadDao.insertVideo(Video(episode.series_id, indexSeries!!.seriesName, episode.episode_id, indexSeries!!.coverText, 0, episode.resource_url))
                    }
                }
            }
            // The toast and the service start run even when every episode was already queued.
            toast("已添加下载队列")
            DownloadService.ensureRunning()

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // Paired with unregister in onDestroy. Every handler below is sticky, so the last event of
        // each type is delivered right here on registration.
        EventBus.getDefault().register(this)

        mViewBinding.tv1080P.visibility = View.VISIBLE

        // 集数展示面板
        with(mViewBinding) {
            rvSumList.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            rvSumList.adapter = setSumAdapter
            // Picking a range stores it in tempPage, so reopening the panel shows the same page.
            setSumAdapter.onItemSelectedListener = { _, index ->
                indexSeries!!.tempPage = index
                setAdapter.setList(mViewModel.getPage(indexSeries!!.tempPage, indexSeries!!.episode_list))
            }

            rvSetList.setLayoutManager(GridLayoutManager(context, 6, RecyclerView.VERTICAL, false))
            rvSetList.adapter = setAdapter
            // An episode with resource_type 2 and an empty resource_url needs buying (after
            // login). Any other episode opens MainPlayActivity with the series as JSON and closes
            // the panel.
            setAdapter.setOnItemClickListener { adapter, view, position ->
                val entity = adapter.data[position] as Episode
                when {
                    entity.resource_type == 2 && entity.resource_url.isEmpty() -> {
                        if (UserInfoUtils.isLogin()) buyTheaterViewModel.getBuyOptions(entity.episode_id) else loginDialog.show()
                    }

                    else -> {
                        MainPlayActivity.toThis(this@MainActivity, GsonUtils.beanToJson(indexSeries!!), entity.episode_id)
                        mViewBinding.clSet.visibility = View.GONE
                    }
                }
            }
            // onClick has an empty branch for llLight, llSound and viewSeek; registering them only
            // makes them clickable, and their touch listeners below do the work.
            setOnClickListener(
                ivMine, ivSetting,
                ivHomeZoom, ivHomeLight, ivHomeSound, ivHomeSpeed, ivHomeSet,
                ivLight, ivSound, ivSpeed, ivSet,
                tv75, tv100, tv125, tv150, tv175, tv200,
                tvDownloadTheater,
                llLike, llCollect, llSound, llLight,
                viewSeek, llSolution, tv1080P, tv720P, tv480P, ivHomeSolution
            )
            // The swipe guide overlay stays until a left swipe in dispatchTouchEvent stores
            // PLAYER_LEADER as false.
            if (XKeyValue.getBoolean(PlayerConst.PLAYER_LEADER, true)) {
                viewTouch.visibility = View.VISIBLE
            }

            // The like animation view is made visible by toggleLike and hides itself once it ends.
            avLike.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    avLike.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // Same self-hiding behaviour for the collect animation started by toggleCollect.
            avCollect.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    avCollect.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

        }

        // Lets the whole sound panel drive the vertical bar. A touch within 500 px horizontally of
        // the bar is resent with x at the bar's centre and y made relative to its top, clamped to
        // the bar. Example: top 100, height 400: a touch at y 50 gives 0 and one at y 600 gives
        // 400. Returning false leaves the panel's own handling untouched.
        mViewBinding.llSound.setOnTouchListener { view, event ->
            val outRect = Rect()
            mViewBinding.sbSound.getHitRect(outRect)
            if (event.x >= outRect.left - 500 && event.x <= outRect.right + 500) {
                val x = outRect.left + outRect.width() / 2
                var y: Float = event.y - outRect.top
                if (y < 0) {
                    y = 0f
                } else if (y > outRect.height()) {
                    y = outRect.height().toFloat()
                }
                val ev2 = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x.toFloat(), y, event.metaState)
                mViewBinding.sbSound.onTouchEvent(ev2)
            }
            false
        }
        // Same forwarding for the brightness panel and sbLight.
        mViewBinding.llLight.setOnTouchListener { view, event ->
            val outRect = Rect()
            mViewBinding.sbLight.getHitRect(outRect)
            if (event.x >= outRect.left - 500 && event.x <= outRect.right + 500) {
                val x = outRect.left + outRect.width() / 2
                var y: Float = event.y - outRect.top
                if (y < 0) {
                    y = 0f
                } else if (y > outRect.height()) {
                    y = outRect.height().toFloat()
                }
                val ev2 = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x.toFloat(), y, event.metaState)
                mViewBinding.sbLight.onTouchEvent(ev2)
            }
            false
        }
        // Horizontal version for the progress bar: any touch within 1000 px above or below it is
        // resent with y at the bar's centre and x clamped to 0..width.
        mViewBinding.viewSeek.setOnTouchListener { view, event ->
            val outRect = Rect()
            mViewBinding.seekbar.getHitRect(outRect)
            if (event.y >= outRect.top - 1000 && event.y <= outRect.bottom + 1000) {
                val y: Int = outRect.top + outRect.height() / 2
                var x = event.x
                if (x < 0) {
                    x = 0f
                } else if (x > outRect.width()) {
                    x = outRect.width().toFloat()
                }
                val ev2 = MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y.toFloat(), event.metaState)
                mViewBinding.seekbar.onTouchEvent(ev2)
            }
            false
        }

        // 初始化Seek Light Player Settings
        mViewBinding.sbLight.setOnSeekBarChangeListener(object : VerticalSeekBar.OnSeekBarChangeListener {
            // Maps progress onto the 0..1 window brightness by dividing by 255, e.g. 128 gives
            // about 0.50; only this window changes, not the system setting.
            override fun onProgressChanged(seekBar: VerticalSeekBar?, progress: Int, fromUser: Boolean) {
                var layoutParams: WindowManager.LayoutParams = getWindow().getAttributes()
                layoutParams.screenBrightness = progress / 255.0f
                getWindow().setAttributes(layoutParams)
            }

            override fun onStartTrackingTouch(seekBar: VerticalSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: VerticalSeekBar?) {
            }

        })
        mViewBinding.sbSound.setOnSeekBarChangeListener(object : VerticalSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: VerticalSeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0..100 becomes a 0..1 volume, e.g. 35 gives 0.35, and the playing
                // fragment gets it through the event.
                volume = progress / 100.0f
                syncSoundProgress()
                EventBus.getDefault().post(PlayChangeEvent(3, indexSeries!!.tempPosition.toString(), volume))
            }

            override fun onStartTrackingTouch(seekBar: VerticalSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: VerticalSeekBar?) {
            }

        })
        mViewBinding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Seeking is sent only on release, with the bar's progress in the same unit as the
            // duration playSeek set as max.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (indexSeries != null) {
                    EventBus.getDefault().post(PlayChangeEvent(-1, indexSeries!!.tempPosition.toString(), seekBar.getProgress().toLong()))
                }
            }

        })

        // A restored list goes back into the pager first, at the restored series.
        seriesList.forEach { pagerAdapter.addData(it) }
        // Each load-more requests pageIndex and then advances it, so pages are requested 1, 2, 3
        // in order.
        pagerAdapter.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(adapter: SmartViewPager2Adapter<*>) {
                mViewModel.getHomeList(pageIndex++)
            }
        })
        // Paired with unregister in onDestroy.
        mViewBinding.viewPager2.registerOnPageChangeCallback(pageChangeCallback)
        mViewBinding.viewPager2.setAdapter(pagerAdapter)
        // After a restore the pager jumps without animation to the restored current series, found
        // by its tempPosition.
        indexSeries?.let { mViewBinding.viewPager2.setCurrentItem(seriesList.indexOfFirst { s -> s.tempPosition == it.tempPosition }, false) }

        // The zoom icon, brightness bar and volume bar start from the stored scale, the system
        // brightness and the in-memory volume.
        changeIvScale()

        syncBrightness()

        syncSoundProgress()
    }

    /**
     * 切换暂停继续
     */
    fun showPaused(isPaused: Boolean) {
        // Shows the play icon while paused; onPause and onResume call this alongside their pause
        // and resume events.
        if (isPaused) {
            mViewBinding.ivPlay.visibility = View.VISIBLE
        } else {
            mViewBinding.ivPlay.visibility = View.GONE
        }
    }

    /**
     * 支付相关状态
     */
    var payType = 0
    /**
     * goodsName, goodsPrice and orderSn are lateinit: the 104 and 301 payment branches read
     * goodsName and goodsPrice and write orderSn.
     */
    lateinit var goodsName: String
    lateinit var goodsPrice: String
    lateinit var orderSn: String
    var pendingOptionId = ""
    var pendingPrice = ""
    /**
     * Bound to the looper of the thread creating the activity, so the Alipay result from the
     * worker thread is handled on the UI thread.
     */
    private val payHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 1001 from the Alipay thread is handled; anything else is ignored.
            if (msg.what == 1001) {
                val result = msg.obj as Map<String, String>
                // "9000" runs the same success steps as the pay-result observer except closing the
                // confirm dialog, which this path never opened; "4001" and "6001" toast, and any
                // other status is ignored.
                when (result["resultStatus"]) {
                    "9000" -> {
                        if (buyTheaterDialog.isShowing) buyTheaterDialog.dismiss()
                        if (buyPortraitDialog.isShowing) buyPortraitDialog.dismiss()
                        completeDialog.isDownloadMode(false)
                        completeDialog.show()
                        mViewBinding.clSet.visibility = View.GONE
                        theaterDetailsViewModel.getSeriesInfo(indexSeries!!.seriesId.toString())
                    }

                    "4001" -> toast("请安装支付宝")
                    "6001" -> toast("取消支付")
                    else -> {
                    }
                }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun refreshLike() {
        // Logged-out users and series with no episodes always see the unliked icon; otherwise the
        // icon follows getSelected().like.
        if (UserInfoUtils.isLogin()) {
            if (indexSeries!!.episode_list.isEmpty()) {
                mViewBinding.ivLike.setImageResource(R.drawable.icon_home_like)
                return
            }
            val selected = getSelected()
            if (selected.like == 0) {
                mViewBinding.ivLike.setImageResource(R.drawable.icon_home_like)
            } else {
                mViewBinding.ivLike.setImageResource(R.drawable.icon_home_liked)
            }
        } else {

            mViewBinding.ivLike.setImageResource(R.drawable.icon_home_like)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun refreshCollect() {
        // The empty-list check comes first because getSelected reads element 0 when no episode
        // matches viewEpisodeId.
        if (indexSeries!!.episode_list.isEmpty()) {
            mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_follow)
            return
        }
        if (UserInfoUtils.isLogin()) {
            if (getSelected().collect == 0) {
                mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_follow)
            } else {
                mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_followed)
            }
        } else {
            mViewBinding.ivCollect.setImageResource(R.drawable.icon_home_follow)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun changeIvScale() {
        // With no stored value the default is aspect fit, so the first tap on the zoom button
        // switches to fill.
        if (XKeyValue.getString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT) == PlayerConst.SCALE_ASPECT_FIT) {
            mViewBinding.ivHomeZoom.setImageResource(R.drawable.icon_home_zoom_out)
        } else {
            mViewBinding.ivHomeZoom.setImageResource(R.drawable.icon_home_zoom)
        }
    }

    fun doLogin() {
        // Checks only that phone and code are non-empty; the phone format is checked in
        // sendVerCode.
        val phone = loginDialog.etTelText()
        val code = loginDialog.etCodeText()
        if (phone.isEmpty()) {
            toast("输入手机号")
            return
        } else if (code.isEmpty()) {
            toast("输入验证码")
            return
        } else loginViewModel.loginOrRegister(phone, code)
    }

    fun sendVerCode() {
        val phone = loginDialog.etTelText()
        if (phone.isEmpty()) {
            toast("输入手机号")
            return
        }
        // Accepts exactly 11 digits with 1 first and 3 to 9 second.
        if (!Regex("^1[3-9]\\d{9}$").matches(phone)) {
            toast("输入正确的手机号")
            return
        }
        loginViewModel.sendVerCode(phone)
    }

    fun toggleLike() {
        // A like of 0 becomes 1 with the animation; any other value becomes 0. It runs only after
        // the server reported success.
        val selected = getSelected()
        val liked = selected.like
        var type = 0
        if (liked == 0) {
            mViewBinding.avLike.visibility = View.VISIBLE
            mViewBinding.avLike.playAnimation()
            type = 1
        }
        selected.like = type
        refreshLike()
    }

    fun toggleCollect() {
        // Collecting applies to the whole series: every episode gets the same collect value,
        // matching how followChange applies events.
        val collect = getSelected().collect
        var type = 0
        if (collect == 0) {
            mViewBinding.avCollect.visibility = View.VISIBLE
            mViewBinding.avCollect.playAnimation()
            type = 1
        }
        indexSeries!!.episode_list.forEach { it.collect = type }
        refreshCollect()
    }

    /**
     * 32 characters drawn from the 36-character alphabet, prefixed with the current milliseconds,
     * so the default key is the digit count of the time plus 32 characters long.
     */
    fun getRandomString(length: Int = 32): String {
        val random = Random()
        val sb = StringBuffer()
        val str = "abcdefghijklmnopqrstuvwxyz0123456789"
        for (i in 0 until length) {
            val number = random.nextInt(36)
            sb.append(str[number])
        }
        return Calendar.getInstance().timeInMillis.toString() + sb
    }

    /**
     * 播放下一集
     */
    fun playNext(position: Int) {
        // position is the index of the current episode; nothing happens when it is already the
        // last one.
        if (indexSeries == null) {
            toast("数据加载中，请稍后再试")
            return
        }
        if (position + 1 < indexSeries!!.episode_list.size) {
            val entity = indexSeries!!.episode_list[position + 1]
            // An empty resource_url_text marks the next episode as locked: buy options (or login)
            // are requested and the selection does not move.
            if (entity.resource_url_text.length <= 0) {
                if (UserInfoUtils.isLogin()) {
                    buyTheaterViewModel.getBuyOptions(entity.episode_id)
                } else {
                    loginDialog.show()
                }
                return
            }
            // The selected flag moves one step forward before the event, so the fragment and the
            // picker agree on the current episode.
            indexSeries!!.episode_list[position].selected = 0
            indexSeries!!.episode_list[position + 1].selected = 1
            EventBus.getDefault().post(PlayChangeEvent(11, indexSeries!!.tempPosition.toString(), indexSeries!!))
            mViewBinding.tvName.text = "${indexSeries!!.seriesName} "
        }
    }

    private fun getSelected(): Episode {
        // Takes the last episode matching viewEpisodeId and falls back to the first episode, so it
        // needs a non-empty list.
        return indexSeries!!.episode_list.findLast { it.episode_id == indexSeries!!.viewEpisodeId } ?: indexSeries!!.episode_list[0]
    }

    var speed = 1.0f // 默认倍速
    var volume = 1.0f // 默认音量

    /**
     * 切换倍速
     */
    fun applySpeed(rate: Float) {
        // The chosen rate is kept in speed; the button whose value equals it exactly is
        // highlighted. Each button passes one of the array values, so exactly one is lit.
        speed = rate
        // 创建一个颜色数组，用于存储不同状态下的颜色
        val res = resources
        val colorArray = intArrayOf(
            res.getColor(R.color.main_speed_check),      // 选中时的文字颜色
            res.getColor(R.color.main_speed_check_bg),   // 选中时的背景色
            res.getColor(R.color.main_speed_uncheck),    // 未选中时的文字颜色
            res.getColor(R.color.transparent)            // 未选中时的背景色（透明色）
        )

        // 定义一个存储视图的数组
        val views = arrayOf(mViewBinding.tv75, mViewBinding.tv100, mViewBinding.tv125, mViewBinding.tv150, mViewBinding.tv175, mViewBinding.tv200)

        // 定义一个存储速度的数组
        val speedArray = floatArrayOf(0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

        // 遍历视图数组，设置每个视图的颜色
        for (i in views.indices) {
            val isSelected = speed == speedArray[i]
            val textColor = if (isSelected) colorArray[0] else colorArray[2]
            val bgColor = if (isSelected) colorArray[1] else colorArray[3]
            views[i].setTextColor(textColor)
            views[i].helper.backgroundColorNormal = bgColor
        }
        EventBus.getDefault().post(PlayChangeEvent(2, indexSeries!!.tempPosition.toString(), speed))

    }

    var mSolutionType = 1

    fun applySolution(type: Int) {
        // Types 1, 2 and 3 highlight 480P, 720P and 1080P; any other type keeps the stored value
        // but leaves the colours alone.
        mSolutionType = type
        // 创建一个颜色数组，用于存储不同状态下的颜色
        val res = resources
        val colorArray = intArrayOf(
            res.getColor(R.color.main_speed_check),      // 选中时的文字颜色
            res.getColor(R.color.main_speed_check_bg),   // 选中时的背景色
            res.getColor(R.color.main_speed_uncheck),    // 未选中时的文字颜色
            res.getColor(R.color.transparent)            // 未选中时的背景色（透明色）
        )

        when (type) {
            1 -> {
                mViewBinding.tv480P.setTextColor(colorArray[0])
                mViewBinding.tv480P.helper.backgroundColorNormal = colorArray[1]
                mViewBinding.tv720P.setTextColor(colorArray[2])
                mViewBinding.tv720P.helper.backgroundColorNormal = colorArray[3]
                mViewBinding.tv1080P.setTextColor(colorArray[2])
                mViewBinding.tv1080P.helper.backgroundColorNormal = colorArray[3]
            }

            2 -> {
                mViewBinding.tv720P.setTextColor(colorArray[0])
                mViewBinding.tv720P.helper.backgroundColorNormal = colorArray[1]
                mViewBinding.tv480P.setTextColor(colorArray[2])
                mViewBinding.tv480P.helper.backgroundColorNormal = colorArray[3]
                mViewBinding.tv1080P.setTextColor(colorArray[2])
                mViewBinding.tv1080P.helper.backgroundColorNormal = colorArray[3]
            }

            3 -> {
                mViewBinding.tv1080P.setTextColor(colorArray[0])
                mViewBinding.tv1080P.helper.backgroundColorNormal = colorArray[1]
                mViewBinding.tv480P.setTextColor(colorArray[2])
                mViewBinding.tv480P.helper.backgroundColorNormal = colorArray[3]
                mViewBinding.tv720P.setTextColor(colorArray[2])
                mViewBinding.tv720P.helper.backgroundColorNormal = colorArray[3]
            }
        }
        // The tip dialog opens on every change; the event goes out only once a current series
        // exists.
        showDialog()
        if (indexSeries != null) {
            EventBus.getDefault().post(PlayChangeEvent(13, indexSeries!!.tempPosition.toString(), mSolutionType))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // Any touch-down shows the overlay and restarts the hide timer. If light, sound, speed
            // or the episode panel is open and the touch falls outside it, the first such panel in
            // that order closes and the event is consumed, so no child sees it.
            MotionEvent.ACTION_DOWN -> {
                setControlsVisible(true)
                downX = ev.rawX
                downY = ev.rawY
                if (mViewBinding.llLight.visibility == View.VISIBLE &&
                    !(downX > mViewBinding.llLight.getX() && downX < mViewBinding.llLight.getX() + mViewBinding.llLight.width
                            && downY > mViewBinding.llLight.y && downY < mViewBinding.llLight.y + mViewBinding.llLight.height)
                ) {
                    mViewBinding.llLight.visibility = View.GONE
                    return true
                } else {
                    if (mViewBinding.llSound.visibility == View.VISIBLE &&
                        !(downX > mViewBinding.llSound.getX() && downX < mViewBinding.llSound.getX() + mViewBinding.llSound.width
                                && downY > mViewBinding.llSound.y && downY < mViewBinding.llSound.y + mViewBinding.llSound.height)
                    ) {
                        mViewBinding.llSound.visibility = View.GONE
                        return true
                    } else {
                        if (mViewBinding.llSpeed.visibility == View.VISIBLE &&
                            !(downX > mViewBinding.llSpeed.getX() && downX < mViewBinding.llSpeed.getX() + mViewBinding.llSpeed.width
                                    && downY > mViewBinding.llSpeed.y && downY < mViewBinding.llSpeed.y + mViewBinding.llSpeed.height)
                        ) {
                            mViewBinding.llSpeed.visibility = View.GONE
                            return true
                        } else {
                            if (mViewBinding.clSet.visibility == View.VISIBLE &&
                                !(downX > mViewBinding.clSet.getX() && downX < mViewBinding.clSet.getX() + mViewBinding.clSet.width
                                        && downY > mViewBinding.clSet.y && downY < mViewBinding.clSet.y + mViewBinding.clSet.height)
                            ) {
                                mViewBinding.clSet.visibility = View.GONE
                                return true
                            } else {
                                // Only a touch starting inside viewTouch's vertical band can count
                                // as the guide swipe.
                                if (downY > mViewBinding.viewTouch.y && downY < mViewBinding.viewTouch.y + mViewBinding.viewTouch.height) {
                                    isSwiping = true
                                }
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {

            }

            MotionEvent.ACTION_UP -> {
                upX = ev.rawX
                upY = ev.rawY
                val deltaX = upX - downX
                val deltaY = upY - downY
                // 判断是否是向左滑动，且Y轴基本没有变化
                if (isSwiping && deltaX < -50 && Math.abs(deltaY) < 200) { // -50是滑动的最小距离
                    // 调用跳转方法
                    XKeyValue.putBoolean(PlayerConst.PLAYER_LEADER, false)
                    mViewBinding.viewTouch.visibility = View.INVISIBLE
                    startActivity(TheaterActivity::class.java)
                }
                isSwiping = false
            }


        }
        // Events not consumed above always reach the views, including the ACTION_UP that opened
        // the theater screen.
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(view: View) {
        // 点击事件
        when (view) {
            mViewBinding.ivMine -> {
                if (UserInfoUtils.isLogin()) {
                    startActivity(MineActivity::class.java)
                } else loginDialog.show()
            }

            mViewBinding.ivSetting -> {
                startActivity(SettingsActivity::class.java)
            }

            mViewBinding.llLike -> {
                // Like and collect go to the server first; the icons change only through the
                // success observers in initData.
                if (UserInfoUtils.isLogin()) mViewModel.likeLog(getSelected().episode_id)
                else loginDialog.show()
            }

            mViewBinding.llCollect -> {
                if (UserInfoUtils.isLogin()) mViewModel.collectLog(getSelected().episode_id)
                else loginDialog.show()
            }

            mViewBinding.ivHomeZoom -> {

                // The stored scale flips between fit and fill, the fragment gets the new mode, and
                // changeIvScale updates the icon to match.
                if (XKeyValue.getString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT) == PlayerConst.SCALE_ASPECT_FIT) {
                    XKeyValue.putString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FILL)
                    EventBus.getDefault().post(
                        PlayChangeEvent(
                            1, indexSeries!!.tempPosition.toString(),
                            IPlayer.ScaleMode.SCALE_ASPECT_FILL
                        )
                    )
                } else {
                    XKeyValue.putString(PlayerConst.PLAYER_SCALE, PlayerConst.SCALE_ASPECT_FIT)
                    EventBus.getDefault().post(
                        PlayChangeEvent(
                            1, indexSeries!!.tempPosition.toString(),
                            IPlayer.ScaleMode.SCALE_ASPECT_FIT
                        )
                    )
                }
                changeIvScale()
            }

            mViewBinding.ivHomeLight -> mViewBinding.llLight.visibility = View.VISIBLE
            mViewBinding.ivLight -> mViewBinding.llLight.visibility = View.GONE
            mViewBinding.ivHomeSound -> mViewBinding.llSound.visibility = View.VISIBLE
            mViewBinding.ivSound -> mViewBinding.llSound.visibility = View.GONE
            mViewBinding.llLight, mViewBinding.llSound, mViewBinding.viewSeek -> {
            }

            mViewBinding.ivHomeSpeed -> mViewBinding.llSpeed.visibility = View.VISIBLE
            mViewBinding.ivSpeed -> mViewBinding.llSpeed.visibility = View.GONE
            mViewBinding.ivHomeSet -> {
                if (indexSeries == null) {
                    toast("数据加载中，请稍后再试")
                    return
                }
                // Episodes are paged 18 at a time: a selected index of 40 gives tempPage 2. With
                // nothing selected the first episode is marked and the page stays as it was.
                val episodeList = indexSeries!!.episode_list
                episodeList.find { it.selected == 1 }?.let {
                    val selectedIndex = episodeList.indexOf(it)
                    indexSeries!!.tempPage = (selectedIndex / 18)
                } ?: run {
                    // 没有选中的剧集时默认选中第一集
                    if (episodeList.isNotEmpty()) episodeList[0].selected = 1
                }
                // With no episodes the panel still opens, but both lists keep whatever they showed
                // before.
                if (episodeList.isNotEmpty()) {
                    setSumAdapter.setList(mViewModel.getEpisodeSet(indexSeries!!.tempPage, episodeList.size))
                    setAdapter.setList(mViewModel.getPage(indexSeries!!.tempPage, episodeList))
                }
                mViewBinding.clSet.visibility = View.VISIBLE
            }

            mViewBinding.tvDownloadTheater -> {
                var downAllSeriesSize = 0L
                var downAllTestingSize = 0L
                var downLatestUpdateSize = 0L
                // downAllSeriesSize sums every episode's size. downAllTestingSize sums the playable
                // ones, resource_type 1 or with resource_url_text. downLatestUpdateSize is the size
                // of the last playable one. Sizes 10, 20 and 30 with the first two playable give
                // 60, 30 and 20.
                indexSeries!!.episode_list.forEach { entity ->
                    downAllSeriesSize += entity.resource_size
                    if (entity.resource_type == 1 || entity.resource_url_text.isNotEmpty()) {
                        downAllTestingSize += entity.resource_size
                        downLatestUpdateSize = entity.resource_size
                    }
                }
                // The dialog gets three options in a fixed order: whole series, playable episodes,
                // latest playable episode.
                downloadDialog.showData(
                    listOf(
                        DownBean(downAllSeriesSize, "下载全剧集"),
                        DownBean(downAllTestingSize, "下载全部试看"),
                        DownBean(downLatestUpdateSize, "下载最新更新")
                    )
                )
            }

            mViewBinding.ivSet -> mViewBinding.clSet.visibility = View.GONE
            // The resolution menu opens only for logged-in users.
            mViewBinding.ivHomeSolution -> if (UserInfoUtils.isLogin()) mViewBinding.llSolution.visibility = View.VISIBLE else loginDialog.show()
            mViewBinding.tv480P -> {
                // Each resolution button applies the type, closes the menu and writes the new
                // label on the menu button.
                applySolution(1)
                mViewBinding.llSolution.visibility = View.GONE
                mViewBinding.ivHomeSolution.text = "480P"
            }

            mViewBinding.tv720P -> {
                applySolution(2)
                mViewBinding.llSolution.visibility = View.GONE
                mViewBinding.ivHomeSolution.text = "720P"
            }

            mViewBinding.tv1080P -> {
                applySolution(3)
                mViewBinding.llSolution.visibility = View.GONE
                mViewBinding.ivHomeSolution.text = "1080P"
            }

            mViewBinding.tv75 -> {
                applySpeed(0.75f)
            }

            mViewBinding.tv100 -> applySpeed(1.0f)
            mViewBinding.tv125 -> applySpeed(1.25f)
            mViewBinding.tv150 -> applySpeed(1.5f)
            mViewBinding.tv175 -> applySpeed(1.75f)
            mViewBinding.tv200 -> applySpeed(2.0f)
        }
    }

    fun dismissDialog() {
        // Any exception from dismissing is swallowed, so this can be called in any state.
        try {
            if (tipDialog.isShowing) tipDialog.dismiss()
        } catch (_: Exception) {

        }
    }

    fun showDialog() {
        // Any exception from showing is swallowed as well.
        try {
            if (!tipDialog.isShowing) tipDialog.show()
        } catch (e: Exception) {
        }
    }


    fun syncBrightness() {
        // Reads the system brightness, with 125 when the setting is missing, into the bar; this
        // does not change the window.
        var brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125)
        mViewBinding.sbLight.progress = brightness
    }

    fun syncSoundProgress() {
        // 1.0 becomes 100, the same scale the sound listener divides by.
        mViewBinding.sbSound.progress = Math.round(volume * 100)
    }

    fun playSeek(vi: VideoInfo, info: InfoBean, duration: Long) {
        // Negative durations or positions are ignored, and so are updates from a fragment whose
        // series is not the current one, so only the visible page drives the bar.
        if (duration >= 0 && info.extraValue >= 0) {
            if (indexSeries!!.seriesId != (vi as Series).seriesId)
                return
            mViewBinding.seekbar.max = duration.toInt()
            mViewBinding.seekbar.progress = info.extraValue.toInt()
        }
    }

    /**
     * Lazy so its construction, which receives this activity, happens when initView registers it.
     */
    private val pageChangeCallback by lazy { PageChangeCallback(this) }


    fun setControlsVisible(show: Boolean) {

        // Showing restarts the 3 s hide timer; hiding leaves the timer alone.
        if (show) {
            cancelResetTimer()
            startResetTimer()
        }
        with(mViewBinding) {
            if (show) {
                if (XKeyValue.getBoolean(PlayerConst.PLAYER_LEADER, true)) {
                    viewTouch.visibility = View.VISIBLE
                }
                tvName.visibility = View.VISIBLE
                seekbar.visibility = View.VISIBLE
                ivHomeZoom.visibility = View.VISIBLE
                ivHomeLight.visibility = View.VISIBLE
                ivHomeSound.visibility = View.VISIBLE
                ivHomeSpeed.visibility = View.VISIBLE
                ivHomeSet.visibility = View.VISIBLE
                llLike.visibility = View.VISIBLE
                llCollect.visibility = View.VISIBLE
                ivMine.visibility = View.VISIBLE
                ivSetting.visibility = View.VISIBLE
                ivHomeSolution.visibility = View.VISIBLE
            } else {
                // Persistent controls turn INVISIBLE so the layout keeps its place, while the
                // pop-up panels turn GONE, so they are closed rather than just hidden.
                tvName.visibility = View.INVISIBLE
                seekbar.visibility = View.INVISIBLE
                viewTouch.visibility = View.INVISIBLE
                ivHomeZoom.visibility = View.INVISIBLE
                ivHomeLight.visibility = View.INVISIBLE
                ivHomeSound.visibility = View.INVISIBLE
                ivHomeSpeed.visibility = View.INVISIBLE
                ivHomeSet.visibility = View.INVISIBLE
                llLike.visibility = View.INVISIBLE
                llCollect.visibility = View.INVISIBLE
                ivMine.visibility = View.INVISIBLE
                ivSetting.visibility = View.INVISIBLE
                ivHomeSolution.visibility = View.INVISIBLE
                llLight.visibility = View.GONE
                llSolution.visibility = View.GONE
                llSpeed.visibility = View.GONE
                clSet.visibility = View.GONE
                llSound.visibility = View.GONE
            }
        }
    }

    /**
     * Restores state before super.onCreate, so seriesList and indexSeries already hold the saved
     * data when super.onCreate runs. The JSON lives in appViewModel and the Bundle carries the
     * "data_saved" flag and the next page to load. A parse failure is swallowed and leaves the
     * field at its default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.getBoolean("data_saved", false)) {

            val seriesJson = appViewModel.getSavedIndexSeriesJson()
            if (!seriesJson.isNullOrEmpty()) {
                try {
                    indexSeries = GsonUtils.jsonToBean(seriesJson, Series::class.java)
                } catch (_: Exception) {

                }
            }

            val listJson = appViewModel.getSavedSeriesListJson()
            if (!listJson.isNullOrEmpty()) {
                try {
                    val listType = object : com.google.gson.reflect.TypeToken<ArrayList<Series>>() {}.getType()
                    val restored: Any? = GsonUtils.jsonToBean(listJson, listType)
                    val restoredList = restored as? ArrayList<Series>
                    if (restoredList != null) {
                        seriesList.clear()
                        seriesList.addAll(restoredList)
                        // The page index is restored only with the list, so load-more continues
                        // after the last page already held.
                        pageIndex = savedInstanceState.getInt("page_index", pageIndex)
                    }
                } catch (_: Exception) {
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Saved JSON is kept across a rotation, which recreates the activity, and cleared when it
        // is truly finishing.
        if (!isChangingConfigurations) {
            appViewModel.clearSavedData()
        }
        mViewBinding.viewPager2.unregisterOnPageChangeCallback(pageChangeCallback)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Next home page to request; every request post-increments it.
     */
    private var pageIndex: Int = 1
    var seriesList: ArrayList<Series> = ArrayList()
    /**
     * Login state as last seen by this activity; onResume compares it to the current state.
     */
    private var wasLoggedIn = false // 记录登录前的状态

    override fun onResume() {
        super.onResume()
        // Resuming restarts the hide timer and the play state.
        cancelResetTimer()
        startResetTimer()
        showPaused(false) // 恢复播放
        if (seriesList.size > 0) {
            // A login change made elsewhere pauses the current fragment and reloads from page 1;
            // without a change the current series simply resumes.
            if (wasLoggedIn != UserInfoUtils.isLogin()) {
                wasLoggedIn = UserInfoUtils.isLogin()
                EventBus.getDefault().post(PlayChangeEvent(0, indexSeries!!.tempPosition.toString(), false))
                // 重新加载首页数据
                pageIndex = 1
                seriesList.clear()
                mViewModel.getHomeList(pageIndex++)
            } else {
                if (indexSeries != null) {
                    EventBus.getDefault().post(PlayChangeEvent(0, indexSeries!!.tempPosition.toString(), true))
                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the current fragment whenever the activity leaves the foreground.
        showPaused(true) // 暂停播放
        if (indexSeries != null) {
            EventBus.getDefault().post(PlayChangeEvent(0, indexSeries!!.tempPosition.toString(), false))
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the hide timer while the activity is not visible; onResume starts a new one.
        cancelResetTimer()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved until a current series exists. The large JSON goes to the application
        // view model, and the Bundle carries only the flag and the page index.
        if (indexSeries != null) {
            appViewModel.saveJsonData(GsonUtils.beanToJson(indexSeries!!), GsonUtils.beanToJson(seriesList))
            outState.putBoolean("data_saved", true)
            outState.putInt("page_index", pageIndex)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both purchase dialogs close on rotation; the next buy-options result picks the dialog
        // for the new orientation.
        if (buyTheaterDialog.isShowing) buyTheaterDialog.dismiss()
        if (buyPortraitDialog.isShowing) buyPortraitDialog.dismiss()
    }

    // 取消控件自动隐藏的定时器
    private fun cancelResetTimer() {
        // purge drops cancelled tasks and cancel stops the Timer thread. Clearing the field lets
        // startResetTimer start a fresh one.
        resetTimer?.purge()  // 清除已取消的任务
        resetTimer?.cancel()
        resetTimer = null
    }

    // 接收并处理收藏状态变化事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun followChange(event: FollowEvent) {
        // 遍历 seriesList 中的所有 Series
        for (series in seriesList) {
            // 从 Episode 列表中查找与事件中 episodeId 匹配的项
            val matchedEpisode = series.episode_list.findLast { it.episode_id == event.episodeId }
            // Only the first series containing the episode is updated, and every one of its
            // episodes gets the state.
            if (matchedEpisode == null) continue
            // 更新该 Series 中所有 Episode 的收藏状态
            series.episode_list.forEach { episode ->
                episode.collect = event.state
            }

            break
        }

    }

    // 接收并处理点赞状态变化事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun likeChange(event: LikeEvent) {
        // 遍历 seriesList 中的所有 Series
        for (series in seriesList) {
            // 从 Episode 列表中查找与事件中 episodeId 匹配的项
            val matchedEpisode = series.episode_list.findLast { it.episode_id == event.episodeId } ?: continue
            // 更新该 Episode 的点赞状态
            matchedEpisode.like = event.state

            // Unlike collect, a like applies only to the matched episode.
            break
        }

    }

    // 接收并处理剧集资源重置事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun resetEpisodes(event: ResetSeriesEvent) {
        // 查找匹配的Series
        val targetSeries = seriesList.findLast { it.seriesId == event.seriesId } ?: return

        // 遍历所有Episode更新链接
        targetSeries.episode_list?.forEach { episode ->
            // 事件列表中没有对应剧集则跳过
            val eventEp = event.episodes.findLast { it.episode_id == episode.episode_id }
                ?: return@forEach

            // Episodes in the event overwrite their URL text and type; episodes not in the event
            // keep theirs.
            episode.resource_url_text = eventEp.resource_url_text
            episode.resource_type = eventEp.resource_type
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun clearView(event: ClearEvent?) {
        // A null event or show == false shows the controls; only show == true hides them.
        if (event?.show == true) {
            setControlsVisible(false)
        } else {
            setControlsVisible(true)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun downFinish(event: DownloadFinishEvent) {
        // Only the top activity reacts. The completion dialog opens in download mode when no
        // stored video of the series has a downloadState other than -1, which includes when none
        // is found.
        if (isTopActivity()) {
            val downloadDao = VideoDataBase.get(AppApplication.instance).videoDao()
            val unfinished = downloadDao.findBySeriesId(event.seriesID)?.findLast { it.downloadState != -1 }

            if (unfinished == null) {
                completeDialog.isDownloadMode(true)
                completeDialog.show()
            }


        }
    }

    // 初始化倒计时定时器
    private fun startResetTimer() {
        // Each call makes a new Timer; callers cancel the old one first. The task runs on the
        // timer thread, so the hide is posted to the UI thread 3 s later.
        resetTimer = Timer().apply {
            // 定时隐藏控件
            schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { setControlsVisible(false) }
                }
            }, 3_000) // 定时器总时长（3000 毫秒）
        }
    }
}
