/*
 * Drives MainPlayActivity, the single-series player, and its PlayFragment pages, mostly reached
 * from the home feed's episode picker through `fromPicker`. Helpers from HomeFeedTest's companion
 * open the home feed, read pages, seek to an end and call the API. `waitStarted` polls until the
 * page at a position reports IPlayer.started. The tests cover paging and autoplay, the login or
 * buy dialogs that locked episodes bring, likes and follows reaching the server and the home feed,
 * offline playback and recreation. Page indexes start at 0, so episode n of series 101 sits at
 * index n−1 with id 101000+n.
 */
package com.jalvano.app

import android.content.Intent
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.aliyun.player.IPlayer
import com.jalvano.app.HomeFeedTest.Companion.api
import com.jalvano.app.HomeFeedTest.Companion.dialogShowing
import com.jalvano.app.HomeFeedTest.Companion.logInThroughDialog
import com.jalvano.app.AppHost.Companion.logIn
import com.jalvano.app.HomeFeedTest.Companion.openHome
import com.jalvano.app.HomeFeedTest.Companion.page
import com.jalvano.app.HomeFeedTest.Companion.seekToEnd
import com.jalvano.app.HomeFeedTest.Companion.seriesPage
import com.jalvano.app.HomeFeedTest.Companion.serverEpisode
import com.jalvano.app.HomeFeedTest.Companion.waitPlaying
import com.jalvano.app.application.AppApplication
import com.jalvano.app.room.Video
import com.jalvano.app.room.VideoDataBase
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.main.fragment.PlayFragment
import com.jalvano.app.ui.settings.adapter.DownloadManagerBean
import com.jalvano.app.utils.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File

