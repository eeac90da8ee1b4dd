/*
 * Displays a titled screen with a back button and a ViewPager2 of fragments linked to a TabLayout
 * through TabLayoutMediator. The fragments come from getLists and the title from getTittle. Both
 * are open, so subclasses can reuse this layout with their own pages and title. Tab labels are
 * fixed here and assigned by position.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.ui.fragment.work.MobileAdvisoryFragmentDealed
import com.dalritix.doctor_hepler.ui.fragment.work.MobileAdvisoryFragmentDealing

open class MobileAdvisoryActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_advisory
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.toolbarMobileAdvisory).setTitle(getTittle())
        findViewById<QMUITopBarLayout>(R.id.toolbarMobileAdvisory).addLeftBackImageButton().setOnClickListener { finish() }
        // getLists() is called again for each count and each createFragment, so every created page
        // is a freshly built fragment instance.
        findViewById<ViewPager2>(R.id.viewPager2InMobileAdvisory).adapter=object :FragmentStateAdapter(this){
            override fun getItemCount(): Int {
                return getLists().size
            }

            override fun createFragment(position: Int): Fragment {
                return getLists()[position]
            }
        }
        // Titles are looked up by position, so getLists must return no more than these two pages.
        val tabs = listOf("待处理", "已完成")
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayoutInMobileAdvisory),findViewById<ViewPager2>(R.id.viewPager2InMobileAdvisory)){
                tab, position ->
            tab.text=tabs[position]
        }.attach()
    }

    /**
     * This is the override point for the pages. Order must match the tab titles: position 0 is
     * "待处理" and position 1 is "已完成".
     */
    open fun getLists():List<Fragment>{
        return listOf(MobileAdvisoryFragmentDealing(),MobileAdvisoryFragmentDealed())
    }

    /**
     * This is the override point for the top bar title. It is read once in init.
     */
    open fun getTittle():String{
        return "电话咨询"
    }
}
