/*
 * Hosts three MedicalKitFragment pages in a tabbed ViewPager, each created with a "MEDICAL_TYPE"
 * argument of "0", "1" or "4", plus an add button that opens SearchMedicalActivity. initView links
 * the TabLayout to the ViewPager before initData attaches the adapter, so the tabs are built from
 * the adapter once it is set. The add button is hidden when Entity.notDoctor() is true.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.ui.adapter.MedicalKitPageAdapter

class MedicalKitActivity : BaseToolbarActivity() {

    override fun getLayoutId() = R.layout.activity_medical_kit

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MedicalKitActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun initData() {
        setTitle("我的药箱")
        hideEmptyView()
        
        val addBtn = addRightImageButton(R.mipmap.icon_add_medical) { 
            SearchMedicalActivity.start(this)
        }
        if (Entity.notDoctor()) {
            addBtn.visibility = View.GONE
        }

        // one page per medical kit type
        val fragments = arrayOf(
            medicalKitFragment("0"),
            medicalKitFragment("1"),
            medicalKitFragment("4")
        )
        val adapter = MedicalKitPageAdapter(supportFragmentManager, fragments.toMutableList())
        // A limit of 3 covers every page, so no page is destroyed when switching tabs.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
    }

    /**
     * The type travels in the fragment's arguments Bundle, which Android restores when the
     * fragment is recreated.
     */
    private fun medicalKitFragment(type: String): Fragment {
        val bundle = Bundle()
        val fragment = MedicalKitFragment()
        bundle.putString("MEDICAL_TYPE", type)
        fragment.arguments = bundle
        return fragment
    }
}
