/*
 * Hosts the prescription form: it shows the patient, department, diagnosis, allergy and
 * contraindication fields above a vertical medicine list, and the host reads the field values back
 * through getters. Tapping a field row starts another activity with a request code.
 * onActivityResult matches that code, and for most fields the result code too, to pick which
 * TextView gets the returned string. The patient row instead calls onPatientClick, so the host
 * must set it through setOnDiagnoseLayoutListener before that row is tapped. Every accessor goes
 * through requireView, so it works only while the view exists.
 */
package com.dalritix.doctor_hepler.ui.fragment.work

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.InputTextActivity
import com.dalritix.doctor_hepler.ui.activity.MedicineInfoListActivity
import com.dalritix.doctor_hepler.ui.activity.SearchChiefComplaintAndDiagnoseActivity
import com.dalritix.doctor_hepler.ui.activity.SelectEquOrMedicineTemplateActivity
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter

class MedicinePrescriptionFragment : Fragment() {

    /**
     * Request codes handed to the launched activities and compared again in onActivityResult; they
     * must stay distinct so each result reaches the right field.
     */
    companion object {
        const val DIAGONSE_REQUEST_CODE = 2
        const val PATIENT_NAME_REQUEST_CODE = 1
        const val ALLERGY_REQUEST_CODE = 3
        const val TABOO_REQUEST_CODE = 4
    }

    /**
     * Created with the fragment rather than the view, so the medicine rows it holds outlive a view
     * rebuild and are what refreshTotalMediciSize counts.
     */
    val adapter: MedicineListAdapter = MedicineListAdapter()

    /**
     * Position of the medicine row last tapped, written by the item click listener just before
     * MedicineInfoListActivity is started.
     */
    var selectPostion = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so layout parameters on the root element of the layout file
        // are not applied.
        return inflater.inflate(R.layout.fragment_medicine_prescription, null)
    }

    /**
     * Reads the text currently on screen rather than a stored value; requireView throws if the
     * view does not exist yet.
     */
    fun getDiagnose(): String {

        return (requireView().findViewById<View>(R.id.diagnoseText) as TextView).text.toString()
    }

    val allergy: String
        get() = (requireView().findViewById<View>(R.id.allergyText) as TextView).text.toString()
    val taboo: String
        get() = (requireView().findViewById<View>(R.id.tabooText) as TextView).text.toString()
    val allergyString: String
        get() = (requireView().findViewById<View>(R.id.allergyText) as TextView).text.toString()

    /**
     * No default value: reading it before setOnDiagnoseLayoutListener has run, as a tap on the
     * patient row would, throws UninitializedPropertyAccessException.
     */
    lateinit var onPatientClick: (() -> Unit)

    fun setOnDiagnoseLayoutListener(onPatientClick: () -> Unit) {
        this.onPatientClick = onPatientClick
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the user check fails the method returns before any listener or adapter is attached,
        // so the form stays inert.
        if (!User.checkUserAndReLogin(activity)) return

        val medicineList = requireView().findViewById<RecyclerView>(R.id.medicineListRecyclerView)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        medicineList.layoutManager = linearLayoutManager

        requireView().findViewById<LinearLayout>(R.id.patientNameLayout).setOnClickListener { onPatientClick() }
        (requireView().findViewById<View>(R.id.deptNames) as TextView).text = User.getSelf().userMedicalOrg.yznHospDept.deptName
        requireView().findViewById<LinearLayout>(R.id.diagnoseLayout).setOnClickListener {
            SearchChiefComplaintAndDiagnoseActivity.startFromFragment(
                this@MedicinePrescriptionFragment,
                DIAGONSE_REQUEST_CODE,
                (requireView().findViewById<View>(R.id.diagnoseText) as TextView).text.toString(),
                "临床诊断"
            )
        }
        requireView().findViewById<LinearLayout>(R.id.allergyLayout).setOnClickListener {
            // The current allergy text goes along; the reply is written back only when the result
            // code equals InputTextActivity.RESULT_CODE, and any other result code leaves the text
            // unchanged.
            InputTextActivity.startByFragment(this@MedicinePrescriptionFragment, getString(R.string.allergy_history), (requireView().findViewById<View>(R.id.allergyText) as TextView).text.toString(), ALLERGY_REQUEST_CODE)
        }
        requireView().findViewById<LinearLayout>(R.id.tabooLayout).setOnClickListener {
            InputTextActivity.startByFragment(this@MedicinePrescriptionFragment, getString(R.string.contraindication_of_diagnosis), (requireView().findViewById<View>(R.id.tabooText) as TextView).text.toString(), TABOO_REQUEST_CODE)
        }
        requireView().findViewById<RecyclerView>(R.id.medicineListRecyclerView).adapter = adapter
        adapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>?, view1: View?, position: Int ->
            val intent = Intent(activity, MedicineInfoListActivity::class.java)
            selectPostion = position
            val medicine = adapter1!!.getItem(position) as Medicine
            // The tapped Medicine travels as a JSON string under the "data" extra.
            intent.putExtra("data", JSON.toJSONString(medicine))
            startActivityForResult(intent, 10086)
        }
        requireView().findViewById<TextView>(R.id.useTemplate).setOnClickListener {
            // If the fragment is detached and activity is null, the click does nothing.
            SelectEquOrMedicineTemplateActivity.start(activity ?: return@setOnClickListener, 1)
        }
    }

    fun setPatientName(name: String) {
        (requireView().findViewById<View>(R.id.patientNameText) as TextView).text = name
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun refreshTotalMediciSize() {
        val totalText = requireView().findViewById<TextView>(R.id.textTotal)
        // Counts the rows in the adapter, so three medicines put 3 into the format's %d; call it
        // after changing the adapter data, because nothing here updates the label by itself.
        totalText.text = String.format("共%d种药", adapter.data.size)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branches are tried in order on the request code. The patient, allergy and taboo
        // branches also need a specific result code, and a null data intent leaves their field
        // empty.
        if (requestCode == 10086) {
            val str = data?.getStringExtra("search_result_key")
            if (str != null) {
                (requireView().findViewById<View>(R.id.diagnoseText) as TextView).text = str
            }
        } else if (requestCode == PATIENT_NAME_REQUEST_CODE && resultCode == 10) {
            (requireView().findViewById<View>(R.id.patientNameText) as TextView).text = data?.getStringExtra("result_key")
        } else if (requestCode == ALLERGY_REQUEST_CODE && resultCode == InputTextActivity.RESULT_CODE) {
            (requireView().findViewById<View>(R.id.allergyText) as TextView).text = data?.getStringExtra("result_key")
        } else if (requestCode == TABOO_REQUEST_CODE && resultCode == InputTextActivity.RESULT_CODE) {
            (requireView().findViewById<View>(R.id.tabooText) as TextView).text = data?.getStringExtra("result_key")
        }
    }
}
