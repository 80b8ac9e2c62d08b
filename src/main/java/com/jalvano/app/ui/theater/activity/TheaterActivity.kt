/*
 * Shows a paged theater list filtered by a sort option and a category, with a hot-search hint, and
 * closes on a rightward swipe. initData first observes the view model's LiveData and then requests
 * hot searches and the sort list. The sort list fills both chip rows and starts the first page
 * load. pageNumber, sortValue and categoryUid hold the shared query: picking a chip resets to page
 * 1 and clears the list, load-more and the refresh button raise the page, and a failure steps it
 * back.
 */
package com.jalvano.app.ui.theater.activity

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvano.app.application.AppActivity
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.ActivityTheaterBinding
import com.jalvano.app.entity.HotSearchEntity
import com.jalvano.app.entity.Series
import com.jalvano.app.ui.mine.MineActivity
import com.jalvano.app.ui.search.SearchActivity
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.theater.adapter.CategoryAdapter
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.ui.theater.adapter.SortAdapter
import com.jalvano.app.ui.theater.viewmodel.TheaterViewModel
import com.jalvano.app.utils.DoubleClickHelper
import com.jalvano.app.utils.UserInfoUtils
import com.jalvano.app.widget.setContentAdapter
import com.jalvano.app.widget.setEmptyAdapterView

class TheaterActivity : AppActivity<ActivityTheaterBinding, TheaterViewModel>() {
    /**
     * Created on first access without locking, since only UI callbacks here touch the adapters.
     */
    private val sortAdapter by lazy(LazyThreadSafetyMode.NONE) { SortAdapter() }
    private val categoryAdapter by lazy(LazyThreadSafetyMode.NONE) { CategoryAdapter() }
    private val listContentAdapter by lazy(LazyThreadSafetyMode.NONE) { ListContentAdapter() }
    /**
     * Raw screen coordinates of the last ACTION_DOWN, read on ACTION_UP to detect a swipe.
     */
    private var touchDownX: Float = 0f
    private var touchDownY: Float = 0f
    private var hotSearchEntity: HotSearchEntity? = null
    /**
     * Page of the latest request, starting at 1. A page-1 result replaces the list and a later
     * page is appended.
     */
    private var pageNumber = 1
    /**
     * Initial query values, used until the user picks a sort or category chip.
     */
    private var sortValue: String = "1"
    private var categoryUid: String = "0"
    override fun initView() {
        setOnClickListener(
            mViewBinding.ivBack,
            mViewBinding.tvSearch,
            mViewBinding.ivMine,
            mViewBinding.ivSetting,
            mViewBinding.tvRefresh,
            mViewBinding.flFirstPage
        )
        initRecyclerViews()
        bindListeners()
    }

    override fun initData() {
        mViewModel.mHotSearchListLiveData.observe(this) {
            hotSearchEntity = it
            // An empty hotList leaves the search box's own text.
            it.hotList.firstOrNull()?.let { hot -> mViewBinding.tvSearch.text = hot.content }
        }
        mViewModel.mSortMutableLiveData.observe(this) {
            sortAdapter.setList(it.first)
            categoryAdapter.setList(it.second)
            // The first page is requested only after the sort list arrives, so it uses the default
            // sort and category.
            mViewModel.getTheater(pageNumber, categoryUid, sortValue)
        }
        mViewModel.mRefreshLiveData.observe(this) {
            // tvRefresh raises the page before requesting, so a page-1 value here means a chip
            // pick has reset the query; the stale result is dropped.
            if (pageNumber == 1) return@observe
            if (it.list.isEmpty()) {
                toast("没有更多了")
                listContentAdapter.loadMoreModule.loadMoreEnd(false)
            } else listContentAdapter.setList(it.list)
        }
        mViewModel.mTheaterListLiveData.observe(this) { data ->
            if (listContentAdapter.data == data.list && listContentAdapter.data.isNotEmpty()) {
                return@observe
            }
            // The empty view is shown only when nothing is listed yet. An empty later page falls
            // through to end load-more instead.
            if (data.list.isEmpty() && listContentAdapter.data.isEmpty()) {
                context.setEmptyAdapterView(EmptyCommon.NONE_CONTEXT, listContentAdapter)
                loadingView.dismiss()
                return@observe
            }
            if (pageNumber == 1) listContentAdapter.setList(data.list)
            else listContentAdapter.addData(data.list)

            // Fewer than 6 items counts as the last page. For example, 4 items stops the footer,
            // while 6 items re-arms it for the next page.
            if (data.list.size < 6) {
                listContentAdapter.loadMoreModule.loadMoreEnd(false)
            } else listContentAdapter.loadMoreModule.loadMoreComplete()
            loadingView.dismiss()
            showFirstPageHint()
        }
        mViewModel.mRequestFailLiveData.observe(this) {
            // A failed load-more or refresh goes back a page and lets the footer retry it.
            if (pageNumber > 1) {
                pageNumber--
                listContentAdapter.loadMoreModule.loadMoreFail()
            }
            loadingView.dismiss()
            showFirstPageHint()
        }
        // loadingView is dismissed by the list observer or by the failure observer.
        mViewModel.getHotSearch()
        mViewModel.getSortList()
        loadingView.show()
    }

