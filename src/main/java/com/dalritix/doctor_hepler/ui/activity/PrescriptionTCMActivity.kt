/*
 * Lets a doctor build and submit a TCM prescription for one patient. The flow is: symptom and
 * syndrome text with server-suggested completions, herbs picked in SelectTCMActivity or loaded
 * from a template, a dose count, a usage route and frequency, doctor advice, and an optional exam
 * image. initData reads the ids from the Intent, then loads the patient record and the taboo/time
 * option lists. mTCMSelectModel holds the chosen herbs and their summary tip, and setRPInfo
 * redraws the herb section from it. mTcmPrescriptionModel collects patient and doctor fields in
 * refreshUi and everything else in createTcmPrescription. Submitting validates the form,
 * optionally compresses and uploads the image, then posts the prescription as JSON and finishes
 * with RESULT_OK on success.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.common.Callback
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.util.ViewUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.BitmapHelper
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.medical.model.DrugTemplateModel
import com.dalritix.doctor_hepler.medical.model.TCMInfoModel
import com.dalritix.doctor_hepler.model.ContraindicationModel
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.DoctorAdviceModel
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.SymptomModel
import com.dalritix.doctor_hepler.model.TcmPrescriptionModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.RPDrugListAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.ui.widget.RoundedRectangleImageView
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.math.BigDecimal

import kotlin.jvm.JvmStatic

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * NAME_SHADOWING is suppressed because several lambdas redeclare names from the enclosing scope,
 * such as s in the dose watcher and mTCMSelectModel in the submit handler.
 */
@Suppress("NAME_SHADOWING")
@SuppressLint("SetTextI18n")
class PrescriptionTCMActivity : BaseToolbarActivity() {

    /**
     * Set only by a successful getFamilyInfoByIdCardId. Its isMain value decides whether the name,
     * sex and age come from userPatient.userPatientIdcard or from userPatientIdcard directly.
     */
    var patientInfo: PatientInfo? = null
    var mSymptomAdapter: ArrayAdapter<String>? = null
    /**
     * One popup is shared by the symptom and syndrome fields. buildSymptomListView dismisses the
     * old popup before creating a new one, so at most one is on screen.
     */
    var mSymptomPopup: PopupWindow? = null
    /**
     * Filled in two stages: refreshUi sets the patient and doctor fields, and
     * createTcmPrescription sets the rest just before Gson turns it into the request body.
     */
    var mTcmPrescriptionModel: TcmPrescriptionModel = TcmPrescriptionModel()
    /**
     * Stays null until getTcmTabooAndTimeList succeeds. Until then, tapping doctorAdvice does
     * nothing, and taboo and useTime are submitted as empty strings.
     */
    var mDoctorAdviceModel: DoctorAdviceModel? = null
    var mRPDrugListAdapter: RPDrugListAdapter = RPDrugListAdapter()
    /**
     * A non-null value means an image is picked. While it is set, tapping selectImage does
     * nothing, so the user must tap removeImage before choosing another.
     */
    var mSelectImageUri: Uri? = null
    /**
     * Holds the responseBody returned by upLoadFile and is sent as the prescription's examPicture.
     * removeImage resets it to null.
     */
    private var examPicture: String? = null
    /**
     * Holds the last suggestion tapped. The watchers skip a lookup only when the whole field
     * equals it. After a pick the field ends with a comma, so getWord returns "" and the popup is
     * dismissed instead.
     */
    private var mSelectPopItem: String? = null
    /**
     * Null means no herbs are chosen. It is replaced by the SelectTCMActivity result JSON or by
     * getDrugInfo, and cleared by the cleanDrug dialog. It is sent back as JSON when the selector
     * reopens, so earlier choices carry over.
     */
    private var mTCMSelectModel: TCMSelectModel? = null
    private var idcardId: String? = ""
    /**
     * Starts as the Intent extra, but refreshUi overwrites it with the loaded userPatientId, which
     * may be null. The template and herb screens are opened with whichever value is current.
     */
    private var patientId: String? = ""
    /**
     * Read from the extra stored under "agentId". While it is null, the add button and the
     * re-select path after the price alert do nothing.
     */
    private var pharmacyId: String? = null
    /**
     * Starts with the value the dosage1 radio sets and switches with the dosage radios.
     * createTcmPrescription sends it as usages.
     */
    private var usages: String = "内服"
    private val gson = Gson()

