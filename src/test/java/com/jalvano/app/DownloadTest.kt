/*
 * Drives the download flow under Robolectric. Each test starts from the splash screen, opens a
 * series' details and its download dialog, taps a row, then polls the Room DAO until the episodes
 * reach downloadState -1, the state these tests treat as finished. The helpers build on each
 * other: openDownloadDialog reaches the dialog, tap lays a RecyclerView out so its rows exist
 * before clicking, and dialogList finds the latest dialog's list. downloadTrial combines them and
 * waits for the queue to drain. The tests then check the files under DownloadHelper.saveUrl, the
 * manager screen in SettingsActivity and the player reached from it.
 */
package com.jalvano.app

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.IPlayer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvano.app.download.DownloadHelper
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.main.fragment.PlayFragment
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.adapter.DownloadManagerAdapter
import com.jalvano.app.ui.settings.fragment.DownloadManagerFragment
import com.jalvano.app.ui.splash.SplashActivity
import com.jalvano.app.ui.test.M3u8TestActivity
import com.jalvano.app.ui.test.M3u8TestFragment
import com.jalvano.app.ui.theater.activity.TheaterDetailsActivity
import com.jalvano.app.utils.M3u8Utils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File

/** Queueing episodes for download, the download service, the download manager. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /**
     * Built anew before every test by freshQueue, so each test drives its own AppHost.
     */
    private lateinit var host: AppHost
    /**
     * A getter, not a stored value: each access asks VideoDataBase for the DAO of the current
     * host.app, so it follows host after freshQueue replaces it.
     */
    private val dao get() = VideoDataBase.get(host.app).videoDao()

    @Before
    fun freshQueue() {
        // Reads AppHost.server before any AppHost is created and discards the result; only the
        // access matters here.
        AppHost.server
        host = AppHost()
    }

    /** From the app's start to the details of [name], its download dialog open. */
    private fun openDownloadDialog(name: String): TheaterDetailsActivity {
        host.start(SplashActivity::class.java)
        // The splash is given 3100 ms of looper time, after which MainActivity is expected on top.
        host.advance(3100)
        val home = host.top as MainActivity
        // Started from the home activity, as the app would; advance(0) then lets the new activity
        // come up before it is read from host.top.
        TheaterDetailsActivity.toThis(home, name)
        host.advance(0)
        val details = host.top as TheaterDetailsActivity
        // The episode list arrives from the server, so it is polled. runCatching turns an access
        // that throws before theater is set into false instead of a test failure.
        assertTrue(host.runUntil { runCatching { details.theater.episode_list.isNotEmpty() }.getOrDefault(false) })
        // Opens the download dialog that later helpers find through
        // ShadowDialog.getLatestDialog().
        details.mViewBinding.tvDownloadTheater.performClick()
        return details
    }

    /** Lays [list] out on a phone-sized screen and taps the view [id] (or the row) of row [position]. */
    private fun tap(list: RecyclerView, position: Int, id: Int = View.NO_ID) {
        // A RecyclerView binds no rows until it is measured and laid out. Without the exact 1080
        // by 1920 pass, findViewHolderForAdapterPosition returns null and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == View.NO_ID) row else row.findViewById<View>(id)!!).performClick()
    }

    /**
     * Defaults to the most recent dialog; a caller passes one explicitly when a newer dialog may
     * have appeared since.
     */
    private fun dialogList(dialog: Dialog = ShadowDialog.getLatestDialog()) = dialog.findViewById<RecyclerView>(R.id.rv_list)!!

    /** Queues the trial episodes of [name] and waits until the service has downloaded them all. */
    private fun downloadTrial(name: String, seriesId: String, count: Int) {
        openDownloadDialog(name)
        tap(dialogList(), 1) // 下载全部试看
        // Rows appear in the DAO as the queue is built; count is the number of trial episodes
        // expected, e.g. 2 for series 106.
        assertTrue(host.runUntil { dao.findBySeriesId(seriesId).orEmpty().size == count })
        assertEquals("已添加下载队列", ShadowToast.getTextOfLatestToast())
        // Every row must reach -1; the 60_000 passed to runUntil leaves time for all segments to
        // download.
        assertTrue(host.runUntil(60_000) { dao.findBySeriesId(seriesId)!!.all { it.downloadState == -1 } })
    }

    /**
     * Episodes are stored under saveUrl/seriesId/episodeId, e.g. 106/106001.
     */
    private fun folder(seriesId: String, episodeId: String) = File(DownloadHelper.saveUrl, "$seriesId/$episodeId")

    @Test
    fun trialQueueDownloadsTheFreeEpisodesIntoTheirFolders() {
        downloadTrial("长安月下", "106", 2)
        // Only the two free episodes of eight were queued.
        assertEquals(listOf("106001", "106002"), dao.findBySeriesId("106")!!.map { it.episodeId })
        for (video in dao.findBySeriesId("106")!!) {
            // The local playlist is index.m3u8 in the episode folder, and the row's filePath must
            // name exactly that file.
            val index = File(folder("106", video.episodeId), "index.m3u8")
            assertEquals(index.path, video.filePath)
            assertTrue(M3u8Utils.isM3u8Valid(index.path))
            // Every segment the local playlist names was downloaded.
            val segments = index.readLines().filter { it.isNotBlank() && !it.startsWith("#") }
            assertTrue(segments.isNotEmpty())
            // A segment line may be absolute or relative to the playlist; relative ones are
            // resolved against the index's folder, and each file must be non-empty.
            assertTrue(segments.all { File(it).let { f -> if (f.isAbsolute) f else File(index.parentFile, it) }.length() > 0 })
        }
        // The screen on top tells that the series is downloaded.
        val complete = ShadowDialog.getLatestDialog()
        assertTrue(complete.isShowing)
        assertEquals(host.app.getString(R.string.text_dialog_download_title), complete.findViewById<TextView>(R.id.tv_title)!!.text.toString())
    }

    @Test
    fun allWithLockedEpisodesOpensThePurchaseAndQueuesNothing() {
        openDownloadDialog("长安月下")
        val download = ShadowDialog.getLatestDialog()
        tap(dialogList(download), 0) // 下载全剧集
        // Identity (!==), not content, tells the new purchase dialog from the download dialog that
        // is still the older latest dialog.
        assertTrue(host.runUntil { ShadowDialog.getLatestDialog().let { it !== download && it.isShowing } })
        @Suppress("UNCHECKED_CAST")
        val options = dialogList().adapter as BaseQuickAdapter<BuyOptionsBean, *>
        // The first locked episode is the one offered.
        assertEquals("one:106003", options.data[0].optionUid)
        // Half a second more gives any queueing the chance to happen, so the empty DAO shows
        // nothing was queued rather than nothing yet.
        host.run(500)
        assertTrue(dao.findBySeriesId("106").isNullOrEmpty())
    }

    @Test
    fun aCompletedTaskWhoseIndexHasNoSegmentsIsNotCountedAsDone() {
        downloadTrial("午夜来电", "104", 3)
        // The last task's completion, delivered again once its index lost the segment lines.
        val event = host.app.mDownloadEvent!!
        val video = dao.findByDownloadUrl(event.task!!.downloadEntity.url)!!
        // An index with only the header and end tag names no segments.
        File(video.filePath!!).writeText("#EXTM3U\n#EXT-X-ENDLIST\n")
        // The row is set back to 1 before the event is posted again, so the final state comes from
        // the handler alone.
        video.downloadState = 1
        dao.updateVideo(video)
        EventBus.getDefault().post(event)
        // 2 rather than -1: a completion whose index names no segments is not accepted as done.
        assertEquals(2, dao.findByEpisodeId(video.episodeId)!!.downloadState)
    }

    @Test
    fun theManagerListsTheSeriesAndDeleteRemovesItsRowsAndFiles() {
        downloadTrial("凤栖梧桐", "102", 4)
        // Folders 102001 to 102004 come from "10200" followed by 1 to 4.
        assertTrue((1..4).all { folder("102", "10200$it").exists() })
        // Tab 2 of SettingsActivity holds the DownloadManagerFragment found by type below.
        SettingsActivity.toThis(host.top as TheaterDetailsActivity, 2)
        host.advance(0)
        val settings = host.top as SettingsActivity
        val manager = settings.supportFragmentManager.fragments.filterIsInstance<DownloadManagerFragment>().single()
        val list = manager.requireView().findViewById<RecyclerView>(R.id.rv_list)!!
        val adapter = list.adapter as DownloadManagerAdapter
        val series = adapter.data.single { it.seriesId == "102" }
        // The manager groups the four episode rows under one series entry.
        assertEquals(4, series.list.size)
        // The series' row is found by its adapter index and its delete icon tapped; the
        // confirmation's tv_del button follows.
        tap(list, adapter.data.indexOf(series), R.id.iv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_del)!!.performClick()
        assertTrue(dao.findBySeriesId("102").isNullOrEmpty())
        assertTrue((1..4).none { folder("102", "10200$it").exists() })
        // The adapter drops the series at once, so no reload is needed before this check.
        assertFalse(adapter.data.any { it.seriesId == "102" })
    }

    @Test
    fun aTapInTheManagerPlaysTheDownloadedSeriesOffline() {
        // A server of this test's own, set as app.server, so it can be stopped without touching
        // AppHost.server that other tests use.
        val own = StandInServer.start(0)
        System.setProperty("app.server", own.baseUrl())
        try {
            downloadTrial("龙王归来", "101", 5)
            // From here on nothing answers: the episodes can only come from their folders.
            own.stop()
            SettingsActivity.toThis(host.top as TheaterDetailsActivity, 2)
            host.advance(0)
            val manager = (host.top as SettingsActivity).supportFragmentManager.fragments.filterIsInstance<DownloadManagerFragment>().single()
            val list = manager.requireView().findViewById<RecyclerView>(R.id.rv_list)!!
            tap(list, (list.adapter as DownloadManagerAdapter).data.indexOfFirst { it.seriesId == "101" })
            host.advance(0)
            val player = host.top as MainPlayActivity
            // The pager holds several PlayFragments; the one at least RESUMED is the page on
            // screen.
            fun page() = player.supportFragmentManager.fragments.filterIsInstance<PlayFragment>()
                .firstOrNull { it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }
            assertTrue(host.runUntil { page()?.playState == IPlayer.started })
            // A positive duration shows the player read real media from the local folders.
            assertTrue(page()!!.aliPlayer.duration > 0)
        } finally {
            // Restored in finally so later tests reach AppHost.server even if this one fails.
            System.setProperty("app.server", AppHost.server.baseUrl())
        }
    }

    @Test
    fun theM3u8TestScreenDownloadsATypedUrlAndPlaysIt() {
        // The app's start runs the download service; the screen is then started directly, as
        // `am start -n` would: nothing in the app leads there.
        host.start(SplashActivity::class.java)
        host.advance(3100)
        val screen = host.start(M3u8TestActivity::class.java)
        host.advance(0)
        val page = screen.supportFragmentManager.fragments.filterIsInstance<M3u8TestFragment>().single().requireView()
        // The media URL is built from the API base by dropping its trailing "v1/" and adding the
        // storage path.
        val url = AppHost.server.baseUrl().removeSuffix("v1/") + "storage/short_video/104/1/480/index.m3u8"
        page.findViewById<TextView>(R.id.etM3u8Url)!!.text = url
        page.findViewById<View>(R.id.btnDownload)!!.performClick()
        val status = page.findViewById<TextView>(R.id.tvStatus)!!
        // The status text is the failure message, so a timeout shows what the screen last
        // reported.
        assertTrue(status.text.toString(), host.runUntil(20_000) { dao.findByDownloadUrl(url)?.downloadState == -1 })
        page.findViewById<View>(R.id.btnPlay)!!.performClick()
        assertTrue(host.runUntil { status.text.toString() == "状态: 开始播放" })
    }
}
