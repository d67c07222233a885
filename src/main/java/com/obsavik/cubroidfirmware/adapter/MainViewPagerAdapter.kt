/*
 * Feeds a two-page pager whose first page is a MainFragment and whose second is a GroupFragment.
 */
package com.obsavik.cubroidfirmware.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.obsavik.cubroidfirmware.fragment.GroupFragment
import com.obsavik.cubroidfirmware.fragment.MainFragment

class MainViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Only row 0 gives MainFragment, and getCount allows no index except 1 otherwise.
     */
    override fun getItem(row: Int): Fragment {
        return if(row == 0) MainFragment.newInstance() else GroupFragment.newInstance()
    }

    override fun getCount(): Int {
        return 2
    }
}
