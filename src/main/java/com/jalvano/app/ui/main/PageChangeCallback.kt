/*
 * Reacts to a ViewPager2 page selection by making the matching entry of seriesList the activity's
 * indexSeries. It then clears the paused state, shows the series name, posts a PlayChangeEvent
 * while the activity is resumed, and refreshes collect and like state. indexSeries is assigned
 * before any of these later steps run.
 */
package com.jalvano.app.ui.main

import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.jalvano.app.event.PlayChangeEvent
import org.greenrobot.eventbus.EventBus

class PageChangeCallback(private val activity: MainActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Ignores positions outside seriesList; for example, position 3 with a three-item list is
        // skipped instead of throwing on indexing.
        if (activity.seriesList.isNotEmpty() && position in activity.seriesList.indices) {

            activity.showPaused(false)
            activity.indexSeries = activity.seriesList[position]

            if (activity.indexSeries!!.episode_list.isNotEmpty()) {
                // Starts with the first episode's name, and the loop leaves the name of the last
                // episode with selected == 1; flags 0,1,1 give the third name.
                var episodeName = activity.indexSeries!!.episode_list[0].episode_name
                for (episode in activity.indexSeries!!.episode_list) {
                    if (episode.selected == 1) {
                        episodeName = episode.episode_name
                    }
                }
                activity.mViewBinding.tvName.text = activity.indexSeries!!.seriesName.toString()
            } else {
                activity.mViewBinding.tvName.text = activity.indexSeries!!.seriesName
            }

            // Posted after indexSeries is switched, so listeners read the new series'
            // tempPosition. Playback starts here only while RESUMED; onResume starts it otherwise.
            if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                EventBus.getDefault().post(PlayChangeEvent(0, activity.indexSeries!!.tempPosition.toString(), true))
            }
            activity.refreshCollect()
            activity.refreshLike()
        }
    }

}
