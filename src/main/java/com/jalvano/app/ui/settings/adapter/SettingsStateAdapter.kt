/*
 * Supplies the six settings tabs for SettingsActivity's ViewPager2. Positions 0 to 4 map to fixed
 * fragments, and any other position gives AppVersionFragment. SettingsActivity relies on 0 being
 * login and 3 being user protocol, so changing this order changes what those calls reach.
 */
package com.jalvano.app.ui.settings.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvano.app.ui.settings.fragment.AppVersionFragment
import com.jalvano.app.ui.settings.fragment.CustomerServiceFragment
import com.jalvano.app.ui.settings.fragment.DownloadManagerFragment
import com.jalvano.app.ui.settings.fragment.LoginFragment
import com.jalvano.app.ui.settings.fragment.PurchasedFragment
import com.jalvano.app.ui.settings.fragment.UserProtocolFragment

class SettingsStateAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        // Must equal the number of cases in createFragment. Position 5 reaches the else branch.
        return 6
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> LoginFragment()
            1 -> PurchasedFragment()
            2 -> DownloadManagerFragment()
            3 -> UserProtocolFragment()
            4 -> CustomerServiceFragment()
            else -> AppVersionFragment()
        }
    }
}
