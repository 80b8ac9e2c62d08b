/*
 * Checks the two playback reports, the view log and the watch-duration log. They are checked both
 * from real playback in MainActivity and from direct calls on MainViewModel. Reports that fail are
 * kept as JSON lists in MMKV under two keys, read through `cached`, and are sent again once a
 * report gets through. Tests that need a server they can stop use `ownServer`, which points the
 * app.server property at a new server. `restoreServer` stops every such server after each test and
 * points the property back at AppHost.server, so the other tests are not affected.
 */
package com.jalvano.app

import android.os.Build
import androidx.lifecycle.Lifecycle
import com.jalvano.app.log.DurationLogReporter
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.MainViewModel
import com.jalvano.app.ui.main.fragment.PlaySeriesFragment
import com.jalvano.app.ui.splash.SplashActivity
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.utils.ViewLogReporter
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The playback logs: the view log and the watch-duration log. */
@RunWith(RobolectricTestRunner::class)
class PlaybackLogTest {

    /**
     * Every server `ownServer` started, so `restoreServer` can stop each one.
     */
    private val servers = mutableListOf<StandInServer>()

    /** A server of this test's own on [port] (0 = free), so stopping it leaves AppHost.server alone. */
    private fun ownServer(port: Int = 0): StandInServer =
        StandInServer.start(port).also { servers.add(it); System.setProperty("app.server", it.baseUrl()) }

    @After
    fun restoreServer() {
        // Servers are stopped first, then the property is pointed back, so no later request
        // reaches a stopped one.
        servers.forEach { it.stop() }
        System.setProperty("app.server", AppHost.server.baseUrl())
    }

    /**
     * Yields an empty string when the key has no value.
     */
    private fun cached(key: String) = MMKV.defaultMMKV().getString(key, "").orEmpty()

    /**
     * The resumed PlaySeriesFragment is the page that plays. Null when none is resumed yet.
     */
    private fun playingPage(home: MainActivity) = home.supportFragmentManager.fragments
        .filterIsInstance<PlaySeriesFragment>()
        .firstOrNull { it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }

    /**
     * Series 106 is fixed, and the episode number is the id modulo 1000: 106001 → 1. The device
     * fields are fixed strings.
     */
    private fun MainViewModel.reportDuration(episode: Int, second: Int) =
        reportDurationLog(106, episode, episode % 1000, second, 1, "Pixel", "arm64", "8GB", "15")

    @Test
    fun watchingThenPausingAnEpisodeSendsBothLogs() {
        val server = AppHost.server
        val host = AppHost()
        host.start(SplashActivity::class.java)
        // 3.1 s of clock moves the splash on to MainActivity.
        host.advance(3100)
        val home = host.top as MainActivity
        // Counts are taken first so the waits below see only logs sent after this point.
        val views = server.viewLogs().size
        val durations = server.durationLogs().size
        // Up to 20 s for 4000 ms of playback, which backs the `second` ≥ 4 check further down.
        assertTrue(host.runUntil(20_000) { (playingPage(home)?.currentPosition ?: 0) >= 4000 })
        val series = home.indexSeries!!
        // The episode is read while its page still plays, before the screen is left.
        val episode = series.episode_list[playingPage(home)!!.episodeIndex]
        // Leaving for the settings pauses the page that plays.
        home.mViewBinding.ivSetting.performClick()
        host.advance(0)
        // Both reports must arrive, as counts greater than those taken before.
        assertTrue(host.runUntil { server.viewLogs().size > views && server.durationLogs().size > durations })
        val view = server.viewLogs().last()
        assertEquals(series.seriesId.toString(), view["series_id"])
        assertEquals(episode.episode_id.toString(), view["episode_id"])
        assertTrue(view["event_id"]!!.isNotEmpty())
        val duration = server.durationLogs().last()
        assertEquals(series.seriesId.toString(), duration["series_id"])
        assertEquals(episode.episode_id.toString(), duration["episode_id"])
        assertEquals(episode.episode_number.toString(), duration["episode_number"])
        // `second` is parsed as a decimal: at least 4 after 4000 ms played.
        assertTrue(duration["second"]!!.toDouble() >= 4)
        // Paused mid-episode, so it is not complete.
        assertEquals("0", duration["is_complete"])
        assertEquals(Build.VERSION.RELEASE, duration["android_version"])
        assertTrue(duration["event_id"]!!.isNotEmpty())
    }

    @Test
    fun anEpisodePlayedToItsEndIsReportedComplete() {
        val server = AppHost.server
        val host = AppHost()
        host.start(SplashActivity::class.java)
        host.advance(3100)
        val home = host.top as MainActivity
        // Both the playing page and the series must be known before the episode can be looked up.
        assertTrue(host.runUntil(20_000) { playingPage(home) != null && home.indexSeries != null })
        val episode = home.indexSeries!!.episode_list[playingPage(home)!!.episodeIndex]
        val before = server.durationLogs().size
        // Up to 60 s lets the whole episode play. `drop(before)` skips reports sent earlier.
        assertTrue(host.runUntil(60_000) { server.durationLogs().drop(before).any { it["episode_id"] == episode.episode_id.toString() } })
        val duration = server.durationLogs().drop(before).first { it["episode_id"] == episode.episode_id.toString() }
        assertEquals("1", duration["is_complete"])
        // The whole length of the episode, as its playlist gives it.
        val seconds = java.net.URL(episode.resource_url_480_text).readText().lines()
            .filter { it.startsWith("#EXTINF:") }.sumOf { it.removePrefix("#EXTINF:").substringBefore(',').toDouble() }
        assertEquals(seconds.toInt(), duration["second"]!!.toDouble().toInt())
        assertTrue(server.viewLogs().any { it["episode_id"] == episode.episode_id.toString() })
    }

