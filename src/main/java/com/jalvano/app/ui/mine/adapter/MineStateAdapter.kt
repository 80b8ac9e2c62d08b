/*
 * Supplies ViewPager2 with three pages, creating a new fragment for each position: news, play
 * history and followed series.
 */
package com.jalvano.app.ui.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvano.app.ui.mine.fragment.CatchTheaterFragment
import com.jalvano.app.ui.mine.fragment.NewsFragment
import com.jalvano.app.ui.mine.fragment.PlayHistoryFragment

/**
 *
 * 描述：我的
 */
class MineStateAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = 3
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> NewsFragment()
        1 -> PlayHistoryFragment()
        2 -> CatchTheaterFragment()
        else -> PlayHistoryFragment()
    }
}
