/*
 * Keeps an editable list of equipment items for one patient's order and sends it to the server,
 * either as a new prescription or as a change to an existing one. Items arrive through EventBus
 * subscribers: a picked item is opened in the equipment detail screen, and onActivityResult adds
 * the returned item or writes it over the row being edited. A picked template replaces the whole
 * list. The host must assign patientInfo and onRefrshPrice before initView runs, because initView
 * seeds the list from patientInfo.medicineList. Both send methods copy the list, strip item ids,
 * fill the request from patientInfo and the logged-in user, and finish the activity when the
 * server accepts it.
 */
package com.dalritix.doctor_hepler.ui.fragment.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragmentKt
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.EquipmentInfoListActivity
import com.dalritix.doctor_hepler.ui.activity.SelectEquOrMedicineTemplateActivity
import com.dalritix.doctor_hepler.ui.adapter.MedicineListAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.io.Serializable

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class OpenEquOrderFragment() : BaseFragmentKt() {
    /** Set by the host; OpenOrderActivity sets both again on a fragment the system recreates. */
    lateinit var patientInfo: PatientInfo
    /**
     * Invoked after a row is removed, a template is applied or a detail result is merged, and also
     * when a picked item is sent to the detail screen; the fragment itself computes no price.
     */
    lateinit var onRefrshPrice: () -> Unit

    /**
     * Reading either lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, and initView reads patientInfo straight away.
     */
    constructor(patientInfo: PatientInfo, onRefrshPrice: () -> Unit) : this() {
        this.patientInfo = patientInfo
        this.onRefrshPrice = onRefrshPrice
    }

    companion object {
        /**
         * Used for both ways into the detail screen (tapping a row and picking a new item);
         * onActivityResult ignores any other request code.
         */
        const val MEDICINE_REQUEST_CODE = 10087
    }

    /**
     * Index of the row last tapped; onActivityResult writes an edited item back at this index.
     */
    var positionEdit = -1
    val adapter = MedicineListAdapter()
    /**
     * Both subscribers return early unless this is 1, so an instance whose host called setPos with
     * another value ignores template events and never opens the detail screen for picked items.
     */
    var tabPos = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_equ_open_order
    }

    override fun initView(view: View) {
        // Paired with the unregister in onDestroy, so the subscribers below receive events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        getView()!!.findViewById<RecyclerView>(R.id.openEquOrderRecyclerView).layoutManager =
            linearLayoutManager
        getView()!!.findViewById<RecyclerView>(R.id.openEquOrderRecyclerView).adapter = adapter


        getView()!!.findViewById<TextView>(R.id.addEquText).setOnClickListener {
            // The five-item cap is checked only here: with 5 rows the toast shows and the selector
            // is not opened.
            if (adapter.data.size >= 5) {
                Utils.showToast("最多添加五种器械")
                return@setOnClickListener
            }
            // The choice is not returned to this listener; onMedicine receives items posted under
            // the EVENT_MEDICINE tag.
            MedicineSelector.of(activity).forEquipment()
                .start(User.getSelf().userMedicalOrg.yznHosp.hospCode, "搜索器械")
        }

        //选择器械模版
        getView()!!.findViewById<LinearLayout>(R.id.useEquTemplateLayout).setOnClickListener {
            SelectEquOrMedicineTemplateActivity.startWithNoAdd(context!!, 2)
        }

        // A tap sends the row as JSON to the detail screen; positionEdit is recorded so the result
        // can replace this row.
        adapter.setOnItemClickListener { _, _, position ->
            val medicine = adapter.data[position]
            val intent = Intent(context, EquipmentInfoListActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(medicine))
            startActivityForResult(intent, MEDICINE_REQUEST_CODE)
            positionEdit = position
        }
        // Returning true marks the long press as handled.
        adapter.setOnItemLongClickListener { _, _, position ->
            var noticeDialog = NoticeDialog()
            noticeDialog.setOnConfirmListener {
                // The position is captured when the long press happens and is the row removed once
                // the user confirms.
                adapter.remove(position)
                refreshTotalText()
                onRefrshPrice.invoke()
            }
            var bundle = Bundle()
            bundle.putString(NoticeDialog.CONTENT_KEY, "确认删除该条目？")
            bundle.putString(NoticeDialog.CONFIRM_KEY, "删除")
            noticeDialog.arguments = bundle

            noticeDialog.show(childFragmentManager, null)
            true
        }
        // With a null list the adapter keeps its current rows and the total text is left
        // untouched.
        if (patientInfo.medicineList != null) {
            adapter.setNewData(patientInfo.medicineList)
            refreshTotalText()
        }
    }

    fun getDataList(): MutableList<Medicine> {
        return adapter.data
    }


    /**
     * This is called whenever items are set, added or removed, so the count follows the list.
     */
    private fun refreshTotalText() {
        // For example, 3 rows give "共3种器械".
        val total = adapter.data.size
        getView()!!.findViewById<TextView>(R.id.textTotal).text = "共" + total + "种器械"
    }


    fun setPos(tabPos: Int) {
        this.tabPos = tabPos
    }

    /**
     * 选中器械
     */
    @Subscriber(tag = "EVENT_MEDICINE")
    fun onMedicine(medicine: Medicine) {
        // Duplicates are matched by id only. This check runs before the tabPos check, so the
        // duplicate toast still appears when tabPos is not 1.
        val it = adapter.data.iterator()
        var isExist = false
        while (it.hasNext()) {
            var temp = it.next()
            if (temp.id == medicine.id) {
                isExist = true
                break
            }
        }

        if (isExist) {
            Utils.showToast("该器械已存在")
            return
        }

        if (tabPos != 1) {
            return
        }
        // The id is copied into productId because both send methods later set id to null;
        // productId is what keeps the item's identity in the request.
        medicine.productId = medicine.id
        val intent = Intent(context!!, EquipmentInfoListActivity::class.java)
        intent.putExtra("data", Gson().toJson(medicine))
        // The picked item is not added to the list here; it is added only when the detail screen
        // returns ADD_MEDICINE.
        intent.putExtra("isAdd", "YES")
        startActivityForResult(intent, MEDICINE_REQUEST_CODE)
        // This runs before the item is in the list, and it runs again when the result is merged.
        onRefrshPrice.invoke()
    }


    /**
     * 器械模板
     */
    @Subscriber(tag = "select_template")
    fun onTemplate(template: TemplateItem) {
        if (tabPos != 1) {
            return
        }
        // A null or empty template list leaves the current rows unchanged; otherwise every row is
        // replaced. The count and price are refreshed in both cases.
        if (template.prescriptionInfoTemplateList != null && template.prescriptionInfoTemplateList.size > 0) {
            adapter.setNewData(template.prescriptionInfoTemplateList)
        }
        refreshTotalText()
        onRefrshPrice.invoke()
    }


    /**
     * 发送器械医嘱
     */
    fun sendPriScrition(needResult: Boolean) {
        val prescription = Prescription()
        if (patientInfo.isInHosp) {
            prescription.type = "1"
        } else {
            prescription.type = "3"
        }

        // The Gson round trip builds separate Medicine objects, so clearing ids and rewriting
        // prices below leaves the rows shown in the adapter as they are.
        prescription.prescriptionInfoList =
            Gson().fromJson(Gson().toJson(adapter.data), Array<Medicine>::class.java).toMutableList()

        for (medicine in prescription.prescriptionInfoList) {
            medicine.id = null
            // The price is cut to a whole number, e.g. "12.80" becomes 12.8f, then 12, then "12".
            // A price that does not parse as a number throws NumberFormatException here, and
            // nothing is sent.
            medicine.unitPrice = medicine.unitPrice.toFloat().toInt().toString()
        }

        prescription.hospId = patientInfo.hospId
        prescription.hospName = patientInfo.hospName

        prescription.emrId = patientInfo.emrId
        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName

        prescription.patientId = patientInfo.patientId
        prescription.processedId = patientInfo.processedId
        prescription.idcardId = patientInfo.idcardId
        prescription.hospitalQueueId = patientInfo.hospNum
        prescription.patientName = patientInfo.patientName
        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis

        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        prescription.status = "2"

        // If there is no user or no medical info, doctorId and doctorName stay unset and the
        // request is still sent.
        val loginSuccess = User.getSelf()
        if (loginSuccess != null) {
            if (loginSuccess.getUserMedicalInfo() != null) {
                prescription.doctorId = loginSuccess.getUserMedicalInfo().getUserMedicalId()
                prescription.doctorName = loginSuccess.getUserMedicalInfo().getName()
            }
        }

        // Logs the same JSON that is sent just below.
        Logger.json(prescription.toJson())

        val string = prescription.toJson()
        val dialog = Utils.createProgress(activity)
        ApiService.createInstrument(string, object :
            ProgressDialogCallBack<Prescription>(dialog) {

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(getString(R.string.service_error))
            }

            override fun onSuccess(reslut: Prescription?) {

                Utils.showToast("发送成功")

                // With needResult the server's prescription is returned to the calling activity as
                // a RESULT_OK extra; the activity finishes either way.
                if (needResult) {
                    val intent = Intent()
                    intent.putExtra("EXTRA_DATA_PRESCRIPITION", reslut as Serializable?)
                    activity?.setResult(Activity.RESULT_OK, intent)
                }

                activity?.finish()
            }
        })

    }


    /**
     * 修改医嘱
     */
    fun modifyPriScrition() {
        val prescription = Prescription()
        if (patientInfo.isInHosp) {
            prescription.type = "1"
        } else {
            prescription.type = "3"
        }
        prescription.prescriptionInfoList =
            Gson().fromJson(Gson().toJson(adapter.data), Array<Medicine>::class.java).toMutableList()
        for (medicine in prescription.prescriptionInfoList) {
            medicine.id = null
            medicine.unitPrice = medicine.unitPrice.toFloat().toInt().toString()
        }
        // Unlike sendPriScrition, the request carries the existing prescription id, goes through
        // ApiService2, and is answered with a raw string rather than a Prescription.
        prescription.id = patientInfo.prescriptionId
        prescription.hospId = patientInfo.hospId
        prescription.hospName = patientInfo.hospName

        prescription.emrId = patientInfo.emrId
        prescription.deptId = patientInfo.deptId
        prescription.deptName = patientInfo.deptName

        prescription.patientId = patientInfo.patientId
        prescription.processedId = patientInfo.processedId
        prescription.idcardId = patientInfo.idcardId
        prescription.hospitalQueueId = patientInfo.hospNum
        prescription.patientName = patientInfo.patientName
        prescription.age = patientInfo.age.toString()
        prescription.sex = patientInfo.sex
        prescription.diagnose = patientInfo.diagnosis

        prescription.taboo = patientInfo.taboo
        prescription.reason = patientInfo.reason
        prescription.allergies = patientInfo.allergies
        
        prescription.status = "2"
        val loginSuccess = User.getSelf()
        if (loginSuccess != null) {
            if (loginSuccess.getUserMedicalInfo() != null) {
                prescription.doctorId = loginSuccess.getUserMedicalInfo().getUserMedicalId()
                prescription.doctorName = loginSuccess.getUserMedicalInfo().getName()
            }
        }
        val string = prescription.toJson()
        val dialog = Utils.createProgress(activity)
        ApiService2.modifyPrescription(string, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(reslut: String?) {
                // A response code of 0 counts as success: toast, an empty-payload "modify_success"
                // event, then finish. Any other code shows the server's message and keeps the
                // screen open.
                val responseResult = Utils.parseResponseResult(reslut) as ResponseResult
                if (responseResult.getResponseCode() == 0) {
                    Utils.showToast("修改成功")
                    EventBus.getDefault().post("", "modify_success")
                    activity?.finish()
                } else {
                    Utils.showToast(responseResult.getResponseMsg())
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(getString(R.string.service_error))
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MEDICINE_REQUEST_CODE) {
            // 10089: new item added, 10090: existing item edited
            if (resultCode == EquipmentInfoListActivity.ADD_MEDICINE || resultCode == EquipmentInfoListActivity.MOD_MEDICINE) {
                val med = JSON.parseObject(
                    data?.getStringExtra("data"),
                    Medicine::class.java
                )


                if (resultCode == EquipmentInfoListActivity.MOD_MEDICINE) {
                    // The edited item replaces the row at positionEdit, and the whole list is then
                    // redrawn.
                    adapter.data[positionEdit] = med
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.addData(med)
                }
                refreshTotalText()
                onRefrshPrice()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery once the fragment is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