    @Test
    fun reportsThatFailedAreKeptAndSentOnceTheServerAnswersAgain() {
        AppHost.server
        val host = AppHost()
        // Stopped right after it starts, so both reports meet a closed port.
        val down = ownServer()
        val vm = MainViewModel()
        down.stop()
        vm.reportLog(106, 106001)
        vm.reportDuration(106001, 30)
        // Each failed report lands in its own list. `contains` is checked on the stored JSON text.
        assertTrue(host.runUntil(30_000) {
            cached("failed_view_log_requests").contains("106001") && cached("failed_duration_log_requests").contains("106001")
        })
        // Reopened on the port that failed, so the address is the same as before.
        val back = ownServer(down.port())
        Thread.sleep(3100) // past both reporters' 3 s throttle (their clock is the wall clock)
        // Reports that get through send the cached ones after them, hence the order 106002 then
        // 106001.
        vm.reportLog(106, 106002)
        vm.reportDuration(106002, 40)
        assertTrue(host.runUntil(60_000) { back.viewLogs().size == 2 && back.durationLogs().size == 2 })
        assertEquals(listOf("106002", "106001"), back.viewLogs().map { it["episode_id"] })
        assertEquals(listOf("106002", "106001"), back.durationLogs().map { it["episode_id"] })
        // The resent report keeps its original 30 seconds.
        assertEquals("30", back.durationLogs()[1]["second"])
        // Once resent, both lists are stored as an empty JSON array.
        assertTrue(host.runUntil { cached("failed_view_log_requests") == "[]" && cached("failed_duration_log_requests") == "[]" })
    }

    @Test
    fun aViewReportLeftUnansweredIsKeptOnceItsTenSecondsRunOut() {
        AppHost.server
        val host = AppHost()
        val vm = MainViewModel()
        vm.reportLog(106, 106003)
        // The player is left at once: its view model goes, and the request's answer is never delivered.
        vm.onCleared()
        // Up to 20 s, well past the 10 s the report is given.
        assertTrue(host.runUntil(20_000) { cached("failed_view_log_requests").contains("106003") })
    }

    @Test
    fun aSecondViewReportWithinThreeSecondsIsCachedNotSent() {
        AppHost.server
        val host = AppHost()
        val server = ownServer()
        val vm = MainViewModel()
        // Wall-clock time of the send, which the reporter's 3 s is measured from.
        val sent = System.currentTimeMillis()
        vm.reportLog(106, 106001)
        assertTrue(host.runUntil { server.viewLogs().size == 1 })
        // The looper runs until the view model's 1 s has passed, so the answer reaches the
        // reporter while its 3 s (wall clock, from the send) still runs.
        host.runUntil { System.currentTimeMillis() > sent + 1100 }
        // Sent about 1.1 s after the first, inside the 3 s, so it goes to the cache.
        vm.reportLog(106, 106002)
        assertTrue(host.runUntil { cached("failed_view_log_requests").contains("106002") })
        host.run(500)
        // Half a second later the server has still only seen the first report.
        assertEquals(listOf("106001"), server.viewLogs().map { it["episode_id"] })
    }

    @Test
    fun cachedReportsOlderThanThreeDaysAreDroppedNotSent() {
        AppHost.server
        val host = AppHost()
        val server = ownServer()
        val now = System.currentTimeMillis()
        // Four days back in milliseconds: 4 × 24 × 3600 × 1000 = 345,600,000. The final Long keeps
        // the product from overflowing Int.
        val old = now - 4 * 24 * 3600 * 1000L
        // One entry four days old and one from now, each with an event id built from its own
        // timestamp.
        MMKV.defaultMMKV().putString("failed_view_log_requests", GsonUtils.getGson().toJson(listOf(
            ViewLogReporter.ViewLogData(106, 106003, "$old-dev-old", old),
            ViewLogReporter.ViewLogData(106, 106004, "$now-dev-new", now))))
        MMKV.defaultMMKV().putString("failed_duration_log_requests", GsonUtils.getGson().toJson(listOf(
            DurationLogReporter.DurationLogData(106, 106003, 3, 10, 0, "Pixel", "arm64", "8GB", "15", "$old-dev-old", old),
            DurationLogReporter.DurationLogData(106, 106004, 4, 10, 0, "Pixel", "arm64", "8GB", "15", "$now-dev-new", now))))
        // The new reports get through and trigger the resend. 106004 follows 106001, and 106003,
        // older than three days, is dropped and never sent.
        val vm = MainViewModel()
        vm.reportLog(106, 106001)
        vm.reportDuration(106001, 20)
        assertTrue(host.runUntil { cached("failed_view_log_requests") == "[]" && cached("failed_duration_log_requests") == "[]" })
        assertEquals(listOf("106001", "106004"), server.viewLogs().map { it["episode_id"] })
        assertEquals(listOf("106001", "106004"), server.durationLogs().map { it["episode_id"] })
    }
}
