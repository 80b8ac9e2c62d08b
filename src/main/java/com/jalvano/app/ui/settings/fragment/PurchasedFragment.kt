/*
 * Shows a paged list of purchased series and opens a series' details when one is tapped. page
 * holds the last page requested. Load-more increments it and requests the next page. initData
 * requests page 1 and shows the loading view. The mPurchasedLiveData observer replaces the list on
 * page 1 and appends on later pages. A failed request dismisses the loading view, moves page back,
 * and sends a TokenException to the login page.
 */
package com.jalvano.app.ui.settings.fragment

import com.jalvano.app.application.AppActivity
import com.jalvano.app.application.AppFragment
import com.jalvano.app.common.EmptyCommon
import com.jalvano.app.databinding.FragmentPurchasedBinding
import com.jalvano.app.entity.Series
import com.jalvano.app.http.model.TokenException
import com.jalvano.app.ui.settings.SettingsActivity
import com.jalvano.app.ui.settings.viewmodel.PurchasedViewModel
import com.jalvano.app.ui.theater.activity.TheaterActivity
import com.jalvano.app.ui.theater.activity.TheaterDetailsActivity
import com.jalvano.app.ui.theater.adapter.ListContentAdapter
import com.jalvano.app.widget.setContentAdapter
import com.jalvano.app.widget.setEmptyAdapterView

class PurchasedFragment : AppFragment<SettingsActivity, FragmentPurchasedBinding, PurchasedViewModel>(){

    /**
     * The result observer reads this to choose between replacing and appending, so it must be set
     * before each request.
     */
    var page = 1
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { ListContentAdapter() }

    private fun setupRecyclerView() {
        // The !! needs the binding to exist; this is only called from initView.
        mViewBinding!!.rvList.setContentAdapter(adapter)
        adapter.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
        adapter.setOnItemClickListener { _, _, position -> openSeriesDetail(position) }
    }

    private fun loadNextPage() {
        // Incremented before the request so the observer sees page > 1 and appends.
        page++
        mViewModel.getPurchasedList(page)
    }

    private fun openSeriesDetail(position: Int) {
        val series = adapter.data[position]
        TheaterDetailsActivity.toThis(attachActivity!!, series.seriesName)
    }

    override fun initData() {
        mViewModel.mPurchasedLiveData.observe(this) {
            // An empty batch on any page shows the NONE_BUY empty view and ends load-more; the
            // view's action starts TheaterActivity and calls finish.
            if (it.isEmpty()) {
                setEmptyAdapterView(requireContext(), EmptyCommon.NONE_BUY, adapter) {
                    startActivity(TheaterActivity::class.java)
                    finish()
                }
                adapter.loadMoreModule.loadMoreEnd(false)

                loadingView.dismiss()

                return@observe
            }
            if (page == 1) {
                adapter.setList(it)
            } else {
                adapter.addData(it)
            }

            // A batch of fewer than 20 is taken as the last one: 20 items leaves load-more open,
            // while 7 items ends it.
            if (it.size < 20) {
                adapter.loadMoreModule.loadMoreEnd(false)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }

            loadingView.dismiss()
        }

        mViewModel.mRequestFailLiveData.observe(this) {
            loadingView.dismiss()
            // A failed load-more goes back a page and lets the footer retry it.
            if (page > 1) {
                page--
                adapter.loadMoreModule.loadMoreFail()
            }

            if (it is TokenException) {
                (attachActivity as SettingsActivity).toLoginPage()
            }
        }


        // Page 1 is requested here, so the first resume does not need to request it again.
        mViewModel.getPurchasedList(page)

        loadingView.show()
    }

    override fun initView() {
        setupRecyclerView()
    }

    override fun onFragmentResume(first: Boolean) {
        super.onFragmentResume(first)

        // The first resume is skipped because initData already requested the list. Later resumes
        // reload from page 1, which replaces the list.
        if (!first) {
            page = 1
            // No loading view is shown for this refresh.
            mViewModel.getPurchasedList(page)
        }


    }
}
