/*
 * Lets a doctor edit an electronic medical record that arrives as JSON, then saves it through two
 * server calls. The form is filled from the record. Each text field opens another activity, and
 * its result comes back through onActivityResult under a request code from 10001 to 10007; picture
 * picking uses 10000. Saving posts the form fields, takes the record id from the reply, uploads
 * newly added local pictures one by one in a coroutine, then sends the combined picture string to
 * a second endpoint. Only after that succeeds is the in-memory record refreshed from the screen,
 * posted on EventBus under ON_ELEC_CASE_CHANGE, and the activity finished.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.createImageFile
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.TokenInterceptor
import com.dalritix.doctor_hepler.model.ElecMedRecord
import com.dalritix.doctor_hepler.model.HealthCheckupInfo
import com.dalritix.doctor_hepler.model.ImageData
import com.dalritix.doctor_hepler.model.PicDataItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.PicListAdapterInElecWrite
import com.dalritix.doctor_hepler.ui.dialog.SelectedDialog
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import com.ihsanbal.logging.LoggingInterceptor
import com.orhanobut.logger.Logger

import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_electric_case_write.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.simple.eventbus.EventBus

import top.zibin.luban.OnCompressListener

open class ElectricCaseWriteActivity : BaseActivity(), CoroutineScope {
    /**
     * Set in init from the "data" extra; the save flow writes the new id and pictures into it, and
     * this same object is what gets posted on EventBus.
     */
    lateinit var elecMedRecord: ElecMedRecord
    /**
     * Coroutines launched from this activity run on the main thread under job, so a launch inside
     * a network callback can update views and is cancelled with the activity; the suspend
     * functions below move blocking work to Dispatchers.IO themselves.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job
    lateinit var job: Job
    var loadingDialog: Dialog? = null
    private var mImageFile: File? = null
    var isTakePhoto = false
    /**
     * Items use type 0 for a picture already on the server (a URL loaded from the record) and type
     * 1 for a compressed local file not yet uploaded; saving uploads only type 1 and reuses type 0
     * as is.
     */
    val adapter = PicListAdapterInElecWrite()
    private var mImageUri: Uri by Delegates.notNull()
    val uploadUrl = Api.HOST + "/fastdfsServer/fileUpload"
    /**
     * A lambda, so it rereads adapter.data on each call and reflects removals. It joins the type 0
     * URLs, each followed by "|", so items "a" and "b" give "a|b|", and no such items give "".
     */
    val getImageCombineUrl = {
        var imageCombineUrl = ""
        for (item in adapter.data) {
            if (item.type == 0) {
                imageCombineUrl += item.url + "|"
            }
        }
        imageCombineUrl
    }
    override fun init(savedInstanceState: Bundle?) {
        // Must be created before any launch, because coroutineContext reads job; onDestroy checks
        // isInitialized in case init never ran.
        job = Job()
        //设置导航栏
        toolbar.setTitle(getString(R.string.electric_case))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }

        // The only entry to saving; all validation and both requests start from saveElecCase.
        val saveView = toolbar.addRightTextButton(getString(R.string.save), QMUIViewHelper.generateViewId())
        saveView.setOnClickListener {
            saveElecCase()
        }

        // The record must come in the "data" extra, since later lines read patientInfo fields
        // without a null check.
        elecMedRecord = JSON.parseObject(intent.getStringExtra("data"), ElecMedRecord::class.java)
        println("patientName_1  ${elecMedRecord.patientInfo.patientName}")

        // 初始化界面化
        hospNum.text = elecMedRecord.inHospitalNum
        chiefComplaintText.text = elecMedRecord.chiefComplaint
        chiefComplaintLayout.setOnClickListener {
            SearchChiefComplaintAndDiagnoseActivity.start(this, 1, chiefComplaintText.text.toString())
        }
        diagnoseText.text = elecMedRecord.diagnose
        diagnoseLayout.setOnClickListener {
            SearchChiefComplaintAndDiagnoseActivity.start(this, 2, diagnoseText.text.toString())
        }
        bodyTempEdit.setText(elecMedRecord.healthCheckupInfo?.temperature)
        breathEdit.setText(elecMedRecord.healthCheckupInfo?.breathing)
        plusEdit.setText(elecMedRecord.healthCheckupInfo?.pulse)
        // Stored as "min,max" (see saveElecCase), so "80,120" fills min with 80 and max with 120;
        // any other number of parts leaves both fields empty.
        var bloodPreList = elecMedRecord.healthCheckupInfo?.bloodPressure?.split(",")
        if (bloodPreList != null && bloodPreList?.size == 2) {
            minBloodPreEdit.setText(bloodPreList[0])
            maxBloodPreEdit.setText(bloodPreList[1])
        }
        picAddRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        picAddRecyclerView.adapter = adapter
        // Option 0 opens the picture; any other choice removes the item, and because saving reads
        // adapter.data, a removed type 0 URL is dropped from the saved picture string too.
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            val dialog = SelectedDialog()
            dialog.setListener {
                if (it == 0) {
                    ShowPicActivity.start(this, clickedAdapter.getItem(position) as PicDataItem)
                } else {
                    clickedAdapter.remove(position)
                }
            }
            val args = Bundle()
            args.putString(SelectedDialog.SELECT_ONE_KEY, getString(R.string.check_pic))
            args.putString(SelectedDialog.SELECT_TWO_KEY, getString(R.string.delete))
            args.putString(SelectedDialog.TITTLE_KEY, getString(R.string.select_tittle))
            dialog.arguments = args
            dialog.show(supportFragmentManager, "SelectedDialog")
        }
        // Empty pieces are skipped, so "a|b|" or "|a||b|" both load exactly two items; this lets
        // the separators added at save time round-trip without blank entries.
        elecMedRecord.imageData?.picture?.split("|")?.map {
            if (it.isNotEmpty()) {
                adapter.addData(PicDataItem().apply {
                    type = 0
                    url = it
                })
            }
        }
        picAddLayout.setOnClickListener {
            // 10000 is the request code that onActivityResult checks before reading the picker
            // result.
            showSelectedDialog(10000)
        }


        currentHistoryText.text = elecMedRecord.presentHistoryIllness
        currentHistoryLayout.setOnClickListener {
            // Each of these request codes from 10001 to 10007 pairs with exactly one branch in
            // onActivityResult that writes "result_key" back into the matching text view.
            InputTextActivity.start(this, getString(R.string.present_history_illness), currentHistoryText.text.toString(), 10001)
        }
        personalHistoryText.text = elecMedRecord.personalHistory
        personalHistoryLayout.setOnClickListener {
            InputTextActivity.start(this, getString(R.string.personal_history), personalHistoryText.text.toString(), 10002)
        }
        familyHistoryText.text = elecMedRecord.familyHistory
        familyHistoryLayout.setOnClickListener {
            InputTextActivity.start(this, getString(R.string.family_history), familyHistoryText.text.toString(), 10003)
        }
        pastHistoryText.text = elecMedRecord.pastHistory
        pastHistoryLayout.setOnClickListener {
            InputTextActivity.start(this, getString(R.string.past_history), pastHistoryText.text.toString(), 10004)
        }
        diffDiagnosisText.text = elecMedRecord.differentialDiagnosis
        diffDiagnosisLayout.setOnClickListener {
            InputTextActivity.start(this, getString(R.string.diff_diagnosis), diffDiagnosisText.text.toString(), 10005)
        }
        baseDiagnosisText.text = elecMedRecord.diagnosis
        baseDiagnosisLayout.setOnClickListener {
            InputTextActivity.start(this, getString(R.string.base_diagnosis), baseDiagnosisText.text.toString(), 10006)
        }
        remarkText.text = elecMedRecord.remark
        remarkTLayout.setOnClickListener {
            InputTextActivity.start(this, getString(R.string.remark), remarkText.text.toString(), 10007)
        }

    }

    /**
     * Copies what is on screen back into elecMedRecord so the object posted after a save matches
     * what was sent; it runs only after the picture step succeeds.
     */
    fun refreshElec() {
        elecMedRecord.chiefComplaint = chiefComplaintText.text.toString()
        elecMedRecord.diagnose = diagnoseText.text.toString()
        if (elecMedRecord.healthCheckupInfo == null) {
            elecMedRecord.healthCheckupInfo = HealthCheckupInfo()
        }
        // The null case was filled just above, so these assignments always have an object to write
        // into.
        elecMedRecord.healthCheckupInfo!!.temperature = bodyTempEdit.text.toString()
        elecMedRecord.healthCheckupInfo!!.breathing = breathEdit.text.toString()
        elecMedRecord.healthCheckupInfo!!.pulse = plusEdit.text.toString()
        // Same "min,max" order that init splits on.
        elecMedRecord.healthCheckupInfo!!.bloodPressure = minBloodPreEdit.text.toString() + "," + maxBloodPreEdit.text.toString()
        elecMedRecord.presentHistoryIllness = currentHistoryText.text.toString()
        elecMedRecord.personalHistory = personalHistoryText.text.toString()
        elecMedRecord.familyHistory = familyHistoryText.text.toString()
        elecMedRecord.pastHistory = pastHistoryText.text.toString()
        elecMedRecord.differentialDiagnosis = diffDiagnosisText.text.toString()
        elecMedRecord.diagnosis = baseDiagnosisText.text.toString()
        elecMedRecord.remark = remarkText.text.toString()
    }

    /**
     * Copies the content behind uri into a new file from createImageFile on the IO dispatcher and
     * returns that file's path; the whole stream is read into memory at once.
     */
    suspend fun getPathByUri(uri: Uri): String {
        return withContext(Dispatchers.IO) {
            val path = this@ElectricCaseWriteActivity.createImageFile()
            val input = contentResolver.openInputStream(uri)
            val out = FileOutputStream(path!!)
            val bytes = input!!.readBytes()
            out.write(bytes)
            input.close()
            out.flush()
            out.close()
            path.path
        }
    }

    fun showSelectedDialog(requestCode: Int) {
        // The picker's result returns to onActivityResult under requestCode.
        IntentHelper.fromImage(this, 1, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)


        // 图片从图片库返回
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            // Only the first selected path is used; an empty or null result leaves the list
            // unchanged.
            val resultUri = Matisse.obtainPathResult(data)
            if (resultUri == null || resultUri.isEmpty()) return
            // The compressed file, not the picked original, is what is listed and later uploaded.
            IntentHelper.compress(this, resultUri[0], object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    // Marked type 1 so the save loop uploads it; its url is a local path until
                    // then.
                    adapter.addData(PicDataItem().apply {
                        type = 1
                        url = file?.absolutePath
                    })
                }

                override fun onStart() {
                }

                // On a compression error no item is added.
                override fun onError(e: Throwable?) {
                }
            })
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            // These two branches match on result code alone, whatever the request code.
            // RESULT_FIRST_USER sets both chief complaint and diagnose, RESULT_FIRST_USER + 1 sets
            // only diagnose. The picture branch is checked first and needs RESULT_OK, so these
            // result codes do not reach it.
            chiefComplaintText.text = data?.getStringExtra("search_result_key")
            diagnoseText.text = data?.getStringExtra("search_result_second_key")
        } else if (resultCode == Activity.RESULT_FIRST_USER + 1) {
            diagnoseText.text = data?.getStringExtra("search_result_key")
        } else if (requestCode == 10001 && resultCode == InputTextActivity.RESULT_CODE) {
            // From here on, both the request code and InputTextActivity.RESULT_CODE must match
            // before a field is overwritten.
            currentHistoryText.text = data?.getStringExtra("result_key")
        } else if (requestCode == 10002 && resultCode == InputTextActivity.RESULT_CODE) {
            personalHistoryText.text = data?.getStringExtra("result_key")
        } else if (requestCode == 10003 && resultCode == InputTextActivity.RESULT_CODE) {
            familyHistoryText.text = data?.getStringExtra("result_key")
        } else if (requestCode == 10004 && resultCode == InputTextActivity.RESULT_CODE) {
            pastHistoryText.text = data?.getStringExtra("result_key")
        } else if (requestCode == 10005 && resultCode == InputTextActivity.RESULT_CODE) {
            diffDiagnosisText.text = data?.getStringExtra("result_key")
        } else if (requestCode == 10006 && resultCode == InputTextActivity.RESULT_CODE) {
            baseDiagnosisText.text = data?.getStringExtra("result_key")
        } else if (requestCode == 10007 && resultCode == InputTextActivity.RESULT_CODE) {
            remarkText.text = data?.getStringExtra("result_key")
        }
    }

    /**
     * Uploads one file as multipart field "file" and returns the server's responseBody, which the
     * caller treats as the stored path. Any non-success status or thrown error returns "", which
     * the save loop treats as a failed upload.
     */
    suspend fun upLoadPic(path: String): String {
        return withContext(Dispatchers.IO) {
            try {
                val file = File(path)
                // A new client is built for each call, with TokenInterceptor added to every upload
                // request.
                val okHttpClient = OkHttpClient.Builder().addInterceptor(TokenInterceptor()).addInterceptor(LoggingInterceptor.Builder().tag("Config").loggable(false).request("Config").response("Config").build()).build()
                val body = RequestBody.create(MultipartBody.FORM, file)
                val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.name, body)
                        .build()
                val request = Request.Builder().url(uploadUrl).post(requestBody).build()
                val response = okHttpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    // Parsed with the same Utils.parseResponseResult used for the other replies;
                    // only responseBody is read here.
                    val responseJson = response.body?.string()!!
                    // 解析响应结果
                    val responseResult = Utils.parseResponseResult(responseJson)

                    return@withContext responseResult.responseBody

                }
                // Reached only on a non-success status, after which "" is returned.
                response.close()

                ""
            } catch (e: Throwable) {
                ""
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_electric_case_write
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any picture upload still running, so its later steps do not touch a destroyed
        // activity.
        if (::job.isInitialized) job.cancel()
    }

    private fun  saveElecCase() {
        // Chief complaint and diagnose are the only required fields; either one empty stops the
        // save before any request.
        if (chiefComplaintText.text.toString().isEmpty()){
            Utils.showToast(getString(R.string.lack_cheif_complaint))
            return
        }
        if (diagnoseText.text.toString().isEmpty()){
            Utils.showToast(getString(R.string.lack_diagnose))
            return
        }

        // This dialog is dismissed by a failed save, a failed picture upload or by either
        // callback in addImageToElec.
        loadingDialog = Utils.showLoading(this)
        // Fields are read from the screen, not from elecMedRecord, which is refreshed only after
        // the whole save succeeds.
        val map = LinkedHashMap<String, Any?>().apply{
            put("id", elecMedRecord.id)
            put("patientId", elecMedRecord.patientInfo.patientId)
            put("doctorUserId", User.self.userMedicalInfo.userMedicalId)
            put("doctorUserName", User.self.userMedicalInfo.name)
            put("inHospitalNum", elecMedRecord.inHospitalNum)
            put("patientName", elecMedRecord.patientInfo.name)
            put("hospitalName", User.self.userMedicalOrg.yznHosp.hospName)
            put("hospitalCode", User.self.userMedicalOrg.yznHosp.hospCode)
            // "2" when the patient is in hospital, otherwise "1".
            put("emrType", if (elecMedRecord.patientInfo.isInHosp) "2" else "1")
            put("chiefComplaint", chiefComplaintText.text.toString())
            put("diagnose", diagnoseText.text.toString())
            put("presentHistoryIllness", currentHistoryText.text.toString())
            put("diagnosis", baseDiagnosisText.text.toString())
            put("differentialDiagnosis", diffDiagnosisText.text.toString())
            put("remark", remarkText.text.toString())
            put("patientIdcardId", elecMedRecord.patientInfo.patientIdcardId)
            put("personalHistory", personalHistoryText.text.toString())
            put("familyHistory", familyHistoryText.text.toString())
            put("pastHistory", pastHistoryText.text.toString())
            put("deptName",elecMedRecord.patientInfo.deptName)
            put("deptCode",elecMedRecord.patientInfo.deptId)
        }
        val healthCheckupInfo = LinkedHashMap<String, Any?>().apply {
            put("temperature", bodyTempEdit.text.toString())//体温
            put("pulse", plusEdit.text.toString())//脉率
            put("breathing", breathEdit.text.toString())//呼吸
            // Same "min,max" layout as the edit fields; two empty fields send ",".
            put("bloodPressure", minBloodPreEdit.text.toString() + "," + maxBloodPreEdit.text.toString())//血压
            put("id", elecMedRecord.healthCheckupInfo?.id)
        }
        map["healthCheckupInfo"] = healthCheckupInfo
        // First request: saves the text fields. Pictures are sent only after its reply gives the
        // record id.
        ApiService2.uploadElecInfo(map as Map<String, Any>, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String?) {
                // 解析响应结果
                val responseResult = Utils.parseResponseResult(t)
                // responseCode 0 is treated as success; any other code shows responseMsg and
                // closes the dialog.
                if (responseResult.responseCode == 0) {

                    // addImageToElec needs this id, so it must be stored before the launch below.
                    elecMedRecord.id = responseResult.responseBody
                    // 上传图库中的照片
                    launch {
                        // Collects the server paths of newly uploaded pictures, each followed by
                        // "|".
                        var picStr = ""
                        for (item in adapter.data) {
                            // Type 0 items are already on the server and are added later through
                            // getImageCombineUrl.
                            if (item.type != 1) {
                                continue
                            }
                            // Uploads run one at a time in list order; each suspends on the IO
                            // dispatcher while the loop stays on the main thread.
                            val resultPath = upLoadPic(item.url)
                            Logger.d("resultPath->$resultPath")
                            // The first failed upload stops the save: no picture string is sent,
                            // the activity stays open, and pictures uploaded earlier in this loop
                            // are not recorded.
                            if (resultPath.isEmpty()) {
                                Utils.showToast(getString(R.string.upload_pic_err))
                                loadingDialog?.dismiss()
                                return@launch
                            }
                            picStr += "$resultPath|"
                        }
                        // With kept "a|" and new "b|" this gives "a||b|"; with only new "b|" it
                        // gives "|b|"; with neither, "". The loader's empty-piece check makes the
                        // extra separators harmless.
                        val elect = if (getImageCombineUrl().isNotEmpty() || picStr.isNotEmpty()) getImageCombineUrl() + "" + "|$picStr" else ""
                        System.out.println("elect_ $elect")
                        // Sent even when elect is "", so a record whose pictures were all removed
                        // has its picture string cleared.
                        addImageToElec(elect)
                    }

                } else {
                    // The text save failed, so no picture upload starts.
                    loadingDialog?.dismiss()
                    Utils.showToast(responseResult.responseMsg)

                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
                // Ends the save on a transport or API error before any picture upload.
                loadingDialog?.dismiss()
            }
        })

    }


    /**
     * 向电子病历添加图片
     */
    private fun addImageToElec(url: String) {
        val map = LinkedHashMap<String, String>()
        // Set from the first reply in saveElecCase, so this must run only after that reply
        // succeeded.
        map["emrId"] = elecMedRecord.id!!
        map["medicalUserId"] = User.self.userMedicalInfo.userMedicalId!!
        map["picture"] = url
        ApiService2.addImageToElec(map, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String?) {
                // Dismissed before the result is checked, so a non-zero code leaves the activity
                // open with no loading dialog.
                loadingDialog?.dismiss()
                // 解析响应结果
                val responseResult = Utils.parseResponseResult(t)
                if (responseResult.responseCode == 0) {
                 Utils.showToast(getString(R.string.update_success))
                    if (elecMedRecord.imageData == null) {
                        elecMedRecord.imageData= ImageData()
                    }
                    // Keeps the local record in step with the string the server just accepted.
                    elecMedRecord.imageData!!.picture = url
                    refreshElec()
                                      // Posted with the tag ON_ELEC_CASE_CHANGE; it must follow
                                      // refreshElec so receivers get the edited values.
                                      EventBus.getDefault().post(elecMedRecord,ON_ELEC_CASE_CHANGE)
                    // Finishing here means a successful save always closes the screen.
                    finish()
                } else {
                    Utils.showToast(responseResult.responseMsg)
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.showToast(e.toString())
                loadingDialog?.dismiss()
            }
        })
    }

    companion object {
        /**
         * Tag shared with EventBus subscribers that react to a saved record; renaming it breaks
         * the match.
         */
        const val ON_ELEC_CASE_CHANGE="onElecCaseChange"
    }
}
