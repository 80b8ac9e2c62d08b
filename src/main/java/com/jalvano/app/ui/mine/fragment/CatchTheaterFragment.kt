/*
 * Shows the user's followed series as a paged list and opens playback for a tapped one. initData
 * registers observers and requests page 1, the load-more footer requests later pages, and onResume
 * requests page 1 again. currentPage is shared by requests and observers, which use it to choose
 * between replacing and appending. A tap stores the series, fetches its episodes, and the details
 * observer starts MainPlayActivity with it as JSON.
 */
package com.jalvano.app.ui.mine.fragment

import androidx.fragment.app.viewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvano.app.application.AppActivity
import com.jalvano.app.application.AppFragment
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.FragmentCatchTheaterBinding
import com.jalvano.app.entity.Series
import com.jalvano.app.ui.main.MainPlayActivity
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.mine.viewmodel.CatchTheaterViewModel
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.ui.theater.viewmodel.TheaterDetailsViewModel
import com.jalvano.app.utils.GsonUtils
import com.jalvano.app.widget.setContentAdapter
import com.jalvano.app.widget.setEmptyAdapterView
import android.view.View

/**
 *
 * 描述：追剧
 */
class CatchTheaterFragment :
    AppFragment<MineActivity, FragmentCatchTheaterBinding, CatchTheaterViewModel>() {
    /**
     * A separate view model that only fetches episode details for a tapped series.
     */
    private val theaterViewModel: TheaterDetailsViewModel by viewModels()
     val listAdapter: ListContentAdapter by lazy { ListContentAdapter() }

    /**
     * Set by a tap and read by the details observer, so it must be set before getSeriesInfo
     * returns.
     */
    private var selectSeries: Series? = null
    private var currentPage = 1
    /**
     * Cleared at the end of initData; while it is true, onResume skips its refresh.
     */
    private var isFirstTime = true

    override fun initView() {
        // 配置 RecyclerView 和适配器
        mViewBinding!!.rvList.setContentAdapter(listAdapter)
        listAdapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        listAdapter.setOnItemClickListener { adapter, view, position ->
            handleSeriesItemClick(adapter, view, position)
        }
    }

    // 加载下一页数据
    private fun loadNextPage() {
        // Advanced before the request, so the list observer sees a page above 1 and appends; the
        // failure observer steps it back.
        currentPage++
        mViewModel.getCatchTheater(currentPage)
    }

    // 处理剧集项点击事件
    private fun handleSeriesItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        selectSeries = listAdapter.data[position]
        theaterViewModel.getSeriesInfo("${selectSeries!!.seriesId}")
    }


    override fun onResume() {
        super.onResume()
        // 仅在非首次进入时刷新追剧列表数据
        if (!isFirstTime) {
            currentPage = 1
            mViewModel.getCatchTheater(currentPage)
        }
    }

    override fun initData() {
        // 观察追剧数据列表
        mViewModel.mCatchTheaterLiveData.observe(this) { newDataList ->
            if (newDataList.isEmpty()) {
                // An empty result shows the empty view, whose action opens TheaterActivity and
                // calls finish(). An empty first page drops series no longer followed.
                if (currentPage == 1) listAdapter.setList(null)
                requireContext().setEmptyAdapterView(EmptyCommon.CATCH_THEATER, listAdapter) {
                    startActivity(TheaterActivity::class.java)
                    finish()
                }
                listAdapter.loadMoreModule.loadMoreEnd(false)
                loadingView.dismiss()
                return@observe
            }
            // Page 1 replaces the adapter's data, while page 3 adds its items after those of pages
            // 1 and 2.
            if (currentPage == 1) {
                // 第一页，重置列表
                listAdapter.setList(newDataList)
            } else {
                // 后续页追加数据
                listAdapter.addData(newDataList)
            }

            // 判断是否已加载完所有数据
            if (newDataList.size < 20) {
                // A page of 12 items is taken as the last one and stops the footer; exactly 20
                // keeps it enabled for another request.
                listAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                listAdapter.loadMoreModule.loadMoreComplete()
            }
            loadingView.dismiss()
        }

        // 观察剧目详情数据
        theaterViewModel.mSeriesInfoLiveData.observe(this) {
            // Episodes are attached before the series is serialized, so MainPlayActivity receives
            // them in the JSON.
            selectSeries!!.episode_list = it.episodeList
            MainPlayActivity.toThis(
                attachActivity!!,
                GsonUtils.beanToJson(selectSeries),
                selectSeries!!.viewEpisodeId
            )
        }

        // 处理请求失败
        // A failed load-more goes back a page and lets the footer retry it.
        mViewModel.mRequestFailLiveData.observe(this) {
            // A failed page 1 leaves currentPage at 1; a failed page 3 leaves 2, so the footer's
            // retry asks for page 3 again.
            if (currentPage > 1) {
                currentPage--
                listAdapter.loadMoreModule.loadMoreFail()
            }
            loadingView.dismiss()
        }

        loadingView.show()

        // 首次加载数据
        mViewModel.getCatchTheater(currentPage)
        isFirstTime = false
    }
}
