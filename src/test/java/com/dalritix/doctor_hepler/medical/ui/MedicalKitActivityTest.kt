package com.dalritix.doctor_hepler.medical.ui

import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MedicalKitActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theMedicineBoxShowsItsDrugsAndRemovesOne() {
        MedicalKitActivity.start(SignedIn.doctor())
        val kit = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertTrue(AppHost.texts(kit).toString(), AppHost.texts(kit).containsAll(listOf("阿司匹林肠溶片", "市一院药房")))

        val pages = kit.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentPagerAdapter
        val list = pages.getItem(0).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.add).performClick()
        AppHost.run(1000)
        assertEquals("删除成功", AppHost.lastToast())
        assertEquals(0, list.adapter!!.itemCount)
    }
}
