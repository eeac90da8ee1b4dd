/*
 * Builds a two-page tabbed screen. initView sets the title, hides the empty view, and gives a
 * ViewPager an adapter made from the R.array.my_workstation_titles strings together with
 * WorkstationTaskFragment and WorkDiagnosisFragment, then links a TabLayout to that pager.
 * initData does nothing.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.ui.adapter.MyViewPageAdapter
import com.dalritix.doctor_hepler.ui.fragment.work.WorkDiagnosisFragment
import com.dalritix.doctor_hepler.ui.fragment.work.WorkstationTaskFragment

class MyWorkstationActivity : BaseToolbarActivity() {
    override fun getLayoutId(): Int =R.layout.activity_my_workstation
    override fun initView() {
        title = "我的工作站"
        hideEmptyView()
        val array = resources.getStringArray(R.array.my_workstation_titles)
        val fragments = listOf<Fragment>(WorkstationTaskFragment(),WorkDiagnosisFragment())
        findViewById<ViewPager>(R.id.viewPager).adapter = MyViewPageAdapter(supportFragmentManager, array, fragments)
        // setupWithViewPager fills the tabs from the adapter's page titles, so the tab labels
        // follow whatever MyViewPageAdapter returns.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

    }

    override fun initData() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context){
            context.startActivity(Intent(context, MyWorkstationActivity::class.java))
        }
    }
}
