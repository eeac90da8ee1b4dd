/*
 * Tests the template settings in three flows against one backend that all tests share. The first
 * opens the western templates and checks that the lists and the use dialog survive recreation. It
 * then finds a template by search, refuses an empty name, saves a new name and restores the old
 * name in the server data afterwards. The second deletes a TCM template by a long tap. The third
 * types quantities into the first item of a medicine template and of a device template, and checks
 * each saved amount with its unit price.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor.lib.Permissions
import com.dalritix.doctor_hepler.AppHost
import com.dalritix.doctor_hepler.Home
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.SignedIn
import com.dalritix.doctor_hepler.longTap
import com.dalritix.doctor_hepler.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class TreatmentTemplateActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() = AppHost.startBackend("test-data.json")
    }

    @After fun leave() = Opened.leaveAll()

    @Test
    fun aMedicineTemplateIsFoundRenamedAndSaved() {
        val splash = SignedIn.doctor()
        // Starts the settings screen from the signed-in doctor's activity; nextStarted picks up
        // the intent so Opened.start can create it.
        splash.startActivity(Intent(splash, TreatmentTemplateActivity::class.java))
        val settings = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        val entries = settings.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("西药处方", entries.getChildAt(0).findViewById<TextView>(R.id.title).text)
        // The first entry is the western prescription templates, and tapping it opens their lists.
        entries.getChildAt(0).tap()
        // a rotation keeps the three template lists
        val templates = Opened.recreate(Opened.start(AppHost.nextStarted()!!))
        AppHost.run(1000)
        assertTrue(AppHost.texts(templates).toString(), AppHost.texts(templates).containsAll(listOf("降压方", "调脂方")))
        // a template opened from the list asks before it is used, also after a rotation
        templates.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        // useTemplateText is clicked straight after start, and only then is the screen recreated,
        // so the dialog checked below is the one present after recreation.
        val use = Opened.start(AppHost.nextStarted()!!).also { AppHost.click(it, R.id.useTemplateText) }
        Opened.recreate(use)
        // The dialog quotes the name of the template at position 0.
        assertEquals("确定使用模板“降压方”吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.content).text)

        // topLayout opens the search screen.
        AppHost.click(templates, R.id.topLayout)
        val search = Opened.start(AppHost.nextStarted()!!)
        // onEditorAction with IME_ACTION_SEARCH starts the search just as the keyboard's search
        // key would.
        search.findViewById<EditText>(R.id.editText).apply { setText("调脂方"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        AppHost.run(1000)
        search.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
        val edit = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(300)
        assertTrue(AppHost.texts(edit).toString(), AppHost.texts(edit).containsAll(listOf("调脂方", "阿托伐他汀钙片", "参考合计：30.00元")))

        edit.findViewById<EditText>(R.id.templateNameEditText).setText("")
        SignedIn.clickText(edit, "保存")
        // An empty name is refused with this toast before any request is made.
        assertEquals("请输入模板名称", AppHost.lastToast())
        edit.findViewById<EditText>(R.id.templateNameEditText).setText("调脂方（晚服）")
        SignedIn.clickText(edit, "保存")
        AppHost.run(1000)
        val saved = AppHost.server.records("prescriptionTemplate").first { it["id"].asString == "pt3" }
        assertEquals("调脂方（晚服）", saved["name"].asString)
        // Renaming leaves the item untouched, so the stored unit price is still "3000".
        assertEquals("3000", saved["prescriptionInfoTemplateList"].asJsonArray[0].asJsonObject["unitPrice"].asString)
        // One save finishes the editor, the search screen and the template list.
        assertTrue(edit.isFinishing && search.isFinishing && templates.isFinishing)
        // Puts the seeded name back on the shared server record, so the other tests in this class
        // see pt3 as it was loaded.
        saved.addProperty("name", "调脂方")
    }

    @Test
    fun aTcmTemplateIsDeletedFromItsList() {
        val mine = Home.tab(R.id.tabMine)
        // MAIN_PERMISSIONS are granted to the application before 模板设置 is tapped.
        shadowOf(mine.application).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        Home.tap(mine, "模板设置")
        val settings = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        val entries = settings.findViewById<RecyclerView>(R.id.recyclerView)
        // The second entry is the TCM templates.
        assertEquals("中药处方", entries.getChildAt(1).findViewById<TextView>(R.id.title).text)
        entries.getChildAt(1).tap()
        val tcmTemplates = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(1000)
        val list = tcmTemplates.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "补气方" in AppHost.texts(it) }.longTap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTv).tap()
        AppHost.run(1000)
        assertTrue(AppHost.server.records("tcmTemplate").none { it["id"].asString == "tt1" })
        // The deleted template is gone both from the server's tcmTemplate records (tt1) and from
        // the screen.
        assertTrue(AppHost.texts(tcmTemplates).toString(), "补气方" !in AppHost.texts(tcmTemplates))
    }

    @Test
    fun quantitiesTypedForAMedicineAndADeviceAreSavedWithTheirTemplates() {
        val mine = Home.tab(R.id.tabMine, "13800001515")
        shadowOf(mine.application).grantPermissions(*Permissions.MAIN_PERMISSIONS)
        Home.tap(mine, "模板设置")
        val settings = Opened.start(AppHost.nextStarted()!!)
        AppHost.run(500)
        /** 西药处方 -> search the template by name -> its editor -> its first item -> type the quantity -> save both. */
        fun typeQuantity(template: String, field: Int, quantity: String) {
            settings.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).tap()
            val templates = Opened.start(AppHost.nextStarted()!!)
            AppHost.click(templates, R.id.topLayout)
            val search = Opened.start(AppHost.nextStarted()!!)
            search.findViewById<EditText>(R.id.editText).apply { setText(template); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
            AppHost.run(1000)
            search.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
            val edit = Opened.start(AppHost.nextStarted()!!)
            AppHost.run(300)
            edit.findViewById<RecyclerView>(R.id.medicineListRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.tap()
            val item = Opened.start(AppHost.nextStarted()!!)
            (item.findViewById<View>(field) as EditText).setText(quantity)
            SignedIn.clickText(item, "保存")
            // item.intent is the intent the item screen was started with, and it serves as the
            // request for delivering the item's result to the editor before the editor saves.
            shadowOf(edit).receiveResult(item.intent, shadowOf(item).resultCode, shadowOf(item).resultIntent)
            SignedIn.clickText(edit, "保存")
            AppHost.run(1000)
        }
        typeQuantity("安神方", R.id.medicineCount, "3")
        typeQuantity("血压监测", R.id.equipmentCount, "2")
        // Maps each of the doctor's templates to its first item's amount and unit price; the
        // comparison keeps order, so the medicine template must come before the device one among
        // the records.
        val saved = AppHost.server.records("prescriptionTemplate").filter { it["userId"].asString == "m1515" }
            .map { it["prescriptionInfoTemplateList"].asJsonArray[0].asJsonObject.let { item -> item["amount"].asString to item["unitPrice"].asString } }
        assertEquals(listOf("3" to "4500", "2" to "39800"), saved)
    }
}
