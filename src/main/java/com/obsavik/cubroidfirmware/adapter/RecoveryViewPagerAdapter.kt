/*
 * Feeds a two-page pager whose first page is a SelectedFragment and whose second is a
 * ConfirmFragment.
 */
package com.obsavik.cubroidfirmware.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.obsavik.cubroidfirmware.fragment.ConfirmFragment
import com.obsavik.cubroidfirmware.fragment.SelectedFragment

class RecoveryViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Only row 0 gives SelectedFragment; any other index, of which getCount allows just 1, gives
     * ConfirmFragment.
     */
    override fun getItem(row: Int): Fragment {
        return if(row == 0) SelectedFragment.newInstance() else ConfirmFragment.newInstance()
    }

    override fun getCount(): Int {
        return 2
    }
}
