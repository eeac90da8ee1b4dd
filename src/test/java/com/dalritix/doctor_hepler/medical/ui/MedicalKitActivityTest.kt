/*
 * Exercises the medicine box screen against the test backend. The first test opens the box for a
 * signed-in doctor and taps the first row's add view, which answers 删除成功 and empties the list;
 * reopening the box confirms the drug is gone. The second test enters the box from the workstation
 * and reaches the shop search through the top bar's last ImageButton. It adds a drug there, then
 * checks both the box's list and the search's 已添加 mark.
 */
package com.dalritix.doctor_hepler.medical.ui

import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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

        // The box's pages are fragments of a FragmentPagerAdapter; page 0's view holds the list
        // checked below.
        val pages = kit.findViewById<ViewPager>(R.id.viewpager).adapter as FragmentPagerAdapter
        val list = pages.getItem(0).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.add).tap()
        AppHost.run(1000)
        assertEquals("删除成功", AppHost.lastToast())
        // The count drops on the reply itself, before any reopening.
        assertEquals(0, list.adapter!!.itemCount)

        // the removal reaches the box: opened again, it no longer holds the drug
        MedicalKitActivity.start(kit)
        val again = AppHost.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        assertFalse(AppHost.texts(again).contains("阿司匹林肠溶片"))
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun fromTheWorkstationTheBoxsAddButtonSearchesTheShopsProductsByGroupAndTheAddedDrugShowsInTheBox() {
        Home.tap(Home.open("13800008301"), "我的药箱")
        val kit = Home.next()
        assertFalse(AppHost.texts(kit).contains("布洛芬缓释胶囊"))
        // The search is reached through the last ImageButton among the top bar's touchables, so
        // adding or reordering bar buttons changes what this taps.
        kit.findViewById<View>(R.id.topbar).touchables.last { it is ImageButton }.tap()
        val search = Home.next()
        assertTrue(AppHost.texts(search).toString(), AppHost.texts(search).containsAll(listOf("相关药品", "布洛芬缓释胶囊")))

        // the box keeps the drug's id; its list answers the drug's name and pharmacy
        search.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.add).tap()
        AppHost.run(1000)
        assertEquals("添加成功", AppHost.lastToast())
        // Checked on the same kit instance, so the box updates without being opened again.
        assertTrue(AppHost.texts(kit).toString(), AppHost.texts(kit).containsAll(listOf("布洛芬缓释胶囊", "市一院药房")))
        // searched again, the shop marks it as already in the box
        kit.findViewById<View>(R.id.topbar).touchables.last { it is ImageButton }.tap()
        // Home.next() is the search screen just opened again.
        assertTrue(AppHost.texts(Home.next()).contains("已添加"))
    }
}
