/*
 * Checks the home feed from the app's start: a ViewPager2 in MainActivity with one
 * PlaySeriesFragment per series, fed page by page from the server. Each test builds an AppHost and
 * calls openHome to get past the splash and wait for the first page. waitPlaying then polls until
 * a page's currentPosition passes 500 ms, the sign that it really plays. In the companion, page
 * finds a pager fragment by its FragmentStateAdapter tag, and tap and seekToEnd send raw touch
 * events. api, logInThroughDialog and serverEpisode talk to AppHost.server over HTTP to prepare or
 * check state on the server side.
 */
package com.jalvano.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvano.app.AppHost.Companion.logIn
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.fragment.PlaySeriesFragment
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.splash.SplashActivity
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.utils.UserInfoUtils
import com.jalvano.app.utils.XKeyValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.random.Random

/** The home feed (MainActivity + PlaySeriesFragment) from the app's start. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    @Test
    fun homeFeedPlaysEachSeriesSwipesAndLoadsMore() {
        // Accessed before the AppHost is built, as in every test here.
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        // First page of HomeListApi: one pager page per series.
        assertEquals(listOf(101, 102, 103), home.seriesList.map { it.seriesId })
        val pager = home.mViewBinding.viewPager2
        // One adapter item per series, so 3 after the first page.
        assertEquals(3, pager.adapter!!.itemCount)
        // The first page plays its episode: the position moves and reaches the seek bar.
        assertTrue(host.runUntil { seriesPage(home, 0)?.let { it.currentPosition > 500 } == true })
        assertTrue(home.mViewBinding.seekbar.progress > 0)
        // Only the current page plays; the offscreen ones wait prepared.
        host.run(500)
        // Pages 1 and 2 exist as fragments but are still at 0 after another half second of looper
        // time.
        assertEquals(listOf(0L, 0L), (1..2).map { seriesPage(home, it)!!.currentPosition })

        // Swipe to the next series: it becomes current, plays, and the next page of the feed loads.
        pager.setCurrentItem(1, false)
        host.advance(0)
        assertEquals(102, home.indexSeries!!.seriesId)
        assertTrue(host.runUntil { seriesPage(home, 1)?.let { it.currentPosition > 500 } == true })
        // The page left behind must hold still: its position is the same after another 1000 ms.
        val left = seriesPage(home, 0)!!.currentPosition
        host.advance(1000)
        assertEquals(left, seriesPage(home, 0)!!.currentPosition)
        // Reaching the second series loads the next page of three, 104 to 106, for six in all.
        assertTrue(host.runUntil { home.seriesList.size == 6 })
        assertEquals(listOf(101, 102, 103, 104, 105, 106), home.seriesList.map { it.seriesId })
        assertEquals(6, pager.adapter!!.itemCount)
    }

    @Test
    fun theLastViewedSeriesComesFirstAtItsEpisode() {
        AppHost.server
        val token = logIn()
        // Watched before: series 102 up to episode 3.
        api("shortVideo/viewLog", mapOf("episode_id" to "102003"), token)
        val host = AppHost()
        val home = openHome(host)
        // The watched series moves to the front; the others keep their order.
        assertEquals(listOf(102, 101, 103), home.seriesList.map { it.seriesId })
        val page = waitPlaying(host, home, 0)
        // episodeIndex counts from 0, so 2 is the third episode, the one from 102003.
        assertEquals(2, page.episodeIndex)
        assertEquals(102, home.indexSeries!!.seriesId)
    }

    @Test
    fun tapPausesAndPlaysSpeedMovesFasterAndZoomIsKept() {
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        val page = waitPlaying(host, home, 0)
        val texture = page.requireView().findViewById<View>(R.id.texture_view)!!

        // A down and up on the texture pauses; ivPlay becoming visible is the paused sign.
        tap(texture)
        assertEquals(View.VISIBLE, home.mViewBinding.ivPlay.visibility)
        val paused = page.currentPosition
        // Paused, a second of looper time leaves the position unchanged.
        host.advance(1000)
        assertEquals(paused, page.currentPosition)

        // 2.0x chosen while paused; the next tap plays on at that speed.
        home.mViewBinding.tv200.performClick()
        assertEquals(2.0f, home.speed)
        tap(texture)
        assertEquals(View.GONE, home.mViewBinding.ivPlay.visibility)
        host.advance(0)
        val resumed = page.currentPosition
        host.advance(1000)
        // At 2.0x, 1000 ms of looper time moves the position by 2000 ms, e.g. 3000 becomes 5000.
        assertEquals(resumed + 2000, page.currentPosition)

        // Zoom flips between fit and fill and keeps the choice in XKeyValue.
        home.mViewBinding.ivHomeZoom.performClick()
        // Each click flips the stored value, so two clicks end back on fit.
        assertEquals("SCALE_ASPECT_FILL", XKeyValue.getString("player_scale", ""))
        home.mViewBinding.ivHomeZoom.performClick()
        assertEquals("SCALE_ASPECT_FIT", XKeyValue.getString("player_scale", ""))
    }

    @Test
    fun completionPlaysTheNextEpisode() {
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        val page = waitPlaying(host, home, 0)
        assertEquals(0, page.episodeIndex)

        // Reaching the end of the first episode completes it; the page should move to index 1 and
        // play from near its start, 1 to 5000 ms.
        seekToEnd(home.mViewBinding.seekbar)
        assertTrue(host.runUntil { page.episodeIndex == 1 && page.currentPosition in 1..5000 })
        // selected marks the current episode: 1 for the new one, 0 for the one left.
        assertEquals(1, home.indexSeries!!.episode_list[1].selected)
        assertEquals(0, home.indexSeries!!.episode_list[0].selected)
    }

    /** Logged out: Mine, resolution, like, follow and a locked next episode each ask for login and change nothing. */
    @Test
    fun loggedOutActionsBringTheLoginDialog() {
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        val b = home.mViewBinding
        // Logged out, each of the four controls must bring up the login dialog, the one holding
        // et_tel; it is dismissed before the next.
        for (view in listOf<View>(b.ivMine, b.ivHomeSolution, b.llLike, b.llCollect)) {
            view.performClick()
            host.advance(100)
            assertTrue(dialogShowing(R.id.et_tel))
            ShadowDialog.getLatestDialog().dismiss()
        }
        // None of the actions took effect: the resolution panel stays hidden, mSolutionType stays
        // 1, and like and collect stay 0.
        assertEquals(View.GONE, b.llSolution.visibility)
        assertEquals(1, home.mSolutionType)
        assertEquals(0, home.indexSeries!!.episode_list[0].like)
        assertEquals(0, home.indexSeries!!.episode_list[0].collect)

        // Series 101: episodes 1–5 free, 6 locked; the end of episode 5 asks for login.
        home.playNext(4)
        host.advance(100)
        assertTrue(dialogShowing(R.id.et_tel))
        ShadowDialog.getLatestDialog().dismiss()
        // Episode 6, index 5, is still not selected: the locked episode did not become current.
        assertEquals(0, home.indexSeries!!.episode_list[5].selected)
        // So does episode 6 in the episode picker, which opens no player.
        b.ivHomeSet.performClick()
        host.advance(100)
        // Row 5 of the picker is episode 6.
        b.rvSetList.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        host.advance(100)
        assertTrue(dialogShowing(R.id.et_tel))
        // MainActivity is still on top: the login came up and no player was opened.
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun settingsOpensControlsHideAfterThreeSecondsAndTheSwipeLeftOpensTheTheater() {
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        val b = home.mViewBinding
        b.ivSetting.performClick()
        host.advance(0)
        assertTrue(host.top is SettingsActivity)
        host.top!!.finish()
        host.advance(0)
        assertTrue(host.top === home)
        // The controls hide after about three seconds; 6000 is the limit given to runUntil.
        assertTrue(host.runUntil(6000) { b.ivHomeSet.visibility == View.INVISIBLE })
        // The first-run hint band is shown with the controls until the first swipe left.
        val y = b.viewTouch.y + b.viewTouch.height / 2
        val t = SystemClock.uptimeMillis()
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, y, 0))
        // The down alone brings the controls back, and the hint band with them.
        assertEquals(View.VISIBLE, b.ivHomeSet.visibility)
        assertEquals(View.VISIBLE, b.viewTouch.visibility)
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150f, y, 0))
        host.advance(0)
        assertTrue(host.top is TheaterActivity)
        // player_leader is stored as false after the first swipe left, and the band is hidden from
        // then on.
        assertFalse(XKeyValue.getBoolean("player_leader", true))
        assertEquals(View.INVISIBLE, b.viewTouch.visibility)
    }

    @Test
    fun loggingInFromTheHomeDialogReloadsTheFeedFromItsFirstPage() {
        AppHost.server
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        val pager = home.mViewBinding.viewPager2
        pager.setCurrentItem(1, false)
        assertTrue(host.runUntil { home.seriesList.size == 6 })
        // tempPosition serves as a per-load key: after login every item must carry one not seen
        // before.
        val before = home.seriesList.map { it.tempPosition }

        home.mViewBinding.ivMine.performClick()
        host.advance(100)
        logInThroughDialog(host)

        // Fresh pages from page 1 on (new keys) in place of the old ones; the current one plays.
        assertTrue(host.runUntil { home.seriesList.size == 6 && home.seriesList.none { it.tempPosition in before } })
        host.advance(100)
        assertEquals(listOf(101, 102, 103, 104, 105, 106), home.seriesList.map { it.seriesId })
        assertEquals(6, pager.adapter!!.itemCount)
        // indexSeries must be the very item at the pager's current position, so the current series
        // follows the reload.
        assertEquals(home.seriesList[pager.currentItem], home.indexSeries)
        waitPlaying(host, home, pager.currentItem)
    }

    @Test
    fun loggedInLockedNextEpisodeBringsTheBuyOptions() {
        AppHost.server
        logIn()
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        // Logged in, the end of episode 5 leads to the buy options, cl_pay_way, instead of the
        // login dialog.
        home.playNext(4)
        assertTrue(host.runUntil { dialogShowing(R.id.cl_pay_way) })
        assertEquals(0, home.indexSeries!!.episode_list[5].selected)
    }

    @Test
    fun loggedInResolutionReloadsBehindTheTipDialog() {
        AppHost.server
        logIn()
        val host = AppHost()
        val home = openHome(host)
        val page = waitPlaying(host, home, 0)
        // Two more seconds so the position to return to is well past the start.
        host.advance(2000)
        val before = page.currentPosition
        val b = home.mViewBinding
        b.ivHomeSolution.performClick()
        assertEquals(View.VISIBLE, b.llSolution.visibility)
        b.tv1080P.performClick()
        // 1080P maps to mSolutionType 3 and is shown as the button's text.
        assertEquals(3, home.mSolutionType)
        assertEquals(View.GONE, b.llSolution.visibility)
        assertEquals("1080P", b.ivHomeSolution.text.toString())
        val tip = ShadowDialog.getLatestDialog()
        // The dialog showing now is the tip, not the login: it has no et_tel.
        assertTrue(tip.isShowing && tip.findViewById<View>(R.id.et_tel) == null)
        // The page reloads its source; once prepared the tip goes and playback goes on.
        assertTrue(host.runUntil { !tip.isShowing })
        host.advance(0)
        // It seeks back to where it was, not to the start.
        assertTrue(page.currentPosition >= before)
        val at = page.currentPosition
        host.advance(1000)
        // Playback runs at normal speed again: one second of looper time adds exactly 1000 ms.
        assertEquals(at + 1000, page.currentPosition)
    }

    @Test
    fun loggedInLikeAndFollowToggleOnTheServer() {
        AppHost.server
        val token = logIn()
        val host = AppHost()
        val home = openHome(host)
        waitPlaying(host, home, 0)
        val episodes = home.indexSeries!!.episode_list

        home.mViewBinding.llLike.performClick()
        // Like applies to one episode, while follow (collect) is set on every episode of the
        // series.
        assertTrue(host.runUntil { episodes[0].like == 1 })
        home.mViewBinding.llCollect.performClick()
        assertTrue(host.runUntil { episodes.all { it.collect == 1 } })
        // The server's record is read back with the same token, to confirm the change reached it
        // and not only the local list.
        var first = serverEpisode(token, 0)
        assertEquals(1, first.get("like").asInt)
        assertEquals(1, first.get("collect").asInt)

        home.mViewBinding.llLike.performClick()
        assertTrue(host.runUntil { episodes[0].like == 0 })
        first = serverEpisode(token, 0)
        assertEquals(0, first.get("like").asInt)
        assertFalse(dialogShowing(R.id.et_tel))
        // Logged in, Mine opens.
        home.mViewBinding.ivMine.performClick()
        host.advance(0)
        assertTrue(host.top is MineActivity)
    }

    /** A recreated home feed keeps its list, its current series and its next page. */
    @Test
    fun recreationKeepsTheListAndTheCurrentSeries() {
        AppHost.server
        val host = AppHost()
        // Built directly, not through the splash, so recreate() can be called on this same
        // controller.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var home = controller.get()
        waitPlaying(host, home, 0)
        home.mViewBinding.viewPager2.setCurrentItem(1, false)
        assertTrue(host.runUntil { home.seriesList.size == 6 })

        controller.recreate()
        // recreate() replaces the activity; controller.get() returns the new instance, so home is
        // reassigned.
        home = controller.get()
        host.advance(100)
        val pager = home.mViewBinding.viewPager2
        assertEquals(listOf(101, 102, 103, 104, 105, 106), home.seriesList.map { it.seriesId })
        assertEquals(6, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        assertEquals(102, home.indexSeries!!.seriesId)
        waitPlaying(host, home, 1)
        // The last page loads nothing twice.
        pager.setCurrentItem(5, false)
        // After a second on the last of six positions the list must still hold six, so no page is
        // asked for twice.
        host.run(1000)
        assertEquals(6, home.seriesList.size)
    }

    companion object {
        /** Splash → home feed, first page of series loaded. */
        fun openHome(host: AppHost): MainActivity {
            host.start(SplashActivity::class.java)
            host.advance(3100)
            val home = host.top as MainActivity
            // Polls until the first page of series is loaded; advance(0) then lets the pager
            // create its fragments.
            assertTrue(host.runUntil { home.seriesList.isNotEmpty() })
            host.advance(0)
            return home
        }

        /** The fragment the pager shows at [position] (FragmentStateAdapter tags it "f" + item id). */
        fun page(activity: FragmentActivity, position: Int): Fragment? {
            val pager = activity.findViewById<ViewPager2>(R.id.viewPager2)!!
            val id = pager.adapter!!.getItemId(position)
            // Null when the pager has not created the page at that position.
            return activity.supportFragmentManager.findFragmentByTag("f$id")
        }

        fun seriesPage(home: MainActivity, position: Int) = page(home, position) as PlaySeriesFragment?

        fun waitPlaying(host: AppHost, home: MainActivity, position: Int): PlaySeriesFragment {
            // A page counts as playing only once its position passes 500 ms.
            assertTrue(host.runUntil { seriesPage(home, position)?.let { it.currentPosition > 500 } == true })
            return seriesPage(home, position)!!
        }

        fun tap(view: View) {
            // Down and up share one timestamp and the point (1, 1), so the view sees a tap at its
            // corner, not a drag.
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }

        /** Drags the player's seek bar to its right end, as a finger would. */
        fun seekToEnd(bar: SeekBar) {
            // x is the last pixel inside the right padding, e.g. width 1000 and padding 30 give
            // 969, the far end of the track.
            val x = (bar.width - bar.paddingRight - 1).toFloat()
            val y = bar.height / 2f
            val t = SystemClock.uptimeMillis()
            // The events go to the bar's onTouchEvent directly, with no dispatch through its
            // parents.
            bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        }

        /** The latest dialog is showing and holds a view with [id] (et_tel: login; cl_pay_way: buy options). */
        fun dialogShowing(id: Int): Boolean {
            // Null when no dialog has been shown yet, which counts as not showing.
            val dialog = ShadowDialog.getLatestDialog() ?: return false
            return dialog.isShowing && dialog.findViewById<View>(id) != null
        }

        /** A form POST to the stand-in server; returns its data object. */
        fun api(path: String, params: Map<String, String>, token: String = ""): JsonObject {
            val conn = URL(AppHost.server.baseUrl() + path).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            // XX-Token carries the login token; it is empty when logged out.
            conn.setRequestProperty("XX-Token", token)
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Values are URL-encoded but keys are not, so keys must be plain.
            val body = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
            conn.outputStream.use { it.write(body.toByteArray()) }
            val text = conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            // Only the response's data object is returned; the rest of the envelope is dropped.
            return JsonParser.parseString(text).asJsonObject.getAsJsonObject("data")
        }

        /** Logs a fresh phone in through the login dialog on screen, with the code the server sends it. */
        fun logInThroughDialog(host: AppHost) {
            val dialog = ShadowDialog.getLatestDialog()
            // A random 8-digit tail after 139 gives a fresh user on each call, e.g. 13912345678.
            val phone = "139" + Random.nextInt(10_000_000, 99_999_999)
            // The code is taken from the server's reply directly, the same code the app would
            // receive.
            val code = api("VerificationCode/send", mapOf("username" to phone)).get("code").asString
            dialog.findViewById<EditText>(R.id.et_tel)!!.setText(phone)
            dialog.findViewById<EditText>(R.id.et_verify_code)!!.setText(code)
            dialog.findViewById<View>(R.id.tv_login)!!.performClick()
            assertTrue(host.runUntil { UserInfoUtils.isLogin() && !dialog.isShowing })
        }

        /** Series 101's episode [index] as the server now reports it to this user. */
        fun serverEpisode(token: String, index: Int): JsonObject =
            api("shortVideo/home", mapOf("page" to "1"), token).getAsJsonArray("series_list")[0].asJsonObject
                .getAsJsonArray("episode_list")[index].asJsonObject
    }
}
