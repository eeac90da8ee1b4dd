/*
 * Checks the hospital search screen. A query with spaces around it, sent by the keyboard's search
 * action, must list the one matching hospital. Tapping that row must end the screen with RESULT_OK
 * and return the picked HospModel, id h1, in the data extra.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.model.HospModel
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchHospActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @Test
    fun aSearchedHospitalIsListedAndPickingItHandsItBack() {
        SearchHospActivity.start(SignedIn.doctor())
        val search = AppHost.start(AppHost.nextStarted()!!)
        search.findViewById<EditText>(R.id.search).run {
            // The spaces around the name must not stop the match: one row is still expected, and
            // it shows the name without them.
            setText(" 市第一人民医院 ")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // The search goes to the test backend; 1000 ms lets its reply fill the list before the
        // adapter is read.
        AppHost.run(1000)
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("市第一人民医院"), AppHost.texts(row))

        row.tap()
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        assertEquals("h1", (shadowOf(search).resultIntent.getSerializableExtra("data") as HospModel).id)
    }
}
