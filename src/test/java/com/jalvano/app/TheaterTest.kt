/*
 * Walks through the theater screens with real taps, swipes and keyboard actions. openTheater
 * starts the app, waits out the splash and swipes left on the home feed into TheaterActivity. The
 * other helpers build on it to reach search and series details. Each test gets its AppHost from
 * openTheater, so host must not be touched before that call. Lists are read through the names
 * extension, and taps wait 400 ms first so the click guard lets them through. The catalogue holds
 * six series, which the counts below rely on.
 */
package com.jalvano.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.jalvano.app.dialog.buytheater.adapter.BuyTheaterAdapter
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.search.SearchActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.splash.SplashActivity
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.ui.theater.activity.TheaterDetailsActivity
import com.jalvano.app.ui.theater.adapter.CategoryAdapter
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.ui.theater.adapter.SortAdapter
import com.jalvano.app.ui.theater.adapter.TheaterSelectSetAdapter
import com.jalvano.app.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The theater list, search, and series details. */
@RunWith(RobolectricTestRunner::class)
class TheaterTest {

    private lateinit var host: AppHost

    /**
     * Casts to ListContentAdapter, so it works only on the theater and search grids. Any other
     * adapter throws.
     */
    private val RecyclerView.names: List<String>
        get() = (adapter as ListContentAdapter).data.map { it.seriesName }

    /** App start → home → a left swipe across the hint band → the theater, first page loaded. */
    private fun openTheater(): TheaterActivity {
        AppHost.server
        host = AppHost()
        host.start(SplashActivity::class.java)
        host.advance(3100)
        return swipeToTheater(host.top as MainActivity)
    }

