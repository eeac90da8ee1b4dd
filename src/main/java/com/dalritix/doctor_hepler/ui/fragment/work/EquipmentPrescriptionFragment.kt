/*
 * Lists the medicine items of a prescription in a RecyclerView through the public adapter, and
 * shows a patient name and a count that the host sets. The host must call
 * setOnDiagnoseLayoutListener before the patient row can be tapped, because onPatientClick is
 * lateinit and would throw if unset. Tapping a row records its position and opens
 * EquipmentInfoListActivity with the row as JSON. onActivityResult then replaces that row or
 * appends a new one, depending on the result code.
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
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.ui.activity.EquipmentInfoListActivity
import com.dalritix.doctor_hepler.ui.activity.SelectEquOrMedicineTemplateActivity
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter

class EquipmentPrescriptionFragment : Fragment() {

    val adapter = MedicineListAdapter()

    lateinit var onPatientClick: () -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_equipment_prescription, null)
    }

    fun setPatientName(name: String) {
        // requireView throws if the fragment's view hasn't been created yet.
        requireView().findViewById<TextView>(R.id.patientNameText).text = name
    }

    fun setOnDiagnoseLayoutListener(onPatientClick: () -> Unit) {
        this.onPatientClick = onPatientClick

    }

    //刷新总用的药物数量
    fun refreshTotalMediciSize() {
        // Counts the adapter's rows, so three rows put 3 in the text. onActivityResult doesn't
        // call this, so the host must call it after any change.
        val string = String.format("共%d种药", adapter.data.size)
        requireView().findViewById<TextView>(R.id.textTotalEqu).text = string
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.medicineListRecyclerView).layoutManager =
            LinearLayoutManager(context!!).also { it.orientation = RecyclerView.VERTICAL }
        requireView().findViewById<LinearLayout>(R.id.patientNameLayout).setOnClickListener {
            onPatientClick.invoke()
        }
        requireView().findViewById<RecyclerView>(R.id.medicineListRecyclerView).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context!!, EquipmentInfoListActivity::class.java)
            // The position is stored before launching, so the result handler knows which row to
            // overwrite.
            selectPostion = position
            val item = adapter.getItem(position) as Medicine
            intent.putExtra("data", JSON.toJSONString(item))
            // The branching in onActivityResult checks only the result code, not this request
            // code.
            startActivityForResult(intent, 10086)
        }

        requireView().findViewById<TextView>(R.id.useTemplate).setOnClickListener {
            SelectEquOrMedicineTemplateActivity.start(context!!, 2)
        }
    }

    /**
     * Stays -1 until a row has been tapped.
     */
    var selectPostion = -1

    // 10090 replaces the item at selectPostion, 10089 appends a new one
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == EquipmentInfoListActivity.ADD_MEDICINE || resultCode == EquipmentInfoListActivity.MOD_MEDICINE) {

            // The returned Medicine is parsed from the "data" extra.
            val medicine = JSON.parseObject(data?.getStringExtra("data"), Medicine::class.java)
            if (resultCode == EquipmentInfoListActivity.MOD_MEDICINE) {
                // Overwrites the row recorded at click time. For example, editing row 2 writes the
                // returned item back at index 2.
                adapter.data[selectPostion] = medicine
                adapter.notifyDataSetChanged()
            } else {
                adapter.addData(medicine)
            }
        }

    }


}