/** The single-series player (MainPlayActivity + PlayFragment), reached from the home feed. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    @Test
    fun pickerOpensTheSeriesAtThatEpisodeAndSwipingMovesOn() {
        AppHost.server
        val host = AppHost()
        val player = fromPicker(host, 2)
        val pager = player.mViewBinding.viewPager2
        // Logged out, series 101 has episodes 1–5 unlocked: one page each, starting at episode 3.
        assertEquals(5, pager.adapter!!.itemCount)
        assertEquals(2, pager.currentItem)
        // Index 2 is episode 3, id 101003.
        assertEquals(101003, player.episodeList[pager.currentItem].episode_id)
        // Kept so its state can be checked after the swipe.
        val third = waitStarted(host, player, 2)
        // Only the current page plays; the offscreen ones wait prepared.
        host.run(500)
        // Pages 0, 1, 3 and 4, after half a second, none of them started.
        assertEquals(listOf(false, false, false, false), listOf(0, 1, 3, 4).map { (page(player, it) as PlayFragment).playState == IPlayer.started })

        // Jumps without smooth scrolling to index 3, episode 4. The page left behind must be
        // paused.
        pager.setCurrentItem(3, false)
        waitStarted(host, player, 3)
        assertEquals(IPlayer.paused, third.playState)
        // The player's own picker marks the episode shown and jumps to the one tapped.
        assertEquals(listOf(0, 0, 0, 1, 0), player.episodeList.take(5).map { it.selected })
        // Opens the player's own picker. 100 ms lets its list bind before row 0, episode 1, is
        // tapped.
        player.mViewBinding.ivHomeSet.performClick()
        host.advance(100)
        player.mViewBinding.rvSetList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        host.advance(100)
        assertEquals(0, pager.currentItem)
        waitStarted(host, player, 0)
    }

    @Test
    fun completionMovesToTheNextPageAndALockedOneAsksForLogin() {
        AppHost.server
        val host = AppHost()
        // Starts at index 3, episode 4.
        val player = fromPicker(host, 3)
        val pager = player.mViewBinding.viewPager2
        waitStarted(host, player, 3)
        seekToEnd(player.mViewBinding.seekbar)
        // Finishing episode 4 moves the pager to index 4.
        assertTrue(host.runUntil { pager.currentItem == 4 })
        waitStarted(host, player, 4)
        // 101005 is episode 5, the last unlocked one while logged out.
        assertEquals(101005, player.episodeList[pager.currentItem].episode_id)
        // Episode 6 is locked: the end of episode 5 asks for login and stays on its page.
        seekToEnd(player.mViewBinding.seekbar)
        // The phone field et_tel marks the login dialog.
        assertTrue(host.runUntil { dialogShowing(R.id.et_tel) })
        assertEquals(4, pager.currentItem)
    }

    @Test
    fun likeAndFollowInThePlayerReachTheServerAndTheHomeFeed() {
        AppHost.server
        // Logged in before the host is built, so the player loads as this user.
        val token = logIn()
        val host = AppHost()
        val player = fromPicker(host, 2)
        waitStarted(host, player, 2)
        player.mViewBinding.llLike.performClick()
        // A like belongs to one episode: only index 2 changes.
        assertTrue(host.runUntil { player.episodeList[2].like == 1 })
        player.mViewBinding.llCollect.performClick()
        // A follow belongs to the series: every episode shows collect 1.
        assertTrue(host.runUntil { player.episodeList.all { it.collect == 1 } })
        // Reads episode index 2 back from the server for this token.
        assertEquals(1, serverEpisode(token, 2).get("like").asInt)
        assertEquals(1, serverEpisode(token, 2).get("collect").asInt)

        // Back on the home feed the sticky events have updated its copy of the series.
        player.mViewBinding.ivBack.performClick()
        host.advance(100)
        val home = host.top as MainActivity
        val episodes = home.seriesList[0].episode_list
        assertEquals(1, episodes[2].like)
        // Index 1 was not liked, so its like stays 0.
        assertEquals(0, episodes[1].like)
        assertTrue(episodes.all { it.collect == 1 })
        // And its page plays on.
        val at = seriesPage(home, 0)!!.currentPosition
        host.advance(1000)
        assertEquals(at + 1000, seriesPage(home, 0)!!.currentPosition)
    }

    @Test
    fun loggingInFromThePlayersDialogReloadsTheSeriesAndLetsTheLikeThrough() {
        AppHost.server
        val host = AppHost()
        val player = fromPicker(host, 2)
        waitStarted(host, player, 2)
        // Logged out, the like brings up the login dialog that `logInThroughDialog` fills in.
        player.mViewBinding.llLike.performClick()
        host.advance(100)
        logInThroughDialog(host)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The series is loaded again for the new user, at the same episode.
        val pager = player.mViewBinding.viewPager2
        assertTrue(host.runUntil { pager.currentItem == 2 })
        waitStarted(host, player, 2)
        // The second like, now logged in, reaches the episode.
        player.mViewBinding.llLike.performClick()
        assertTrue(host.runUntil { player.episodeList[2].like == 1 })
    }

    @Test
    fun swipingPastTheLastUnlockedEpisodeLoggedOutAsksForLogin() {
        AppHost.server
        val host = AppHost()
        val player = fromPicker(host, 4)
        // Logged out, index 4 is the last page, so a drag past it asks for login.
        waitStarted(host, player, 4)
        dragPastEnd(player.mViewBinding.viewPager2)
        host.advance(100)
        assertTrue(dialogShowing(R.id.et_tel))
    }

    @Test
    fun swipingPastTheLastUnlockedEpisodeLoggedInBringsTheBuyOptions() {
        AppHost.server
        logIn()
        val host = AppHost()
        val player = fromPicker(host, 4)
        waitStarted(host, player, 4)
        dragPastEnd(player.mViewBinding.viewPager2)
        // Logged in, the same drag brings up the pay dialog, marked by cl_pay_way.
        assertTrue(host.runUntil { dialogShowing(R.id.cl_pay_way) })
    }

    @Test
    fun swipingPastTheLastEpisodeWithNoneLockedShowsTheLastVideoTip() {
        AppHost.server
        val token = logIn()
        // A paid VIP week makes every episode playable.
        val order = api("order/create", mapOf("option_uid" to "vip:week", "price" to "9.90", "pay_type" to "301", "series_id" to "0"), token)
        assertTrue(AppHost.server.markPaid(order.get("order_sn").asString))
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        // Series 101 (24 episodes) at its last episode.
        MainPlayActivity.toThis(home, GsonUtils.beanToJson(home.indexSeries!!), 101024)
        host.advance(0)
        val player = host.top as MainPlayActivity
        assertTrue(host.runUntil { player.episodeList.isNotEmpty() })
        val pager = player.mViewBinding.viewPager2
        // With VIP all 24 episodes have pages.
        assertEquals(24, pager.adapter!!.itemCount)
        assertEquals(23, pager.currentItem)
        waitStarted(host, player, 23)
        dragPastEnd(pager)
        host.advance(100)
        // The last-video text is the toast when there is nowhere to go.
        assertEquals(player.getString(R.string.alivc_player_tip_last_video), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun offlinePlaysTheDownloadedFileOverTheNetworkUrl() {
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        // A finished download of 101's episode 1: a local playlist of 6 s (the server's is 12 s).
        val local = File(host.app.filesDir, "101001/index.m3u8")
        local.parentFile!!.mkdirs()
        // Two 3.000 s segments make 6 s. A duration of 6000 ms therefore shows the local file was
        // played, not the 12 s server one.
        local.writeText("#EXTM3U\n#EXTINF:3.000,\nseg0.ts\n#EXTINF:3.000,\nseg1.ts\n#EXT-X-ENDLIST\n")
        // The server's own playlist for episode 1, built from the base URL without its v1/ part.
        val url = AppHost.server.baseUrl().removeSuffix("v1/") + "storage/short_video/101/1/480/index.m3u8"
        val video = Video("101", "龙王归来", "101001", downloadState = -1, downloadUrl = url, filePath = local.path)
        VideoDataBase.get(AppApplication.instance).videoDao().insertVideo(video)

        // A single-video series bean for the player's download mode.
        val bean = DownloadManagerBean("101", "龙王归来", "", list = arrayListOf(video))
        MainPlayActivity.toThis(home, GsonUtils.beanToJson(bean), 101001, download = true)
        host.advance(0)
        val player = host.top as MainPlayActivity
        val page = waitStarted(host, player, 0)
        assertEquals(6000, page.aliPlayer.duration)
    }

    /** A recreated player stays at the episode it was showing. */
    @Test
    fun recreationKeepsTheCurrentEpisode() {
        AppHost.server
        val host = AppHost()
        val intent = playerIntent(host)
        // Built through Robolectric rather than from the home feed, so the controller can recreate
        // it.
        val controller = Robolectric.buildActivity(MainPlayActivity::class.java, intent).setup()
        assertTrue(host.runUntil { controller.get().episodeList.isNotEmpty() })
        host.advance(100)
        waitStarted(host, controller.get(), 2)
        controller.get().mViewBinding.viewPager2.setCurrentItem(3, false)
        waitStarted(host, controller.get(), 3)

        // The controller swaps in a new instance, so the activity is fetched again afterwards.
        controller.recreate()
        val player = controller.get()
        host.run(500)
        // Still index 3 after recreation, id 101004 as checked below.
        assertEquals(3, player.mViewBinding.viewPager2.currentItem)
        waitStarted(host, player, 3)
        assertEquals(101004, player.episodeList[3].episode_id)
    }

    /** Sent to the background before its series has loaded (offline), the player still comes back. */
    @Test
    fun recreationBeforeTheSeriesLoadsOpensItOnceOnline() {
        AppHost.server
        val host = AppHost()
        val intent = playerIntent(host)
        // A server started and stopped at once leaves an address nothing answers, so the series
        // request fails.
        System.setProperty("app.server", StandInServer.start(0).also { it.stop() }.baseUrl())
        val controller = Robolectric.buildActivity(MainPlayActivity::class.java, intent).setup()
        host.run(500)
        // State is saved while the series has not loaded.
        controller.pause().stop().saveInstanceState(Bundle())
        // Pointed back before recreation, so the new instance can load the series.
        System.setProperty("app.server", AppHost.server.baseUrl())
        controller.recreate().start().resume()
        // Index 2 comes from the intent's episode id 101003.
        waitStarted(host, controller.get(), 2)
    }

    /** The player opened straight at episode 3 of the home feed's first series, as the feed's picker opens it. */
    private fun playerIntent(host: AppHost): Intent {
        // The first series of home page 1 as JSON. Episode id 101003 puts the player at index 2.
        val series = api("shortVideo/home", mapOf("page" to "1")).getAsJsonArray("series_list")[0].toString()
        return Intent(host.app, MainPlayActivity::class.java).putExtra("video", series).putExtra("episodeId", 101003)
    }

    companion object {
        /** Home feed → episode picker → the episode at [index] of series 101. */
        fun fromPicker(host: AppHost, index: Int): MainPlayActivity {
            // The home page must play before the picker is opened.
            val home: MainActivity = openHome(host)
            waitPlaying(host, home, 0)
            home.mViewBinding.ivHomeSet.performClick()
            host.advance(100)
            // The row tapped equals the episode index.
            home.mViewBinding.rvSetList.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            host.advance(0)
            val player = host.top as MainPlayActivity
            assertTrue(host.runUntil { player.episodeList.isNotEmpty() })
            // After the list loads, 100 ms more lets the pages be created.
            host.advance(100)
            return player
        }

        fun waitStarted(host: AppHost, player: MainPlayActivity, position: Int): PlayFragment {
            // The page may not exist yet, hence the nullable cast inside the wait.
            assertTrue(host.runUntil { (page(player, position) as PlayFragment?)?.playState == IPlayer.started })
            return page(player, position) as PlayFragment
        }

        /** A finger drag on from the pager's last page: it cannot move, so the drag ends where it began. */
        fun dragPastEnd(pager: ViewPager2) {
            // Fails the test if a drag cannot begin. −300 px pulls toward the next page.
            assertTrue(pager.beginFakeDrag())
            pager.fakeDragBy(-300f)
            pager.endFakeDrag()
        }
    }
}
