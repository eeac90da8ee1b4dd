package com.dalritix.doctor_hepler.ui.fragment

import android.view.View.MeasureSpec
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeWorkFragment1TaxTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun theTaxCalculatorTileOpensTheCalculatorPageTheServerNames() {
        SignedIn.doctor("13800002601")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeWorkFragment1()).commitNow()
        AppHost.run(1000)
        // The plain workstation layout puts the tiles below the screen: lay the tile grid out as shown when scrolled to.
        val tiles = host.findViewById<RecyclerView>(R.id.recyclerView2)
        tiles.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 1080, 600)
        val tile = tiles.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("个税计算器"), AppHost.texts(tile))
        tile.performClick()
        AppHost.run(500)
        val page = AppHost.nextStarted()!!
        assertEquals(AgentWebActivity::class.java.name, page.component?.className)
        assertEquals("https://tax.example/calculator", page.getStringExtra(AgentWebActivity.EXTRA_URL))
    }
}