    override fun initView() {
        setTitle("开配方颗粒处方")
        hideEmptyView()
        // Updates the character counter, then requests suggestions for the text after the last
        // comma.
        findViewById<EditText>(R.id.symptom).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.textNum).text = "${s?.length ?: 0}/80"
                val symptom = s.toString()
                if (mSelectPopItem != symptom) {
                    listSymptom(symptom)
                }
            }
        })
        // Also calls setRPInfo, because the submit button is enabled only while this syndrome
        // field is non-empty and herbs are chosen.
        findViewById<EditText>(R.id.tcmSymptom).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.textNum1).text = "${s?.length ?: 0}/80"
                val symptom = s.toString()
                if (mSelectPopItem != symptom) {
                    listSyndrome(symptom)
                }
                setRPInfo()
            }
        })
        // Clamps the dose count to 1..99. For example, typing 150 calls setText("99"), which runs
        // this watcher again. That second pass is in range and changes nothing. An empty field is
        // allowed while typing and is handled when focus leaves.
        findViewById<EditText>(R.id.edDose).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val s = s.toString().trim()
                if (s.isNotEmpty()) {
                    val dose = s.toInt()
                    if (dose < 1) {
                        findViewById<EditText>(R.id.edDose).setText("1")
                    } else if (dose > 99) {
                        findViewById<EditText>(R.id.edDose).setText("99")
                        Utils.toast("最多支持99剂")
                    }
                    // setText moves the cursor to the start, so it is put back at the end of the
                    // current text.
                    findViewById<EditText>(R.id.edDose).setSelection(findViewById<EditText>(R.id.edDose).text.toString().trim().length)
                }
            }
        })
        // Leaving the field empty or at "0" writes "1". Other values below 1 were already
        // corrected by the text watcher.
        findViewById<EditText>(R.id.edDose).setOnFocusChangeListener { _, hasFocus ->
            kotlin.run {
                if (!hasFocus) {
                    val s = findViewById<EditText>(R.id.edDose).text.toString().trim()
                    if (s.isEmpty() || "0" == s) {
                        findViewById<EditText>(R.id.edDose).setText("1")
                    }
                }
            }
        }
        findViewById<RoundedRectangleImageView>(R.id.selectImage).setOnClickListener {
            if (mSelectImageUri == null) {
                IntentHelper.fromImage(this, 1, SELECT_IMG_REQUEST_CODE)
            }
        }
        findViewById<ImageView>(R.id.removeImage).setOnClickListener {
            findViewById<RoundedRectangleImageView>(R.id.selectImage).setImageResource(R.drawable.select_im_drawable)
            it.visibility = View.INVISIBLE
            mSelectImageUri = null
            examPicture = null
        }
        // The two radios are checked and unchecked by hand, not by a group. Each also relabels
        // dosage_str3, which becomes the title of the frequency dialog.
        findViewById<RadioButton>(R.id.dosage1).setOnClickListener {
            findViewById<RadioButton>(R.id.dosage1).isChecked = true
            findViewById<RadioButton>(R.id.dosage2).isChecked = false
            usages = "内服"
            findViewById<TextView>(R.id.dosage_str3).text = "服用频率"
        }
        findViewById<RadioButton>(R.id.dosage2).setOnClickListener {
            findViewById<RadioButton>(R.id.dosage1).isChecked = false
            findViewById<RadioButton>(R.id.dosage2).isChecked = true
            usages = "外用"
            findViewById<TextView>(R.id.dosage_str3).text = "使用频率"
        }
        // The current dosage_str3 label is the dialog's title. The first callback argument is
        // shown as the chosen frequency, and createTcmPrescription later reads it back from this
        // view as useRate.
        findViewById<TextView>(R.id.dosageStr5).setOnClickListener {
            DialogUtilsKt.selectBottomDialog(this, findViewById<TextView>(R.id.dosage_str3).text.toString()) {
                val dosageStr = it[0] as String
                Log.d(TAG, "select: $dosageStr")
                findViewById<TextView>(R.id.dosageStr5).text = dosageStr
            }
        }
        // The displayed text is the selected taboo names, then the selected time names, each
        // followed by a comma, then the free text. For example, taboo A and time B with advice X
        // gives "A,B,X".
        findViewById<TextView>(R.id.doctorAdvice).setOnClickListener {
            mDoctorAdviceModel?.let { model ->
                DialogUtilsKt.dialogDoctorAdvice(this, model) {
                    val data = it[0] as DoctorAdviceModel
                    findViewById<TextView>(R.id.doctorAdvice).text = "${getDoctorAdvice(data.tabooList)}${getDoctorAdvice(data.timeList)}${data.doctorAdviceStr}"
                }
            }
        }
        // Opens the herb selector with the current selection as JSON, or null when nothing is
        // chosen. The result is handled under SELECT_DRUG_REQUEST_CODE.
        findViewById<QMUIRoundButton>(R.id.addButton).setOnClickListener {
            val model = mTCMSelectModel?.let { gson.toJson(it) }
            pharmacyId?.let { it1 ->
                SelectTCMActivity.start(this, it1, model, patientId, SELECT_DRUG_REQUEST_CODE)
            }
        }
        // With no herb list there is nothing to clear, so no dialog is shown. Confirming resets
        // the selection to null and redraws the herb section.
        findViewById<TextView>(R.id.cleanDrug).setOnClickListener {
            val list = mTCMSelectModel?.tcmList
            if (list == null) {
                return@setOnClickListener
            }
            val model = DialogShowModel()
            model.content = "确认清空当前页处方？清空后已选择的药材将无法恢复。"
            model.cancel = "取消"
            model.confirm = "清空"
            model.confirmFunction = Callback {
                mTCMSelectModel = null
                setRPInfo()
            }
            DialogUtilsKt.baseBottomDialog(this, model)
        }
        // The chosen template comes back under INPUT_TEMPLATE_REQUEST_CODE and is expanded by
        // getDrugInfo.
        findViewById<TextView>(R.id.inputTemplate).setOnClickListener {
            patientId?.let { it1 ->
                DrugTemplateActivity.start(this, it1, INPUT_TEMPLATE_REQUEST_CODE)
            }
        }
        // Checks run in this order, and the first failure shows a toast and stops: syndrome text,
        // herbs chosen, dose entered, every herb dose above zero, then every herb priced.
        findViewById<QMUIRoundButton>(R.id.submit).setOnClickListener {
            if (findViewById<EditText>(R.id.tcmSymptom).text.toString().trim().isEmpty()) {
                Utils.toast("请填写患者证型")
                return@setOnClickListener
            }
            if (mTCMSelectModel?.tcmList == null) {
                Utils.toast("请选择药品")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edDose).text.toString().isEmpty()) {
                Utils.toast("请输入剂量")
                return@setOnClickListener
            }
            // A local snapshot of the field, so every check below reads the same selection.
            val mTCMSelectModel = mTCMSelectModel
            // Collects herbs with a missing or numerically zero dose. compareTo ignores scale, so
            // "0.00" counts as zero.
            val list = mTCMSelectModel?.tcmList?.filter { it -> it.useAmout == null || BigDecimal.ZERO.compareTo(BigDecimal(it.useAmout)) == 0 }
            if (!list.isNullOrEmpty()) {
                Utils.toast("${SelectTCMActivity.getTcmName(list)} 剂量需大于0")
                return@setOnClickListener
            }
            // An empty result means every herb has a nonzero price and submission goes ahead.
            // Otherwise an alert names the unpriced herbs, and confirming it reopens the selector
            // with the current selection.
            val list1 = mTCMSelectModel?.tcmList?.filter { it -> it.unitPrice == null || BigDecimal.ZERO.compareTo(BigDecimal(it.unitPrice)) == 0 }
            if (list1.isNullOrEmpty()) {
                // With an image, compression runs off the main thread, then the upload sets
                // examPicture, and only then is the prescription created. A rejected or failed
                // upload shows a message, and nothing is submitted.
                if (mSelectImageUri != null) {
                    observable(mSelectImageUri!!) {
                        upLoadFile(it[0] as File) {
                            createTcmPrescription()
                        }
                    }
                } else {
                    createTcmPrescription()
                }
            } else {
                DialogUtilsKt.alertBottomDialog(this, SelectTCMActivity.getTcmName(list1)) {
                    pharmacyId?.let { it1 ->
                        val model = this@PrescriptionTCMActivity.mTCMSelectModel?.let { gson.toJson(it) }
                        SelectTCMActivity.start(this, it1, model, patientId, SELECT_DRUG_REQUEST_CODE)
                    }
                }
            }
        }
        // Two columns, with spacing converted from dp by AutoSizeUtils.
        findViewById<RecyclerView>(R.id.drugList).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.drugList).adapter = mRPDrugListAdapter
        findViewById<RecyclerView>(R.id.drugList).addItemDecoration(SpacingDecoration(AutoSizeUtils.dp2px(this, 25f), AutoSizeUtils.dp2px(this, 15f), true))
        // Posting waits until the views are laid out, so showGuidePage can read their positions.
        // Any exception from the guide is caught, so the screen still opens.
        findViewById<QMUIRoundButton>(R.id.submit).post {
            try {
                showGuidePage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Both requests start here without waiting for each other. Their callbacks fill patientInfo
     * and mDoctorAdviceModel.
     */
    override fun initData() {
        idcardId = intent.getStringExtra(ID_CARD_ID)
        patientId = intent.getStringExtra(PATIENT_ID)
        pharmacyId = intent.getStringExtra(PHARMACY_ID)
        getFamilyInfoByIdCardId()
        getTcmTabooAndTimeList()
    }

    /**
     * When isMain is "1", the patient data is nested under userPatient. When it is "0", the data
     * sits directly on patientInfo. Any other value updates no views. In every branch patientId
     * becomes userPatientId, and the doctor fields are copied from User.getSelf().
     */
    fun refreshUi() {
        val patientId: String? = when (patientInfo?.isMain) {
            "1" -> {
                patientInfo?.userPatient?.userPatientIdcard?.let {
                    findViewById<TextView>(R.id.name).text = it.name
                    findViewById<TextView>(R.id.ageAndSex).text = Entity.getSexAndAge(it.sex, it.age)
                    ImageLoader.loadPatientAvatar(findViewById<CircleImageView>(R.id.avatar), it.sex, it.headIcon, false)
                    mTcmPrescriptionModel.age = it.age.toString()
                    mTcmPrescriptionModel.patientName = it.name
                }
                patientInfo?.userPatientId
            }
            "0" -> {
                patientInfo?.userPatientIdcard?.let {
                    findViewById<TextView>(R.id.name).text = it.name
                    findViewById<TextView>(R.id.ageAndSex).text = Entity.getSexAndAge(it.sex, it.age)
                    ImageLoader.loadPatientAvatar(findViewById<CircleImageView>(R.id.avatar), it.sex, it.headIcon, false)
                    mTcmPrescriptionModel.age = it.age.toString()
                    mTcmPrescriptionModel.patientName = it.name
                }
                patientInfo?.userPatientId
            }
            else -> patientInfo?.userPatientId
        }
        this.patientId = patientId
        mTcmPrescriptionModel.patientId = patientId
        mTcmPrescriptionModel.doctorId = User.getSelf().id
        mTcmPrescriptionModel.doctorName = User.getSelf().realName
    }

    /**
     * Shows the suggestions as a drop-down under inputView. Tapping the empty background area
     * dismisses it.
     */
    private fun buildSymptomListView(resourcesString: List<String>, inputView: EditText) {
        val layoutId = R.layout.layout_symptom_list_view
        mSymptomPopup?.dismiss()
        val view = layoutInflater.inflate(layoutId, null)
        val listView = view.findViewById<ListView>(R.id.listView)
        view.findViewById<View>(R.id.emptyBg).setOnClickListener {
            mSymptomPopup?.dismiss()
        }
        val adapter = ArrayAdapter(this, R.layout.popup_symptom_text_item, R.id.name, resourcesString)
        listView.adapter = adapter
        // Taps go to onItemClick. Any exception is caught, so a bad tap cannot crash the screen.
        listView.onItemClickListener = object  : AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                kotlin.run {
                    try {
                        this@PrescriptionTCMActivity.onItemClick(resourcesString,position,inputView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // The popup is not focusable, so the EditText keeps focus and the keyboard stays up while
        // typing continues. With a background set and outside touches enabled, taps outside close
        // the popup.
        mSymptomPopup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(BitmapDrawable())
        }
        mSymptomPopup?.isFocusable = false
        mSymptomPopup?.isOutsideTouchable = true
        mSymptomPopup?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        mSymptomPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mSymptomPopup?.setOnDismissListener {
        }
        mSymptomPopup?.showAsDropDown(inputView)
    }

    /**
     * Replaces the segment after the last ASCII comma with the picked item and appends a comma.
     * For example, "cough,fe" becomes "cough,fever,", and "fe" becomes "fever,". Full-width commas
     * are not treated as separators here.
     */
    fun onItemClick(list: List<String>,position: Int, inputView : EditText) {
        mSelectPopItem = list[position]
        val editText = inputView
        val inputText = editText.text.toString().trim()
        var item: String?
        item = if (inputText.indexOf(",") == -1) {
            mSelectPopItem + ","
        } else {
            val lastIndexOfComma = inputText.lastIndexOf(",") + 1
            (inputText.substring(0, if (lastIndexOfComma > inputText.length) inputText.length else lastIndexOfComma) + mSelectPopItem + ",")
        }
        // setText runs the field's watcher. Since the text now ends with a comma, getWord returns
        // "" and no new lookup is sent.
        editText.setText(item)
        editText.setSelection(item.length)
        mSymptomPopup?.dismiss()
    }

    /**
     * Sets the whole window's alpha and turns on FLAG_DIM_BEHIND.
     */
    fun darkenBackground(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = lp
    }

    /**
     * Joins the names whose isSelected is "1", each followed by a comma. A null list, or one with
     * nothing selected, gives "".
     */
    fun getDoctorAdvice(list: List<ContraindicationModel>?): String {
        var str = ""
        list?.forEach() {
            if (it.isSelected == "1") {
                str += "${it.name},"
            }
        }
        return str
    }

    /**
     * Results without data, or without RESULT_OK, are ignored. The request code decides which of
     * the three flows handles the data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SELECT_IMG_REQUEST_CODE -> {
                    // Only the first returned Uri is kept. It is shown rounded, and the remove
                    // button becomes visible.
                    val list = Matisse.obtainResult(data)
                    if (list.isNullOrEmpty()) {
                        return
                    }
                    var file = list[0]
                    mSelectImageUri = file
                    ImageLoader.loadImageRound(findViewById<RoundedRectangleImageView>(R.id.selectImage), file, 4)
                    findViewById<ImageView>(R.id.removeImage).visibility = View.VISIBLE
                }
                SELECT_DRUG_REQUEST_CODE -> {
                    // The "RESULT_DATA" JSON replaces the whole selection, including its tip.
                    mTCMSelectModel = gson.fromJson(data.getStringExtra("RESULT_DATA"), TCMSelectModel::class.java)
                    setRPInfo()
                }
                INPUT_TEMPLATE_REQUEST_CODE -> {
                    val json = data.getStringExtra("data")
                    json?.let {
                        val model = gson.fromJson(it, DrugTemplateModel::class.java)
                        getDrugInfo(model)
                    }
                }
            }
        }
    }

    /**
     * The only place the herb section is redrawn. With no selection the tip falls back to a zero
     * summary. The add button's label, whether cleanDrug is enabled, the list's visibility, and
     * whether submit is enabled all follow the list size. Submit also needs syndrome text.
     */
    private fun setRPInfo() {
        val list = mTCMSelectModel?.tcmList
        findViewById<TextView>(R.id.rpStatistics).text = mTCMSelectModel?.tip ?: "共0味，0g，¥0.00"
        mRPDrugListAdapter.setNewData(list)
        findViewById<QMUIRoundButton>(R.id.addButton).text = if ((list?.size ?: 0) > 0) "编辑药材" else "添加药材"
        findViewById<TextView>(R.id.cleanDrug).isEnabled = (list?.size ?: 0) > 0
        findViewById<RecyclerView>(R.id.drugList).visibility = if ((list?.size ?: 0) > 0) View.VISIBLE else View.GONE
        findViewById<QMUIRoundButton>(R.id.submit).isEnabled = (list?.size ?: 0) > 0 && findViewById<EditText>(R.id.tcmSymptom).text.toString().length > 0
    }

    /**
     * Only the last comma segment is sent, and an empty segment closes the popup. A reply is
     * dropped if the field text changed after the request, so slow replies cannot show stale
     * suggestions. An empty or null reply also closes the popup.
     */
    fun listSymptom(word: String) {
        val word1 = getWord(word)
        if ("" == word1) {
            mSymptomPopup?.dismiss()
            return
        }
        ApiService.listSymptom(word1, object : ProgressDialogCallBack<List<SymptomModel>>(null) {
            override fun onSuccess(t: List<SymptomModel>?) {
                if (word != findViewById<EditText>(R.id.symptom).text.toString()) return
                t?.let { list ->
                    if (list.isEmpty()) {
                        mSymptomPopup?.dismiss()
                        return
                    }
                    val map = list.map { it.name }
                    buildSymptomListView(map, findViewById(R.id.symptom))
                } ?: mSymptomPopup?.dismiss()
            }
        })
    }

    /**
     * Works like listSymptom for the syndrome field. The difference is that an empty or null reply
     * leaves any open popup as it is.
     */
    fun listSyndrome(word: String) {
        val word1 = getWord(word)
        if ("" == word1) {
            mSymptomPopup?.dismiss()
            return
        }
        ApiService.listSyndrome(word1, object : ProgressDialogCallBack<List<SymptomModel>>(null) {
            override fun onSuccess(t: List<SymptomModel>?) {
                if (word != findViewById<EditText>(R.id.tcmSymptom).text.toString()) return
                t?.let { list ->
                    if (list.isEmpty()) {
                        return
                    }
                    val map = list.map { it.name }
                    buildSymptomListView(map, findViewById(R.id.tcmSymptom))
                }
            }
        })
    }

    /**
     * Returns the text after the last ASCII comma, or the whole text if there is none. For
     * example, "a,b,co" gives "co" and "a," gives "".
     */
    private fun getWord(symptom: String): String {
        var word = symptom
        val lastIndexOfComma = symptom.lastIndexOf(",")
        if (lastIndexOfComma != -1) {
            word = symptom.substring(lastIndexOfComma + 1, symptom.length)
        }
        Log.d(TAG, "listSyndrome: $word")
        return word
    }

    /**
     * Expects responseBody to be an array whose element 0 holds the taboo options and element 1
     * the time options, each under detailList. If a part is missing, Gson receives a null string
     * and that list stays null.
     */
    fun getTcmTabooAndTimeList() {
        ApiService.getTcmTabooAndTimeList(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(t: String) {
                val repsonse = JSONObject(t).optJSONArray("responseBody")
                val taboo = repsonse?.optJSONObject(0)
                val time = repsonse?.optJSONObject(1)
                val tabooList = taboo?.optJSONArray("detailList")
                val timeList = time?.optJSONArray("detailList")
                mDoctorAdviceModel = DoctorAdviceModel()
                val tabooList1 = gson.fromJson<List<ContraindicationModel>>(tabooList?.toString(), object : TypeToken<List<ContraindicationModel>>() {}.type)
                val timeList1 = gson.fromJson<List<ContraindicationModel>>(timeList?.toString(), object : TypeToken<List<ContraindicationModel>>() {}.type)
                mDoctorAdviceModel?.tabooList = tabooList1
                mDoctorAdviceModel?.timeList = timeList1
            }
        })
    }

    /**
     * Selected taboo and time names are joined with trailing commas, the same way getDoctorAdvice
     * does it.
     */
    fun createTcmPrescription() {
        var taboo = ""
        mDoctorAdviceModel?.tabooList?.forEach() {
            if ("1" == it.isSelected) {
                taboo += "${it.name},"
            }
        }
        var useTime = ""
        mDoctorAdviceModel?.timeList?.forEach() {
            if ("1" == it.isSelected) {
                useTime += "${it.name},"
            }
        }
        val prescriptionInfoList = ArrayList<TCMInfoModel>()
        // unitPrice is cleared on each copy() result, and those copies are what go into
        // prescriptionInfoList and the request.
        mTCMSelectModel?.tcmList?.let { it ->
            it.forEach() { it ->
                val newData = it.copy()
                newData.unitPrice = null
                prescriptionInfoList.add(newData)
            }
        }
        // The syndrome field becomes diagnose and the symptom field becomes symptom. Each has one
        // trailing comma removed by subString.
        mTcmPrescriptionModel.diagnose = subString(findViewById<EditText>(R.id.tcmSymptom).text.toString().trim())
        mTcmPrescriptionModel.symptom = subString(findViewById<EditText>(R.id.symptom).text.toString().trim())
        mTcmPrescriptionModel.pharmacyId = pharmacyId
        mTcmPrescriptionModel.idcardId = idcardId
        mTcmPrescriptionModel.processedId = patientId
        mTcmPrescriptionModel.usages = usages
        mTcmPrescriptionModel.amount = findViewById<EditText>(R.id.edDose).text.toString().trim()
        mTcmPrescriptionModel.useRate = findViewById<TextView>(R.id.dosageStr5).text.toString().trim()
        // Picks sex with the same isMain rule that refreshUi uses for name and age.
        mTcmPrescriptionModel.sex = if (patientInfo?.isMain == "1") patientInfo?.userPatient?.userPatientIdcard?.sex else patientInfo?.userPatientIdcard?.sex
        mTcmPrescriptionModel.taboo = taboo
        mTcmPrescriptionModel.useTime = useTime
        mTcmPrescriptionModel.medicalOrder = mDoctorAdviceModel?.doctorAdviceStr ?: ""
        mTcmPrescriptionModel.type = "9"
        mTcmPrescriptionModel.status = "2"
        mTcmPrescriptionModel.examPicture = examPicture
        mTcmPrescriptionModel.prescriptionInfoList = prescriptionInfoList
        val body = gson.toJson(mTcmPrescriptionModel)
        // A responseCode of 0 returns RESULT_OK to the caller and closes the screen. Any other
        // code shows the server message and keeps the form.
        ApiService.createTcmPrescription(body, object : ProgressDialogCallBack<String>(Utils.createProgress(this@PrescriptionTCMActivity)) {
            override fun onSuccess(t: String) {
                val responseResult = Utils.parseResponseResult(t)
                if (responseResult.responseCode == 0) {
                    Utils.toast("提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    Utils.toast(responseResult.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let { Utils.toast(it.message) }
            }
        })
    }

    /**
     * Removes one trailing ASCII or full-width comma, so "a,b," becomes "a,b". For an empty
     * string, substring throws, the exception is caught, and "" is returned.
     */
    fun subString(str: String): String {
        try {
            val lastChar = str.substring(str.length - 1)
            return if (lastChar == "," || lastChar == "，") {
                return str.substring(0, str.length - 1)
            } else {
                str
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return str
    }

    /**
     * Emits a single compressed File, made on the io scheduler, and delivers it to callback on the
     * main thread.
     */
    private fun observable(compatible: Uri, callback: CallbackZ) {
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            emitter.onNext(getCompressFile(compatible))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            callback.call(it)
        }
    }

    /**
     * Parses the reply with fastjson. A responseCode of 0 stores responseBody in examPicture
     * before calling back. Any other code shows the message and stops the submit chain.
     */
    private fun upLoadFile(newFile: File, callbackZ: CallbackZ) {
        ApiService.uploadFile(newFile, object : ProgressDialogCallBack<String>(Utils.createProgress(this@PrescriptionTCMActivity)) {
            override fun onSuccess(t: String) {
                val model = JSON.parseObject(t, ResponseResult::class.java)
                if (model.responseCode == 0) {
                    examPicture = model.responseBody
                    callbackZ.call(examPicture)
                } else {
                    Utils.showToast(model.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let { Utils.toast(it.message) }
            }
        })
    }

    /**
     * Runs on the io thread via observable and writes into a fresh file from getNewFile.
     */
    private fun getCompressFile(compatible: Uri): File {
        val newFile = getNewFile(compatible)
        // If the first bitmap2SdCard call (flag true) reports failure, it is retried with false.
        // If that fails too, the file is deleted, so its upload fails and says so.
        if (!BitmapHelper.bitmap2SdCard(compatible, newFile, true)) {
            if (!BitmapHelper.bitmap2SdCard(compatible, newFile, false)) newFile.delete()
        }
        Log.d("", "getCompressFile: ")
        return newFile
    }

    /**
     * The name comes from the current epoch seconds. For example, 1700000000123 ms gives
     * "m1700000000.jpg", so two calls within the same second get the same name.
     */
    private fun getNewFile(compatible: Uri): File {
        val seconds = (System.currentTimeMillis() / 1000).toInt()
        return File(getExternalFilesDir("Image"), "m$seconds.jpg")
    }

    /**
     * Builds a new selection from a template's herbs, replacing any current selection. For
     * example, 10 g at 0.35 plus 6 g at 1.2 sums to 16 g and 3.5 + 7.2 = 10.7, giving a tip of 2
     * herbs, 16.00 g, 10.70.
     */
    fun getDrugInfo(model: DrugTemplateModel) {
        ApiService.getTcmDrugInfoByRelationCode(
                model.id.toString(),
                model.type,
                User.getSelf().id,
                object : ProgressDialogCallBack<List<TCMInfoModel>>(Utils.createProgress(this@PrescriptionTCMActivity)) {
                    override fun onSuccess(t: List<TCMInfoModel>?) {
                        var useAmout = "0"
                        var total = "0"
                        t!!.forEach {
                            // A template herb without a dose counts as 0, as in SelectTCMActivity.
                            val dose = it.useAmout?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                            // The running sums are kept as strings and re-parsed into BigDecimal
                            // on each step, so there is no floating-point rounding.
                            useAmout = dose.add(BigDecimal(useAmout)).toString()
                            val cTotal = BigDecimal(it.unitPrice ?: "0").multiply(dose)
                            total = BigDecimal(total).add(cTotal).toString()
                            // Each herb's cTotal is its price times its dose, kept on the item for
                            // the list adapter.
                            it.cTotal = cTotal.toString()
                        }
                        // ROUND_UP rounds away from zero at two decimals, so 0.125 becomes 0.13
                        // and 3.101 becomes 3.11.
                        val useAmout1 = BigDecimal(useAmout).setScale(2, BigDecimal.ROUND_UP).toString()
                        val total1 = BigDecimal(total).setScale(2, BigDecimal.ROUND_UP).toString()
                        mTCMSelectModel = TCMSelectModel()
                        mTCMSelectModel?.tcmList = t.toMutableList()
                        mTCMSelectModel?.tip = "共${t.size}味，${useAmout1}g，¥$total1"
                        setRPInfo()
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        e?.let {
                            Utils.toast(it.message)
                        }
                    }
                })
    }

    /**
     * A null body is ignored. Only a non-null record updates patientInfo and the header.
     */
    fun getFamilyInfoByIdCardId() {
        ApiService.getFamilyInfoByIdCardId(idcardId, patientId, object : ProgressDialogCallBack<PatientInfo>(null) {
            override fun onSuccess(t: PatientInfo?) {
                t?.let {
                    patientInfo = it
                    refreshUi()
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let { Utils.toast(it.message) }
            }
        })
    }

    /**
     * Positions are measured relative to containerTopView. The four pages highlight the symptom
     * field, the syndrome field, the template link and the add button. Each panel's top margin is
     * set from its highlight's rectangle.
     */
    private fun showGuidePage() {
        val point4 = ViewUtils.getLocationInView(findViewById<QMUIWindowInsetLayout>(R.id.containerTopView), findViewById<EditText>(R.id.symptom))
        val rect4 = Rect(point4.left - 20, point4.top - AutoSizeUtils.dp2px(this, 40F), point4.right + 20, point4.bottom + 40)


        val point3 = ViewUtils.getLocationInView(findViewById<QMUIWindowInsetLayout>(R.id.containerTopView), findViewById<EditText>(R.id.tcmSymptom))
        val dp2px = AutoSizeUtils.dp2px(this, 40F)
        val rect3 = Rect(point3.left - 20, point3.top - dp2px, point3.right + 20, point3.bottom + 40)

        val point2 = ViewUtils.getLocationInView(findViewById<QMUIWindowInsetLayout>(R.id.containerTopView), findViewById<TextView>(R.id.inputTemplate))
        val rect2 = Rect(point2.left - 20, point2.top - 20, point2.right + 20, point2.bottom + 20)

        val point0 = ViewUtils.getLocationInView(findViewById<QMUIWindowInsetLayout>(R.id.containerTopView), findViewById<QMUIRoundButton>(R.id.addButton))
        val rect0 = Rect(point0.left - 10, point0.top - 10, point0.right + 10, point0.bottom + 10)


        NewbieGuide.with(this)
                .setLabel("Prescription_TCM")
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect4), HighLight.Shape.ROUND_RECTANGLE, 20)
                        .setLayoutRes(R.layout.layout_guide_tcm_view_1)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.jumpToEnd).setOnClickListener { controller.remove() }
                            // The "next" button on each page shows the next index. On the last
                            // page it removes the guide, and jumpToEnd removes it on any page.
                            view.findViewById<View>(R.id.nextBtn).setOnClickListener {
                                controller.showPage(1)
                            }
                            // Puts the text panel 20 px below the highlighted symptom field.
                            view.findViewById<ConstraintLayout>(R.id.topView).apply {
                                val inLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                                inLayoutParams.topMargin = rect4.bottom + 20
                                layoutParams = inLayoutParams
                            }
                        })
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect3), HighLight.Shape.ROUND_RECTANGLE, 20)
                        .setLayoutRes(R.layout.layout_guide_tcm_view_2)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.jumpToEnd).setOnClickListener { controller.remove() }
                            view.findViewById<View>(R.id.nextBtn).setOnClickListener {
                                controller.showPage(2)
                            }
                            view.findViewById<ConstraintLayout>(R.id.topView).apply {
                                val inLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                                inLayoutParams.topMargin = rect3.bottom + 20
                                layoutParams = inLayoutParams
                            }
                        })
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect2), HighLight.Shape.ROUND_RECTANGLE, 20)
                        .setLayoutRes(R.layout.layout_guide_tcm_view_3)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.jumpToEnd).setOnClickListener { controller.remove() }
                            view.findViewById<View>(R.id.nextBtn).setOnClickListener {
                                controller.showPage(3)
                            }
                            view.findViewById<ConstraintLayout>(R.id.topView).apply {
                                val inLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                                // Aligns the panel's top with the template link's highlight, and
                                // indents it 30 dp from the left.
                                inLayoutParams.topMargin = rect2.top - 10
                                inLayoutParams.leftMargin = AutoSizeUtils.dp2px(this@PrescriptionTCMActivity, 30F)
                                layoutParams = inLayoutParams
                            }
                        })
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect0), HighLight.Shape.ROUND_RECTANGLE, 20)
                        .setLayoutRes(R.layout.layout_guide_tcm_view_4)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.jumpToEnd).setOnClickListener { controller.remove() }
                            view.findViewById<View>(R.id.nextBtn).setOnClickListener {
                                controller.remove()
                            }
                            view.findViewById<ConstraintLayout>(R.id.topView).apply {
                                val inLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                                // Puts the panel above the add button, using the panel's declared
                                // layout height.
                                inLayoutParams.topMargin = rect0.top - inLayoutParams.height - 10
                                layoutParams = inLayoutParams
                            }
                        })
                .show()
    }
    /**
     * The three request codes tell the image, herb and template results apart in onActivityResult.
     */
    companion object {
        const val TAG = "TCMActivity"
        const val INPUT_TEMPLATE_REQUEST_CODE = 10003
        const val SELECT_DRUG_REQUEST_CODE = 10002
        const val SELECT_IMG_REQUEST_CODE = 10001
        const val ID_CARD_ID = "idcardId"
        const val PATIENT_ID = "patientId"
        const val PHARMACY_ID = "agentId"

        /**
         *
         *@param context
         *@param idcardId  患者idcardId
         *@param patientId  患者id
         *@param agentId  代理商id
         *@param requestCode 返回requestCode
         */
        @JvmStatic
        fun start(context: Activity, idcardId: String?, patientId: String?, agentId: String?, requestCode: Int) {
            // After a successful submit, the caller's onActivityResult receives RESULT_OK with
            // requestCode.
            val intent = Intent(context, PrescriptionTCMActivity::class.java)
                    .putExtra(ID_CARD_ID, idcardId)
                    .putExtra(PATIENT_ID, patientId)
                    .putExtra(PHARMACY_ID, agentId)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tcm_prescription
    }
}
