/*
 * Shows the details of a single template that arrives as JSON in the launching intent: its name,
 * how many items it holds, a reference price total, and the item rows. Tapping the use button
 * opens a confirmation dialog. On confirm, the template is posted on the default EventBus under
 * the tag "select_template", and then both SelectEquOrMedicineTemplateActivity and this screen are
 * finished. The companion start function writes the "data" and "isMedicine" extras that init reads
 * back.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter2
import com.dalritix.doctor_hepler.ui.dialog.DialogShowUseTemplate
import org.simple.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UseTemplateActivity : BaseActivity() {

    lateinit var template: TemplateItem

    var isMedicine = true

    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.toolbarInUseTemplate).setTitle("模板详情")
        findViewById<QMUITopBarLayout>(R.id.toolbarInUseTemplate).addLeftBackImageButton().setOnClickListener { finish() }
        val data = intent.getStringExtra("data")
        template = Gson().fromJson(data, TemplateItem::class.java)
        // A missing extra defaults to false, so the screen then labels the items as 器械
        // (instruments) and the adapter hides the usage line.
        isMedicine = intent.getBooleanExtra("isMedicine", false)
        findViewById<TextView>(R.id.templateName).text = template.name


        var type = "药品"
        if (!isMedicine) type = "器械"
        // Rows show the usage line only for medicine templates.
        val medicineListAdapter = MedicineListAdapter2(isMedicine = isMedicine)
        var drugCount = 0f
        findViewById<TextView>(R.id.medicineCount).text = "共" + template.prescriptionInfoTemplateList.size + "种" + type
        template.prescriptionInfoTemplateList.forEach {
            // Each unitPrice is parsed with toFloat, which throws on any non-numeric text and
            // stops init. Quantities are not taken into account.
            drugCount += it.unitPrice.toFloat()
        }

        // The summed value is divided by 100 and rounded to two decimals. For example, unit prices
        // "150" and "250" sum to 400 and display as "4.00".
        val  format = String.format("%.2f", drugCount / 100)
        findViewById<TextView>(R.id.allPrice).text = "参考合计：$format"+"元"

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.medicineRecyclerView).layoutManager = linearLayoutManager
        medicineListAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.medicineRecyclerView))
        medicineListAdapter.setNewData(template.prescriptionInfoTemplateList)

        findViewById<TextView>(R.id.useTemplateText).setOnClickListener {
            val dialogShowUseTemplate = DialogShowUseTemplate {
                // The post happens before either activity is finished, so subscribers receive the
                // template while this screen is still open.
                EventBus.getDefault().post(template,"select_template")
                //finish selectEquOrMedicninetemplate
                AppManager.getAppManager().finishActivityByName(SelectEquOrMedicineTemplateActivity::class.java)
                finish()
            }
            val bundle = Bundle()
            // The dialog gets the template name through its arguments under the key
            // "templateName".
            bundle.putString("templateName",template.name)
            dialogShowUseTemplate.arguments = bundle
            dialogShowUseTemplate.show(supportFragmentManager, null)

        }
    }

    override fun getLayoutId(): Int = R.layout.activity_use_template

    companion object {
        /**
         * The template is serialized with Gson, and init deserializes it again under the same
         * "data" key.
         */
        fun start(context: Context, templateItem: TemplateItem, isMedicine: Boolean) {
            context.startActivity<UseTemplateActivity>("data" to Gson().toJson(templateItem), "isMedicine" to isMedicine)
        }
    }
}
