/*
 * Serves a list of fragments as pager pages, each titled from the tittles array at the same index.
 */
package com.dalritix.doctor_hepler.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyViewPageAdapter(fragmentManager: FragmentManager, var tittles: Array<String>, var fragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // The page count comes from fragments, so tittles needs at least that many entries or
        // getPageTitle goes out of range.
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tittles[position]
    }


}
