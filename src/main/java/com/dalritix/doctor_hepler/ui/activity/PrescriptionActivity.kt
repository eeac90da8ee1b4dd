/*
 * Displays one prescription as a read-only form. The static start method puts a Prescription into
 * the launching Intent under the key "medicine", and init reads it back. From the type code, init
 * derives two flags, then fills the header text views and loads the item list into a vertical
 * RecyclerView. The medicine flag goes to the adapter's constructor, so it has to be set before
 * the adapter is built.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.PrescriptionAdapter
import java.text.SimpleDateFormat
import java.util.Date

/**
 *  处方单
 */
class PrescriptionActivity : BaseActivity() {
    lateinit var adapter: PrescriptionAdapter

    /**
     * True when type is "0" or "2"; handed to PrescriptionAdapter when it is created.
     */
    var isMedicine: Boolean  = false
    /**
     * True when type is "0" or "1"; for example, type "0" sets both flags and "3" sets neither.
     * Used here only to relabel text15.
     */
    var isInHosp: Boolean  = false  //false门诊

    companion object {
        @JvmStatic
        fun start(context: Context, prescription: Prescription) {
            val starter = Intent(context, PrescriptionActivity::class.java)
            val bundle = Bundle()
            // The key must match the one read back in init.
            bundle.putSerializable("medicine", prescription)
            starter.putExtras(bundle)
            context.startActivity(starter)
        }
    }


    override fun init(savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(R.string.chufangdan)
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }

        // Precondition: the Intent must carry a Prescription under "medicine", as start puts it
        // there.
        val prescription = intent.extras?.getSerializable("medicine") as Prescription
        isMedicine = (prescription.type == "0" || prescription.type == "2")
        isInHosp = (prescription.type == "0" || prescription.type == "1")

        findViewById<TextView>(R.id.hospName).text = prescription.hospName
        adapter = PrescriptionAdapter(R.layout.item_prescription, isMedicine)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // 有效截止时间： create time + 1day
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // createTime must match the pattern, or parse throws. Valid until one day later, e.g.
        // "2019-09-26 11:16:05" gives "2019-09-27 11:16:05", then only the first 10 characters,
        // "2019-09-27", are kept.
        val validTime = df.parse(prescription.createTime).time + 24L * 60 * 60 * 1000
        val validTimeStr = df.format(Date(validTime)).subSequence(0,10)
        findViewById<TextView>(R.id.validTime).text = getString(R.string.valid_time) + validTimeStr
        // 编号 NO
        findViewById<TextView>(R.id.hospNum).text = "NO:"+prescription.prescriptionNo
        findViewById<TextView>(R.id.patientName).text = getString(R.string.name) + prescription.patientName
        findViewById<TextView>(R.id.patientAge).text = getString(R.string.age1) +  prescription.age + getString(R.string.age)
        // Outpatient prescriptions keep the label the layout already has.
        if (isInHosp) {
            findViewById<TextView>(R.id.text15).text = "住院号："
        }
        findViewById<TextView>(R.id.hospitalQueueId).text = prescription.hospitalQueueId
        findViewById<TextView>(R.id.hospitalQueueId).isSelected = true
        // A null or empty diagnosis is replaced on the Prescription object itself, not only in the
        // view.
        if (prescription.diagnose == null || prescription.diagnose.isEmpty())
            prescription.diagnose = "无"
        findViewById<TextView>(R.id.patientStatus).text = prescription.diagnose
        findViewById<TextView>(R.id.patientStatus).isSelected = true

        // 处方创建时间： 2019-09-26 11:16:05 -> 2019-09-26
        val createTimeStr = prescription.createTime
        // Needs at least 10 characters; a shorter createTime makes substring throw.
        val createTimeStrFit = createTimeStr.substring(0,10)
        findViewById<TextView>(R.id.createTime).text = createTimeStrFit

        findViewById<TextView>(R.id.deptName).text = getString(R.string.getDepartment) + prescription.deptName
        findViewById<TextView>(R.id.deptName).isSelected = true

        // Taboo, allergies and reason all fall back to the nothing1 string when null or empty.
        findViewById<TextView>(R.id.taboo).text = if (prescription.taboo == null || prescription.taboo.isEmpty())
                        getString(R.string.nothing1) else prescription.taboo
        findViewById<TextView>(R.id.allergy).text = if (prescription.allergies == null || prescription.allergies.isEmpty())
                        getString(R.string.nothing1) else prescription.allergies

        // The signature image comes from User.getSelf(), not from the prescription.
        ImageLoader.into(findViewById<ImageView>(R.id.signPic), User.getSelf().userMedicalInfo.signFile)

        findViewById<TextView>(R.id.reason).text = if (prescription.reason == null || prescription.reason.isEmpty())
                        getString(R.string.nothing1) else prescription.reason
        // Rows are added only after the adapter is attached to the RecyclerView.
        adapter.addData(prescription.prescriptionInfoList)

    }

    /**
     * This layout must contain every view id looked up in init.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_chufangdan
    }

}
