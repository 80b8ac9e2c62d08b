/*
 * Drives purchases end to end under Robolectric. Each test logs in, opens a screen and taps a
 * locked episode or the VIP button, then calls payFirstOption, which picks the first option, pays
 * and returns the QR dialog while the order is still unpaid. AppHost.server.markPaid is then
 * called with the screen's orderSn, and the test waits for the screen to unlock the content and
 * close its dialogs. awaitDialog reads Robolectric's latest dialog, so each step waits for its
 * dialog before looking up views in it. tap calls an adapter's item listener directly, so no row
 * has to be laid out on screen.
 */
package com.jalvano.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvano.app.AppHost.Companion.logIn
import com.jalvano.app.dialog.buytheater.adapter.BuyTheaterAdapter
import com.jalvano.app.entity.BuyOptionsBean
import com.jalvano.app.ui.main.MainActivity
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.splash.SplashActivity
import com.jalvano.app.ui.theater.activity.TheaterDetailsActivity
import com.jalvano.app.ui.theater.adapter.TheaterSelectSetAdapter
import com.jalvano.app.ui.theater.viewmodel.BuyTheaterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Buying episodes (series details, home feed, single-series player) and VIP (Mine) through the buy dialog, the QR dialog and its polling. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    /**
     * Built fresh for each test by setUp.
     */
    private lateinit var host: AppHost

    @Before
    fun setUp() {
        // Only the access matters here: the value is dropped, and the access comes before
        // AppHost() is built.
        AppHost.server
        host = AppHost()
    }

    @Test
    fun lockedEpisodeInDetailsIsBoughtAndUnlocksWhenPaid() {
        logIn("13900000101")
        val details = openDetails("龙王归来")
        val episodes = details.mViewBinding.rvSetList.adapter as TheaterSelectSetAdapter
        // Index 5 is the sixth episode. Its resource_url_text starts empty, and the wait after
        // payment expects it to be filled in.
        assertEquals("", episodes.data[5].resource_url_text)
        tap(episodes, 5)

        val buy = awaitDialog(R.id.cl_pay_way)
        // The first option must be the one for the tapped episode, 101006.
        val confirm = payFirstOption(buy, "one:101006", ViewModelProvider(details)[BuyTheaterViewModel::class.java])

        assertTrue(AppHost.server.markPaid(details.orderSn))
        // The QR dialog polls every 2 s, so 8000 ms leaves room for about four polls. Both the
        // dialog closing and the URL filling in must happen within that time.
        assertTrue(host.runUntil(8000) { !confirm.isShowing && episodes.data[5].resource_url_text.isNotEmpty() })
        // The buy dialog closes as well, not only the QR dialog.
        assertFalse(buy.isShowing)
    }

    @Test
    fun unavailableOptionToastsAndOpensNoPayment() {
        logIn("13900000102")
        // 长安月下 has six paid episodes: "ten episodes" cannot be bought.
        val details = openDetails("长安月下")
        val episodes = details.mViewBinding.rvSetList.adapter as TheaterSelectSetAdapter
        tap(episodes, 2)
        val buy = awaitDialog(R.id.cl_pay_way)
        val options = optionsOf(buy)
        // indexOfFirst gives -1 when the uid is absent, and the lookup below then throws instead
        // of failing an assertion.
        val ten = options.data.indexOfFirst { it.optionUid == "ten:106" }
        // The option is listed but has isAvailable 0, so tapping it must toast instead of
        // revealing the pay section.
        assertEquals(0, options.data[ten].isAvailable)
        tap(options, ten)
        assertEquals("剧集不足十集，无法购买", ShadowToast.getTextOfLatestToast())
        // awaitDialog found cl_pay_way even though it is GONE, because findViewById ignores
        // visibility. Here it must still be GONE after the tap.
        assertEquals(View.GONE, buy.findViewById<View>(R.id.cl_pay_way)!!.visibility)
    }

    @Test
    fun vipBoughtFromMineShowsInTheHeaderWhenPaid() {
        logIn("13900000103")
        val mine = host.start(MineActivity::class.java)
        // Waits until the header shows its not-activated text before the open button is clicked.
        assertTrue(host.runUntil { mine.mViewBinding.tvTime.text.contains("未开通") })
        mine.mViewBinding.tvOpen.performClick()

        val confirm = payFirstOption(awaitDialog(R.id.cl_pay_way), "vip:week", ViewModelProvider(mine)[BuyTheaterViewModel::class.java])

        assertTrue(AppHost.server.markPaid(mine.orderSn))
        // The wait ends when the open button's text turns to 续费, within the 8 s that the QR
        // dialog's 2 s polling needs.
        assertTrue(host.runUntil(8000) { mine.mViewBinding.tvOpen.text == "续费" })
        assertFalse(confirm.isShowing)
        val header = mine.mViewBinding.tvTime.text.toString()
        assertTrue(header, header.contains("已激活的服务:周卡会员服务"))
        // header is passed as the assertion message, so a failure prints the whole text. The date
        // must match the pattern dddd-dd-dd.
        assertTrue(header, Regex("服务到期时间:\\d{4}-\\d{2}-\\d{2}").containsMatchIn(header))
    }

    @Test
    fun lockedNextEpisodeInHomeFeedIsBoughtAndTheCompleteDialogLeadsToPurchased() {
        logIn("13900000104")
        host.start(SplashActivity::class.java)
        // 3100 ms is just past the splash's 3 s, the hand-over that StartTest pins down.
        host.advance(3100)
        val home = host.top as MainActivity
        // Series 101 is the series whose episode 101006 the buy dialog offers first.
        assertTrue(host.runUntil { home.indexSeries?.seriesId == 101 })
        // Auto-advance from episode 5 to the locked episode 6.
        home.playNext(4)

        val confirm = payFirstOption(awaitDialog(R.id.cl_pay_way), "one:101006", home.buyTheaterViewModel)

        assertTrue(AppHost.server.markPaid(home.orderSn))
        // Index 5 of episode_list is episode 6, the one just bought.
        assertTrue(host.runUntil(8000) { home.indexSeries!!.episode_list[5].resource_url_text.isNotEmpty() })
        assertFalse(confirm.isShowing)
        // A dialog with tv_sub_title follows the purchase. Clicking that view leads to Settings.
        val complete = awaitDialog(R.id.tv_sub_title)
        complete.findViewById<View>(R.id.tv_sub_title)!!.performClick()
        // Advances by 0 ms, so only work that is already due runs.
        host.advance(0)
        // The settings pager must land on page 1.
        assertEquals(1, (host.top as SettingsActivity).mViewBinding.vpContent.currentItem)
    }

    @Test
    fun lockedEpisodeInThePlayerIsBoughtAndJoinsThePagerWhenPaid() {
        logIn("13900000105")
        host.start(SplashActivity::class.java)
        host.advance(3100)
        val home = host.top as MainActivity
        assertTrue(host.runUntil { home.indexSeries?.seriesId == 101 })
        // Home feed's episode picker → the single-series player at episode 5.
        home.mViewBinding.ivHomeSet.performClick()
        host.advance(100)
        // Position 4 is episode 5, which is free, so the tap opens the player rather than a buy
        // dialog.
        home.mViewBinding.rvSetList.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        host.advance(0)
        val player = host.top as MainPlayActivity
        val pager = player.mViewBinding.viewPager2
        assertTrue(host.runUntil { player.episodeList.isNotEmpty() })
        // Before payment the pager holds five pages, one per episode 1–5.
        assertEquals(5, pager.adapter!!.itemCount)
        // Position 5 in the player's picker is the locked episode 6.
        tap(player.mViewBinding.rvSetList.adapter as BaseQuickAdapter<*, *>, 5)

        val confirm = payFirstOption(awaitDialog(R.id.cl_pay_way), "one:101006", player.buyTheaterViewModel)

        assertTrue(AppHost.server.markPaid(player.orderSn))
        // The bought episode joins the pager, taking the count from 5 to 6.
        assertTrue(host.runUntil(8000) { pager.adapter!!.itemCount == 6 })
        assertTrue(player.episodeList[5].resource_url_text.isNotEmpty())
        assertFalse(confirm.isShowing)
        // The completed dialog shows here too. Its presence is all this test checks.
        awaitDialog(R.id.tv_sub_title)
    }

    /**
     * Picks the buy dialog's first option ([uid]) and pays: the QR dialog shows a code and polls
     * the order every 2 s; unpaid, it stays open. Returns the QR dialog.
     */
    private fun payFirstOption(buy: Dialog, uid: String, pay: BuyTheaterViewModel): Dialog {
        val options = optionsOf(buy)
        // The first row must carry uid, so each caller states which option it expects to pay for.
        assertEquals(uid, options.data[0].optionUid)
        tap(options, 0)
        // tv_pay takes the chosen option on to the QR dialog.
        buy.findViewById<View>(R.id.tv_pay)!!.performClick()
        val confirm = awaitDialog(R.id.iv_code)
        assertNotNull(confirm.findViewById<ImageView>(R.id.iv_code)!!.drawable)
        // 6000 ms covers the first 2 s poll with time to spare. Any non-null result ends the wait.
        assertTrue(host.runUntil(6000) { pay.mPayResultLiveData.value != null })
        // order_status 0 is the unpaid state, which keeps the QR dialog open.
        assertEquals(0, pay.mPayResultLiveData.value!!.info!!.order_status)
        assertTrue(confirm.isShowing)
        return confirm
    }

    private fun openDetails(name: String): TheaterDetailsActivity {
        val intent = Intent(host.app, TheaterDetailsActivity::class.java).putExtra("INTENT_KEY", name)
        val details = host.start(TheaterDetailsActivity::class.java, intent)
        // More than five episodes means index 5, the one the tests tap, exists.
        assertTrue(host.runUntil {
            (details.mViewBinding.rvSetList.adapter as TheaterSelectSetAdapter).data.size > 5
        })
        return details
    }

    private fun tap(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Calls the listener directly with a fresh View, so the row need not be on screen. The !!
        // fails if no listener is set.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(host.app), position)
    }

    /** Waits for the latest dialog to be showing with a view [id] of its layout. */
    private fun awaitDialog(id: Int): Dialog {
        assertTrue(host.runUntil {
            // All three checks must hold at once, because the latest dialog may still be the
            // previous one or may not be showing yet.
            ShadowDialog.getLatestDialog().let { it != null && it.isShowing && it.findViewById<View>(id) != null }
        })
        return ShadowDialog.getLatestDialog()
    }

    /** The buy grid: a row last bound to a blank placeholder shows the option it is bound to next. */
    @Test
    fun aRowReusedFromAPlaceholderShowsItsOption() {
        val adapter = BuyTheaterAdapter()
        // The adapter is attached to a RecyclerView before binding, as it is inside the dialog.
        RecyclerView(host.app).adapter = adapter
        adapter.setList(listOf(BuyOptionsBean("", "0", "", -1, "placeholder", "0", "", -1), BuyOptionsBean("购买", "9.9", "5折", 1, "ten:101", "19.8", "¥", 1)))
        // A single holder bound to position 0 and then to position 1 acts as a recycled row.
        val row = adapter.onCreateViewHolder(FrameLayout(host.app), 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        // Whatever binding the placeholder did to the row, binding a real option must leave the
        // row visible.
        assertEquals(View.VISIBLE, row.itemView.visibility)
    }

    /**
     * The unchecked cast fixes only the item type, BuyOptionsBean, and leaves the holder type
     * open.
     */
    @Suppress("UNCHECKED_CAST")
    private fun optionsOf(dialog: Dialog) =
        dialog.findViewById<RecyclerView>(R.id.rv_list)!!.adapter as BaseQuickAdapter<BuyOptionsBean, *>
}
