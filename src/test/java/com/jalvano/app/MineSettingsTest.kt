/*
 * Drives the Mine and Settings screens as real activities through AppHost and checks their lists
 * and navigation against what the server holds. Each test logs in or plants a token, then seeds
 * server data through `call`. `call` posts form fields with the token header and parses the JSON
 * reply. The test then opens an activity and reads a tab's list through `historyOf` or
 * `adapterOf`, which return the RecyclerView's ListContentAdapter once the tab's fragment has a
 * view. Lists fill asynchronously, so every list check waits in `host.runUntil`. Screen changes
 * are checked through `host.top` and through `isFinishing` on the screen left behind.
 */
package com.jalvano.app

import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvano.app.AppHost.Companion.logIn
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.mine.fragment.CatchTheaterFragment
import com.jalvano.app.ui.mine.fragment.NewsFragment
import com.jalvano.app.ui.mine.fragment.PlayHistoryFragment
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.fragment.CustomerServiceFragment
import com.jalvano.app.ui.settings.fragment.PurchasedFragment
import com.jalvano.app.ui.settings.fragment.UserProtocolFragment
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.ui.theater.activity.TheaterDetailsActivity
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.utils.UserInfoUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The Mine screen (header, play history tab) and Settings (Purchased tab, agreement page), with their token errors. */
@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {

    /**
     * Rebuilt in setUp before every test. Being lateinit, any use before setUp throws.
     */
    private lateinit var host: AppHost
    /**
     * One client for all of a test's `call`s. Each request runs synchronously through `execute`.
     */
    private val http = OkHttpClient()

    @Before
    fun setUp() {
        // Evaluated only to touch the companion's server before the host is built. The value is
        // discarded.
        AppHost.server
        host = AppHost()
    }

    @Test
    fun mineShowsNoVipAndAnEmptyThenFilledPlayHistory() {
        // The returned token feeds the direct `call`s below. The same number must show in the
        // header text, as the next assertion checks.
        val token = logIn("13900000201")
        val mine = host.start(MineActivity::class.java)
        // The header fills after a request, so the check waits for the status text instead of
        // reading it at once. A fresh account has no VIP.
        assertTrue(host.runUntil { mine.mViewBinding.tvTime.text.contains("未开通") })
        assertTrue(mine.mViewBinding.tvTime.text.contains("13900000201"))
        assertEquals("开通", mine.mViewBinding.tvOpen.text)

        // A fresh account has no history. The wait is on the empty view, not on empty data,
        // because the data is also empty before the load finishes.
        val empty = historyOf(mine)
        assertTrue(host.runUntil { empty.hasEmptyView() })
        assertTrue(empty.data.isEmpty())
        // The empty state's button opens the theater list and closes Mine.
        empty.emptyLayout!!.findViewById<View>(R.id.tv_action)!!.performClick()
        // A zero advance runs the posted activity start without moving the clock.
        host.advance(0)
        assertTrue(host.top is TheaterActivity)
        assertTrue(mine.isFinishing)

        // Logs a view of episode 101003 straight on the server. That gives the history one entry,
        // whose episode number 3 is checked below.
        call("shortVideo/viewLog", token, "episode_id" to "101003")
        // A new Mine is needed because the first one finished. Its history request picks up the
        // logged view.
        val again = host.start(MineActivity::class.java)
        val history = historyOf(again)
        assertTrue(host.runUntil { history.data.isNotEmpty() })
        assertEquals(listOf("龙王归来"), history.data.map { it.seriesName })
        assertEquals(3, history.data[0].viewEpisodeNumber)

        // A tap opens the single-series player at the last-viewed episode.
        history.getOnItemClickListener()!!.onItemClick(history, View(host.app), 0)
        assertTrue(host.runUntil { host.top is MainPlayActivity })
        val player = host.top as MainPlayActivity
        assertTrue(host.runUntil { player.episodeList.isNotEmpty() })
        // Episode 3 is page index 2, because pager positions start at 0.
        assertEquals(2, player.mViewBinding.viewPager2.currentItem)
    }

    @Test
    fun followTabListsAFollowedSeriesAndDropsItOnceUnfollowed() {
        val token = logIn("13900000204")
        // This call follows the series. The same call at the unfollow step turns the follow off
        // again.
        call("shortVideo/collectStatistics", token, "episode_id" to "101001")
        val mine = host.start(MineActivity::class.java)
        // Tab child 2 is the follow tab. `historyOf` uses child 1.
        mine.mViewBinding.tabLayout.getChildAt(2).performClick()
        val follows = adapterOf<CatchTheaterFragment>(mine)
        // Comparing the whole name list waits for exactly one followed series.
        assertTrue(host.runUntil { follows.data.map { it.seriesName } == listOf("龙王归来") })
        // Unfollowed from another screen: back on Mine, the tab is empty.
        call("shortVideo/collectStatistics", token, "episode_id" to "101001")
        // Opening and then finishing another screen takes Mine away and back. The same adapter
        // instance is then expected to be reloaded and empty.
        mine.startActivity(Intent(mine, TheaterActivity::class.java))
        host.advance(0)
        host.top!!.finish()
        host.advance(0)
        assertTrue(host.runUntil { follows.data.isEmpty() && follows.hasEmptyView() })
    }

    /**
     * Touches below are dispatched at the laid-out positions of the tabs, read from the window.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mineAndSettingsOpenEachOtherAndCloseThemselves() {
        logIn("13900000203")
        val mine = host.start(MineActivity::class.java)
        mine.mViewBinding.ivSetting.performClick()
        host.advance(0)
        val settings = host.top as SettingsActivity
        // The gear replaces Mine instead of stacking on it: Mine finishes.
        assertTrue(mine.isFinishing)
        // Opened without a tab extra, Settings starts on page 0.
        assertEquals(0, settings.mViewBinding.vpContent.currentItem)
        host.advance(400)
        // Portrait: the tabs overflow the bar; a swipe along it brings 客服 into reach and a tap opens its page.
        val bar = settings.mViewBinding.tabLayout
        // Window coordinates of the bar: at[0] is x and at[1] is y. The array is refilled for the
        // tab further down.
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        // Every touch uses the bar's vertical middle.
        val y = at[1] + bar.height / 2f
        val t = SystemClock.uptimeMillis()
        // All events share one down and event time, t, and meta state 0. Only the action and x
        // change.
        fun touch(action: Int, x: Float) = settings.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, at[0] + bar.width - 5f)
        // The drag goes leftwards in 20 px steps. For a bar 1000 px wide the moves go 975, 955, …
        // down to 15, then the touch lifts at 5.
        for (x in bar.width - 25 downTo 5 step 20) touch(MotionEvent.ACTION_MOVE, at[0] + x.toFloat())
        touch(MotionEvent.ACTION_UP, at[0] + 5f)
        // Child 4 is the fifth tab, matching page 4 checked below.
        val service = bar.getChildAt(4)
        // The tab's position is read after the scroll, so the tap lands where it now is.
        service.getLocationInWindow(at)
        touch(MotionEvent.ACTION_DOWN, at[0] + service.width / 2f)
        touch(MotionEvent.ACTION_UP, at[0] + service.width / 2f)
        // The wait is for resumed, not just present, because the pager may already hold the
        // fragment unselected.
        assertTrue(host.runUntil {
            settings.supportFragmentManager.fragments.any { it is CustomerServiceFragment && it.isResumed }
        })
        assertEquals(4, settings.mViewBinding.vpContent.currentItem)
        // The Mine icon is the converse of the gear: it opens Mine and finishes Settings.
        settings.mViewBinding.ivMine.performClick()
        host.advance(0)
        assertTrue(host.top is MineActivity)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun purchasedTabListsAPaidSeriesAndOpensItsDetails() {
        val token = logIn("13900000202")
        // Asks the server for the purchase options of episode 104004. The single-episode option is
        // then picked by its uid.
        val options = call("shortVideo/purchaseOption", token, "episode_id" to "104004").getAsJsonArray("data")
        val one = options.map { it.asJsonObject }.first { it.get("option_uid").asString == "one:104004" }
        // The price is taken from the option's current_price, so the order matches what the server
        // quotes.
        val order = call(
            "order/create", token, "pay_type" to "301", "series_id" to "104",
            "option_uid" to "one:104004", "price" to one.get("current_price").asString
        ).getAsJsonObject("data")
        // Marks the order paid on the server, without any payment screen. It must return true for
        // the order just created.
        assertTrue(AppHost.server.markPaid(order.get("order_sn").asString))

        val mine = host.start(MineActivity::class.java)
        // Index 1 opens Settings on its Purchased tab.
        SettingsActivity.toThis(mine, 1)
        host.advance(0)
        val settings = host.top as SettingsActivity
        val purchased = adapterOf<PurchasedFragment>(settings)
        assertTrue(host.runUntil { purchased.data.isNotEmpty() })
        assertEquals(listOf("午夜来电"), purchased.data.map { it.seriesName })

        purchased.getOnItemClickListener()!!.onItemClick(purchased, View(host.app), 0)
        host.advance(0)
        val details = host.top as TheaterDetailsActivity
        // The details screen receives the series name under INTENT_KEY.
        assertEquals("午夜来电", details.intent.getStringExtra("INTENT_KEY"))
    }

    @Test
    fun expiredTokenOnEitherListOpensTheLoginTab() {
        // The token is set directly and the login flag is forced true, so the app treats the user
        // as logged in. The server rejects this token.
        UserInfoUtils.token = "expired"
        UserInfoUtils.login = true
        val mine = host.start(MineActivity::class.java)
        // Only opening the tab matters: its request meets the token error. The returned adapter is
        // ignored.
        historyOf(mine)
        assertTrue(host.runUntil { host.top is SettingsActivity })
        val settings = host.top as SettingsActivity
        // The token error lands on tab 0 and logs the user out.
        assertEquals(0, settings.mViewBinding.vpContent.currentItem)
        assertFalse(UserInfoUtils.isLogin())

        // The token is planted again so the Purchased request has one to send. The login flag
        // stays false after the logout.
        UserInfoUtils.token = "expired"
        SettingsActivity.toThis(settings, 1)
        host.advance(0)
        val second = host.top as SettingsActivity
        assertTrue(host.runUntil { second.mViewBinding.vpContent.currentItem == 0 })
        // The Purchased fragment was created, so the move to tab 0 followed its request.
        assertTrue(second.supportFragmentManager.fragments.any { it is PurchasedFragment })
    }

    @Test
    fun openedAtTheAgreementTabBackGoesBackInsideItsPageFirst() {
        // INTENT_KEY 3 opens Settings straight on tab 3, the agreement page.
        val intent = Intent(host.app, SettingsActivity::class.java).putExtra("INTENT_KEY", 3)
        val settings = host.start(SettingsActivity::class.java, intent)
        assertTrue(host.runUntil {
            settings.supportFragmentManager.fragments.any { it is UserProtocolFragment && it.view != null }
        })
        // Logged out, it stays there: the Purchased page (whose token error turns to login) is not passed on the way.
        host.run(500)
        assertEquals(3, settings.mViewBinding.vpContent.currentItem)
        val page = settings.supportFragmentManager.fragments.first { it is UserProtocolFragment }
        val web = page.view!!.findViewById<WebView>(R.id.browser_view)!!
        // The agreement page, then a link followed inside it.
        shadowOf(web).pushEntryToHistory(web.url!!)
        shadowOf(web).pushEntryToHistory("https://agreement.example/static_html/privacy/zh-cn.html")
        // Back is consumed, with true returned, by one `goBack` in the page. The activity stays
        // open.
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(settings.isFinishing)
    }

    @Test
    fun mineNewsPageBackGoesBackInsideItFirst() {
        // Default login.
        logIn()
        val mine = host.start(MineActivity::class.java)
        // No tab is tapped: the news fragment is there as Mine opens.
        assertTrue(host.runUntil { mine.supportFragmentManager.fragments.any { it is NewsFragment && it.view != null } })
        val web = mine.supportFragmentManager.fragments.first { it is NewsFragment }.view!!.findViewById<WebView>(R.id.web_view)!!
        shadowOf(web).pushEntryToHistory(web.url!!)
        shadowOf(web).pushEntryToHistory("https://app.example/v1/index/news-1.html")
        assertTrue(mine.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(mine.isFinishing)
    }

    /** Opens Mine's play-history tab the way a tap on the tab does and returns its list. */
    private fun historyOf(mine: MineActivity): ListContentAdapter {
        // Tab child 1 is play history. Clicking it is what creates and shows the fragment.
        mine.mViewBinding.tabLayout.getChildAt(1).performClick()
        return adapterOf<PlayHistoryFragment>(mine)
    }

    /**
     * Reified so the `is F` check works at run time. The wait needs the fragment's view because
     * the RecyclerView lives in it. The first fragment of type F is the one used.
     */
    private inline fun <reified F> adapterOf(activity: FragmentActivity): ListContentAdapter {
        assertTrue(host.runUntil {
            activity.supportFragmentManager.fragments.any { it is F && it.view != null }
        })
        val fragment = activity.supportFragmentManager.fragments.first { it is F }
        val list = fragment.view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)!!
        // The cast throws if the list has any other adapter.
        return list.adapter as ListContentAdapter
    }

    /**
     * Posts every pair as a form field to the server's base URL plus the path, with the token in
     * the XX-Token header. It throws if the body is null or the reply is not a JSON object.
     */
    private fun call(path: String, token: String, vararg params: Pair<String, String>): JsonObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(AppHost.server.baseUrl() + path).header("XX-Token", token).post(form).build()
        return JsonParser.parseString(http.newCall(request).execute().body!!.string()).asJsonObject
    }
}
