/*
 * Shows the user's play history as a paged list and opens a chosen series for playback. Each
 * history request's result goes to one observer, which either shows an empty view or fills the
 * adapter and sets the load-more state from the page size. Clicking an item stores the series and
 * asks for its episode details, and when these arrive the play screen is started with the series
 * as JSON. A failed request opens the settings screen.
 */
package com.jalvano.app.ui.mine.fragment

import androidx.fragment.app.viewModels
import com.jalvano.app.application.AppActivity
import com.jalvano.app.application.AppFragment
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.FragmentPlayHistoryBinding
import com.jalvano.app.entity.EpisodeListEntity
import com.jalvano.app.entity.Series
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.mine.viewmodel.PlayHistoryViewModel
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.ui.theater.viewmodel.TheaterDetailsViewModel
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.widget.setContentAdapter
import com.jalvano.app.widget.setEmptyAdapterView
import kotlin.LazyThreadSafetyMode

class PlayHistoryFragment : AppFragment<MineActivity, FragmentPlayHistoryBinding, PlayHistoryViewModel>() {
    private val adapter: ListContentAdapter by lazy(LazyThreadSafetyMode.NONE) { ListContentAdapter() }
    private val theaterViewModel: TheaterDetailsViewModel by viewModels()
    /**
     * Set on item click and read when series info arrives, so that observer relies on a click
     * having come first.
     */
    private var selectedSeries: Series? = null

    private var page = 1
    /**
     * Stays true until initData sends the first request, so onResume does not repeat it before
     * then.
     */
    private var firstLoad = true

    override fun initView() {
        initAdapter()
    }

    override fun initData() {
        mViewModel.mPlayHistoryLiveData.observe(this) {
            if (it.isEmpty()) {
                setEmptyAdapterView(requireContext(), EmptyCommon.PLAY_HISTORY, adapter) {
                    startActivity(TheaterActivity::class.java)
                    finish()
                }
                adapter.loadMoreModule.loadMoreEnd()
                loadingView.dismiss()
                return@observe
            }
            // Page 1 replaces the list, which also covers the refresh from onResume, while later
            // pages append.
            if (page == 1) adapter.setList(it) else adapter.addData(it)
            if (it.size < 20) {// fewer than a full page: no more data to load
                adapter.loadMoreModule.loadMoreEnd()
            } else adapter.loadMoreModule.loadMoreComplete()
            loadingView.dismiss()
        }

        theaterViewModel.mSeriesInfoLiveData.observe(this) { entity: EpisodeListEntity ->
            selectedSeries!!.episode_list = entity.episodeList
            // The episode list is attached before serializing, so the play screen receives both in
            // one JSON string.
            MainPlayActivity.toThis(attachActivity!!, GsonUtils.beanToJson(selectedSeries), selectedSeries!!.viewEpisodeId)
        }

        mViewModel.mRequestFailLiveData.observe(this) {
            startActivity(SettingsActivity::class.java)
            loadingView.dismiss()
        }

        loadingView.show()
        mViewModel.getPlayHistory(page)
        firstLoad = false
    }

    override fun onResume() {
        super.onResume()
        if (!firstLoad) {
            // Resetting to 1 makes the next result replace the list instead of appending to it.
            page = 1
            mViewModel.getPlayHistory(page)
        }
    }

    private fun initAdapter() {
        mViewBinding!!.rvList.setContentAdapter(adapter)
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Incremented before the request, so the first load-more after page 1 asks for page 2.
            page++
            mViewModel.getPlayHistory(page)
        }
        adapter.setOnItemClickListener { _, _, position ->
            selectedSeries = adapter.data[position]

            // The reply arrives through mSeriesInfoLiveData, whose observer above starts playback.
            theaterViewModel.getSeriesInfo(selectedSeries!!.seriesId.toString())
        }
    }
}