    private fun swipeToTheater(home: MainActivity): TheaterActivity {
        val band = home.mViewBinding.viewTouch
        // The vertical middle of the hint band, so the swipe starts inside it.
        val y = band.y + band.height / 2f
        val t = SystemClock.uptimeMillis()
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, y, 0))
        // The finger moves from x 300 to x 100 in 100 ms: a 200 px swipe to the left at the same
        // height.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, y, 0))
        host.advance(100)
        val theater = host.top as TheaterActivity
        // Waits for the first page of six series to arrive.
        assertTrue(host.runUntil { theater.mViewBinding.rvContentList.names.size == 6 })
        return theater
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        host.run(400) // past DoubleClickHelper's 300 ms
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theaterShowsHotWordFiltersAndTheGrid() {
        val theater = openTheater()
        val vb = theater.mViewBinding
        // The search box shows the first hot word from the view model.
        assertEquals(theater.mViewModel.mHotSearchListLiveData.value!!.hotList.first().content, vb.tvSearch.text.toString())
        assertEquals(listOf("推荐", "最新", "最热"), (vb.rvSortList.adapter as SortAdapter).data.map { it.name })
        assertEquals(listOf("全部", "都市", "古装", "甜宠", "逆袭", "悬疑"), (vb.rvCategoryList.adapter as CategoryAdapter).data.map { it.categoryName })
        assertEquals("龙王归来", vb.rvContentList.names.first())
        // The first-visit hint shows once, is remembered, and hides itself after 3 s.
        assertEquals(View.VISIBLE, vb.flFirstPage.visibility)
        // The flag is already cleared while the hint is still showing, so later visits skip the
        // hint.
        assertFalse(UserInfoUtils.isFirstIntoTheater())
        // 3100 ms is past the hint's 3 s timer.
        host.advance(3100)
        assertEquals(View.GONE, vb.flFirstPage.visibility)
        // "换一批" asks for the next page; the catalogue fits in one.
        host.run(400)
        vb.tvRefresh.performClick()
        assertTrue(host.runUntil { ShadowToast.getTextOfLatestToast() == "没有更多了" })
        // No second page arrives, so the grid keeps its six series.
        assertEquals(6, vb.rvContentList.names.size)
        // A tap on a series that drifts a pixel to the right opens it and leaves the theater open.
        var t = SystemClock.uptimeMillis()
        // Down and up are 1 px apart, which counts as a tap rather than a swipe, so the series
        // opens on top of the theater.
        theater.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        theater.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 101f, 400f, 0))
        host.advance(100)
        assertFalse(theater.isFinishing)
        // Closes the opened series so the theater is on top again.
        host.top!!.finish()
        host.run(400)
        // A swipe to the right closes it, back to the player.
        t = SystemClock.uptimeMillis()
        theater.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        // 200 px to the right with 20 px of vertical drift counts as a swipe back.
        theater.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300f, 420f, 0))
        host.advance(100)
        // Coming back, the hint stays hidden.
        val again = swipeToTheater(host.top as MainActivity)
        // The flag was cleared on the first visit, so the hint stays GONE.
        assertEquals(View.GONE, again.mViewBinding.flFirstPage.visibility)
    }

    @Test
    fun aLoadMoreThatFailsOffersItsRetry() {
        val theater = openTheater()
        val more = (theater.mViewBinding.rvContentList.adapter as ListContentAdapter).loadMoreModule
        // Offline, a scroll to the end asks for the next page.
        System.setProperty("app.server", StandInServer.start(0).also { it.stop() }.baseUrl())
        // Positions 0–5 hold the six series. Scrolling to 6 reaches the row past them, which asks
        // for the next page.
        theater.mViewBinding.rvContentList.scrollToPosition(6)
        assertTrue(host.runUntil { more.loadMoreStatus == LoadMoreStatus.Fail })
        // Restores the shared server's address for later requests.
        System.setProperty("app.server", AppHost.server.baseUrl())
    }

    @Test
    fun settingAndMineButtonsOpenThoseScreens() {
        val theater = openTheater()
        // Waits 400 ms to get past the click guard, as tapItem does.
        host.run(400)
        theater.mViewBinding.ivSetting.performClick()
        host.advance(100)
        assertTrue(host.top is SettingsActivity)
        // Finishes Settings so the theater is on top for the next click, then waits out the guard
        // again.
        host.top!!.finish()
        host.run(400)
        theater.mViewBinding.ivMine.performClick()
        host.advance(100)
        assertTrue(host.top is MineActivity)
    }

    @Test
    fun sortAndCategoryChangeTheGrid() {
        val theater = openTheater()
        val vb = theater.mViewBinding
        // 最新: newest release first.
        tapItem(vb.rvSortList, 1)
        assertTrue(host.runUntil { vb.rvContentList.names.firstOrNull() == "闪婚后总裁每天都在追我" })
        // Sorting reorders the same six series.
        assertEquals(6, vb.rvContentList.names.size)
        // 古装 only.
        tapItem(vb.rvCategoryList, 2)
        // Only the two 古装 series remain, in this order.
        assertTrue(host.runUntil { vb.rvContentList.names == listOf("凤栖梧桐", "长安月下") })
    }

    private fun openSearch(): SearchActivity {
        val theater = openTheater()
        host.run(400)
        theater.mViewBinding.tvSearch.performClick()
        host.advance(100)
        val search = host.top as SearchActivity
        // Search reuses the theater's hot words, compared here as equal lists.
        assertEquals(theater.mViewModel.mHotSearchListLiveData.value!!.hotList, (search.mViewBinding.rvHotSearch.adapter as com.jalvano.app.ui.search.adapter.HotSearchAdapter).data)
        return search
    }

    private fun SearchActivity.type(keyword: String) {
        mViewBinding.etInput.setText(keyword)
        // Fires the keyboard's search action, as pressing the search key would.
        mViewBinding.etInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun typedKeywordFindsTheSeries() {
        val search = openSearch()
        search.type("龙王")
        assertTrue(host.runUntil { search.mViewBinding.rvContentList.names == listOf("龙王归来") })
        // The hot words hide once results show.
        assertEquals(View.GONE, search.mViewBinding.rvHotSearch.visibility)
    }

    @Test
    fun tappedHotWordSearchesIt() {
        val search = openSearch()
        val hot = search.mViewBinding.rvHotSearch
        // Using index 1 rather than 0 shows that the tapped word is the one searched, not simply
        // the first word.
        val word = (hot.adapter as com.jalvano.app.ui.search.adapter.HotSearchAdapter).data[1].content
        tapItem(hot, 1)
        // The tapped word is copied into the input before the search runs.
        assertEquals(word, search.mViewBinding.etInput.text.toString())
        assertTrue(host.runUntil { search.mViewBinding.rvContentList.names == listOf(word) })
    }

    @Test
    fun noMatchShowsTheEmptyState() {
        val search = openSearch()
        val adapter = search.mViewBinding.rvContentList.adapter as ListContentAdapter
        // A search with results runs first, so the empty state must replace data that is already
        // there.
        search.type("龙王")
        assertTrue(host.runUntil { adapter.data.isNotEmpty() })
        search.type("没有这部剧")
        // Waits for the empty view, then checks that the old results were cleared.
        assertTrue(host.runUntil { adapter.hasEmptyView() })
        assertTrue(adapter.data.isEmpty())
        // The hot-words title stays hidden for an empty result too.
        assertEquals(View.GONE, search.mViewBinding.tvHotSearchTitle.visibility)
    }

    /** Theater → the grid's first series (龙王归来: 24 episodes, 1–5 free) → its details. */
    private fun openDetails(): TheaterDetailsActivity {
        val theater = openTheater()
        // Position 0 is 龙王归来, first in the grid.
        tapItem(theater.mViewBinding.rvContentList, 0)
        host.advance(100)
        val details = host.top as TheaterDetailsActivity
        // 24 episodes means the whole episode list has loaded.
        assertTrue(host.runUntil { (details.mViewBinding.rvSetList.adapter as TheaterSelectSetAdapter).data.size == 24 })
        host.run(100)
        return details
    }

    @Test
    fun detailsShowTheSeriesAndAnUnlockedEpisodePlays() {
        val details = openDetails()
        val vb = details.mViewBinding
        assertEquals("龙王归来", vb.tvTheaterName.text.toString())
        assertTrue(vb.tvTheaterIntro.text.startsWith("隐姓埋名三年的上门女婿"))
        assertTrue(vb.tvTheaterActor.text.contains("张伟"))
        // Position 0 is episode 1, which is free, so the tap opens the player.
        tapItem(vb.rvSetList, 0)
        host.advance(100)
        val play = host.top as MainPlayActivity
        // Episode 1 of series 101 carries id 101001.
        assertEquals(101001, play.intent.getIntExtra("episodeId", 0))
    }

    @Test
    fun aLockedEpisodeOpensTheBuyOptions() {
        val details = openDetails()
        // Position 5 is episode 6, the first locked episode, since episodes 1–5 are free.
        tapItem(details.mViewBinding.rvSetList, 5)
        // The buy dialog shows, offering that episode (101006) first.
        assertTrue(host.runUntil {
            // The == true turns a null latest dialog into false, so the wait keeps going.
            ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.rv_list) != null } == true
        })
        val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list)!!.adapter as BuyTheaterAdapter
        assertEquals("one:101006", options.data.first().optionUid)
        // The buy dialog opens over the details screen, which stays on top.
        assertTrue(host.top is TheaterDetailsActivity)
    }
}