    override fun onClick(view: View) {
        // A click that DoubleClickHelper reports as a repeat is ignored.
        if (DoubleClickHelper.isOnDoubleClick()) return
        if (view == mViewBinding.flFirstPage) {
            mViewBinding.flFirstPage.visibility = View.GONE
        } else if (view == mViewBinding.ivBack) {
            finish()
        } else if (view == mViewBinding.tvSearch) {
            // Does nothing until the hot-search result has arrived.
            hotSearchEntity?.let {
                SearchActivity.toThis(this, it)
            }
        } else if (view == mViewBinding.tvRefresh) {
            // Fetches the next page and, through mRefreshLiveData, replaces the list with it. On
            // failure the page is stepped back.
            mViewModel.refreshTheater(++pageNumber, categoryUid, sortValue)
        } else if (view == mViewBinding.ivMine) {
            startActivity(MineActivity::class.java)
        } else if (view == mViewBinding.ivSetting) {
            startActivity(SettingsActivity::class.java)
        }
    }

    private fun hideFirstPage() {
        mViewBinding.flFirstPage.visibility = View.GONE
    }

    private fun initRecyclerViews() {
        mViewBinding.rvSortList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = sortAdapter
        }
        mViewBinding.rvCategoryList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
        }
        mViewBinding.rvContentList.setContentAdapter(listContentAdapter)
        listContentAdapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        listContentAdapter.episodeLabelVisibility = View.GONE
    }

    private fun loadNextPage() {
        pageNumber += 1
        mViewModel.getTheater(pageNumber, categoryUid, sortValue)
    }

    private fun bindListeners() {
        // Resetting to page 1 makes the result replace the list. Clearing the list first lets an
        // empty result reach the empty view.
        sortAdapter.onItemSelectedListener = { sort, _ ->
            pageNumber = 1
            sortValue = sort.value
            if (listContentAdapter.data.isNotEmpty()) listContentAdapter.setList(null)
            mViewModel.getTheater(pageNumber, categoryUid, sortValue)
        }

        categoryAdapter.onItemSelectedListener = { category, _ ->
            pageNumber = 1
            categoryUid = category.categoryUid
            if (listContentAdapter.data.isNotEmpty()) listContentAdapter.setList(null)
            mViewModel.getTheater(pageNumber, categoryUid, sortValue)
        }

        // Opens the details screen by the series name of the clicked row.
        listContentAdapter.setOnItemClickListener { _, _, position ->
            TheaterDetailsActivity.toThis(
                this,
                listContentAdapter.data[position].seriesName
            )
        }
    }

    private fun showFirstPageHint() {
        // The flag is cleared right away, so the hint shows once, and it hides itself after three
        // seconds.
        if (UserInfoUtils.isFirstIntoTheater()) {
            mViewBinding.flFirstPage.visibility = View.VISIBLE
            postDelayed({ hideFirstPage() }, 3000)
            UserInfoUtils.setFirstIntoTheater(false)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                //获取x坐标
                this.touchDownX = event.rawX
                //获取y坐标
                this.touchDownY = event.rawY
            }

            // A swipe of more than 50 px to the right closes the screen. For example, down at
            // (100, 200) and up at (300, 250) gives dx = -200 and dy = -50, so it finishes.
            // Returning true consumes the UP event.
            MotionEvent.ACTION_UP -> {
                val moveDistanceX: Float = this.touchDownX - event.rawX
                val moveDistanceY: Float = this.touchDownY - event.rawY
                if (moveDistanceX < -50) {
                    if (Math.abs(moveDistanceX) > Math.abs(moveDistanceY)) {
                        finish()
                        return true
                    }
                }
            }
        }
        // Other events pass to normal dispatch, including an UP that is not a rightward swipe.
        return super.dispatchTouchEvent(event)
    }
}
