/*
 * Runs a search screen that starts with hot-search terms passed in as JSON. A keyboard search
 * action or a tap on a hot term asks SearchViewModel for page 1 of matching series, and load-more
 * asks for the pages after it. The activity keeps the current keyword and page, and the observers
 * read the page to decide whether to replace or append results. Results arrive through
 * mSearchResultLiveData and failures through mRequestFailLiveData, and both dismiss the loading
 * view. initData expects the extra that toThis writes.
 */
package com.jalvano.app.ui.search

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.gson.factory.GsonFactory
import com.jalvano.app.application.AppActivity
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.ActivitySearchBinding
import com.jalvano.app.entity.HotSearchEntity
import com.jalvano.app.entity.Series
import com.jalvano.app.ui.search.adapter.HotSearchAdapter
import com.jalvano.app.ui.search.viewmodel.SearchViewModel
import com.jalvano.app.ui.theater.activity.TheaterDetailsActivity
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.widget.setContentAdapter
import com.jalvano.app.widget.setEmptyAdapterView

class SearchActivity : AppActivity<ActivitySearchBinding, SearchViewModel>() {

    companion object {
        /**
         * Serializes the entity with the shared Gson into the "INTENT_KEY" extra, which initData
         * parses back on the new screen.
         */
        fun toThis(
            activity: AppActivity<*, *>,
            entity: HotSearchEntity,
        ) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra(
                "INTENT_KEY",
                GsonFactory.getSingletonGson().toJson(entity)
            )
            activity.startActivity(intent)
        }
    }

    /**
     * 1-based page of the current results: reset to 1 for each new keyword, raised by load-more
     * and lowered again by a failed load-more, so the result observer can tell replace from
     * append.
     */
    private var page: Int = 1
    /**
     * Last keyword sent; load-more reuses it, so text typed but not submitted does not affect
     * later pages.
     */
    private var keyword: String = ""
    /**
     * Built on first access without locking, since every access shown happens in UI setup or
     * callbacks.
     */
    private val hotSearchAdapter by lazy(LazyThreadSafetyMode.NONE) { HotSearchAdapter() }
    private val contentAdapter by lazy(LazyThreadSafetyMode.NONE) { ListContentAdapter() }

    private fun initInputListener() {
        // Makes the keyboard show a search action, so the listener below receives
        // IME_ACTION_SEARCH.
        mViewBinding.etInput.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mViewBinding.etInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = mViewBinding.etInput.text.toString()
                // An empty submit sends no request; it shows the no-search empty view and closes
                // the keyboard.
                if (keyword.isEmpty()) {
                    toast("输入内容")
                    context.setEmptyAdapterView(EmptyCommon.NONE_SEARCH, contentAdapter)
                    this.hideKeyboard(mViewBinding.etInput)
                    // Search actions are consumed with true in both branches, while other actions
                    // return false and keep their default handling.
                    return@setOnEditorActionListener true
                }
                // Reset before the request so the result observer replaces the list instead of
                // appending to it.
                page = 1
                mViewModel.search(keyword, page)
                this.hideKeyboard(mViewBinding.etInput)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun initRecyclerViews() {
        with(mViewBinding) {
            //  热词列表相关
            rvHotSearch.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rvHotSearch.adapter = hotSearchAdapter
            hotSearchAdapter.setOnItemClickListener { _, _, position ->
                val hotSearchBean = hotSearchAdapter.data[position]
                // A tapped hot term acts like a submitted search: it resets the page, records the
                // keyword so load-more continues it, and mirrors the term into the input box.
                page = 1
                keyword = hotSearchBean.content
                mViewBinding.etInput.setText(hotSearchBean.content)
                mViewModel.search(hotSearchBean.content, page)
            }
            //  搜索结果列表相关
            rvContentList.setContentAdapter(contentAdapter)
            // Each load-more fetches the next page for the keyword last searched.
            contentAdapter.loadMoreModule.setOnLoadMoreListener {
                page += 1
                mViewModel.search(keyword, page)
            }
            contentAdapter.setOnItemClickListener { _, _, position ->
                contentAdapter.run {
                    val series = data[position]
                    // Opens the details screen, passing the tapped series' name.
                    TheaterDetailsActivity.toThis(this@SearchActivity, series.seriesName)
                }
            }
            // Hides the episode label on search result items.
            contentAdapter.episodeLabelVisibility = View.GONE
        }
    }


    override fun initData() {
        val hotSearchJson = intent.getStringExtra("INTENT_KEY")
        val hotSearchEntity = GsonFactory.getSingletonGson().fromJson<HotSearchEntity>(
            hotSearchJson, HotSearchEntity::class.java
        )
        hotSearchAdapter.setList(hotSearchEntity.hotList)
        // Any result, even an empty one, hides the hot-search title and list for the rest of this
        // screen.
        mViewModel.mSearchResultLiveData.observe(this) {
            mViewBinding.tvHotSearchTitle.visibility = View.GONE
            mViewBinding.rvHotSearch.visibility = View.GONE
            if (it.isEmpty()) {
                // A new keyword with no hits drops the last keyword's results.
                if (this.page == 1) contentAdapter.setList(null)
                context.setEmptyAdapterView(EmptyCommon.NONE_SEARCH, contentAdapter)
                contentAdapter.loadMoreModule.loadMoreEnd()
                this.loadingView.dismiss()
                return@observe
            }
            if (this.page == 1) {
                contentAdapter.setList(it)
            } else {
                contentAdapter.addData(it)
            }
            // 20 is the page size the ViewModel requests, so a short page means no more data: 13
            // items ends load-more, while 20 keeps it enabled.
            if (it.size < 20) contentAdapter.loadMoreModule.loadMoreEnd()
            else contentAdapter.loadMoreModule.loadMoreComplete()
            this.loadingView.dismiss()
        }
        mViewModel.mRequestFailLiveData.observe(this) {
            // A failed load-more goes back a page and lets the footer retry it.
            if (page > 1) {
                page -= 1
                contentAdapter.loadMoreModule.loadMoreFail()
            }
            this.loadingView.dismiss()
        }
    }

    override fun initView() {
        this.initRecyclerViews()
        this.initInputListener()
        mViewBinding.ivBack.setOnClickListener {
            finish()
        }
    }
}
