package com.jalvano.app.ui.main

import androidx.viewpager2.widget.ViewPager2

import com.jalvano.app.entity.Episode
import com.jalvano.app.entity.TheaterSetSumBean
import com.jalvano.app.event.PlayChangeEvent

import org.greenrobot.eventbus.EventBus

class PageChangeHandler(private val activity: MainPlayActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Out-of-range positions, or an empty list, leave all episode state untouched.
        if (activity.episodeList.isNotEmpty() && position >= 0 && position < activity.episodeList.size) {
            activity.showPaused(false)
            // episodeIndex must be set first because the following lines read it; position 37
            // gives set page 37 / 18 = 2.
            activity.episodeIndex = position
            activity.currentEpisode = activity.episodeList[activity.episodeIndex]
            activity.episodeId = activity.currentEpisode.episode_id
            // 每页18集
            activity.setPageIndex = activity.episodeIndex / 18

            (activity.theaterSetSumAdapter).setNewInstance(activity.mViewModel.getEpisodeSet(activity.setPageIndex, activity.episodeList.size) as MutableList<TheaterSetSumBean>)
            (activity.theaterSelectSetAdapter).setNewInstance(activity.mViewModel.getPage(activity.setPageIndex, activity.episodeList) as MutableList<Episode>)

            // 更新UI状态
            activity.updateEpisodeSelection()
            activity.updateCollectIcon()
            activity.updateLikeIcon()
            activity.mViewBinding.tvName.text = ("" + activity.seriesName)

            // Posted only after the UI updates, with tempPosition sent as a string.
            EventBus.getDefault().post(
                PlayChangeEvent(0, activity.currentEpisode.tempPosition.toString() + "", true)
            )
        }
    }
}
