/*
 * Shows notices on three NoticeFragment pages in a tabbed ViewPager, with tab titles from
 * R.array.notice_array. The top bar's back button finishes the activity.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.ui.adapter.MyViewPageAdapter
import com.dalritix.doctor_hepler.ui.fragment.common.NoticeFragment

class NoticeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_notice

    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.toolbar).setTitle(getString(R.string.notice_tittle));
        findViewById<QMUITopBarLayout>(R.id.toolbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val array = resources.getStringArray(R.array.notice_array)
        // Each page is a NoticeFragment created with its own key: "1", "2" or "3".
        val fragments = listOf(NoticeFragment.create("1"), NoticeFragment.create("2"), NoticeFragment.create("3"));

        val adapter = MyViewPageAdapter(supportFragmentManager, array, fragments)
        findViewById<ViewPager>(R.id.viewPager).adapter=adapter
        // The TabLayout builds its tabs from the page titles of the pager's adapter.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }
}
