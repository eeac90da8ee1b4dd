/*
 * Screen where a user reviews and resubmits identity and professional certification. It loads the
 * saved record and fills the form, lets the user replace or delete document photos, picks
 * hospital, department and job title on other screens, and sends the whole record back after
 * validation. Every photo pick uses one request code, and the static chooseType says which slot
 * the image belongs to; observable pins that value while the compressed file is handed on. ID-card
 * photos go through UserHelper's front and back checks, whose results also fill name and ID
 * number, while every other photo goes to upLoadFile, which writes the returned URL into
 * userAuthModel or auxiliaryCardList. The record must be loaded by getUserExamine before submit
 * can run, and userAuthModelOld keeps the loaded copy as the baseline for the identity checks.
 */
package com.dalritix.doctor_hepler.ui.authentication

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.BitmapHelper
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.FileKit
import com.dalritix.doctor_hepler.common.IdCardVerification
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.HospModel
import com.dalritix.doctor_hepler.model.IDCard
import com.dalritix.doctor_hepler.model.JobModel
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserAuthModel
import com.dalritix.doctor_hepler.ui.adapter.OtherCertificateAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.simple.eventbus.EventBus

/**
 * Holds one working copy of the record, which photo picks, deletions and selections change in
 * place and which submit validates and serializes whole.
 */
class AuthActivity3 : BaseToolbarActivity() {
    /**
     * Working record from the server; it stays null until getUserExamine succeeds, and while it is
     * null the next button does nothing and most field updates are skipped through the safe calls.
     */
    private var userAuthModel: UserAuthModel? = null
    /**
     * Hospital chosen on HospAreaActivity. Null means the typed text in edit_hosp is sent with a
     * null hospital id; the text watcher resets it to null when the text is edited away from the
     * chosen name.
     */
    private var hospModel: HospModel? = null
    /**
     * Department chosen on SelectDepAndJobActivity; null means the typed department text is sent
     * with a null id, and the edit_dept watcher clears it on edits in the same way as hospModel.
     */
    private var depModel: JobModel? = null
    /**
     * Job title chosen on SelectDepAndJobActivity. When it is null, submit keeps the job title, id
     * and role already in the loaded record, because this field has no text watcher.
     */
    private var jobModel: JobModel? = null
    /**
     * Set in bindData from the loaded record. When true, the ID field is editable, the typed
     * number is submitted and the name must match the original; when false, the stored number must
     * equal the original one.
     */
    private var idNumberIsNull = false //身份证号是否为空
    /**
     * Grid adapter for the extra certificate images, fed from auxiliaryCardList.
     */
    private var mAdapter = OtherCertificateAdapter()
    /**
     * URLs of extra certificates plus at most one "add" marker for the add tile. It holds at most
     * five entries; the marker is left out of what submit sends.
     */
    private var auxiliaryCardList: java.util.ArrayList<String> = java.util.ArrayList<String>()
    /**
     * Background download of the saved front-side ID photo, kept so it can be disposed when
     * replaced or on destroy.
     */
    private var downloadDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_3
    }

    /**
     * Wires the click handlers, the two text watchers and the grid, then starts loading the
     * record. The job picker receives the loaded role as "role_id", so it gets null if the record
     * has not arrived yet.
     */
    override fun initView() {
        hideEmptyView()
        setTitle("认证信息")
        // A result comes back in onActivityResult with REQUEST_CODE_SELECT_HOSP.
        findViewById<View>(R.id.ll_hosp).setOnClickListener {
            val intent = Intent(this, HospAreaActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_SELECT_HOSP)
        }
        findViewById<View>(R.id.ll_dep).setOnClickListener {
            // The "data" extra is 1 for department and 2 for job title; both results come back
            // through onActivityResult.
            val intent = Intent(this, SelectDepAndJobActivity::class.java).putExtra("data", 1)
            startActivityForResult(intent, REQUEST_CODE_SELECT_DEP)
        }
        findViewById<View>(R.id.ll_job).setOnClickListener {
            val intent = Intent(this, SelectDepAndJobActivity::class.java).putExtra("data", 2)
            startActivityForResult(intent.putExtra("role_id", userAuthModel?.role), REQUEST_CODE_SELECT_JOB)
        }
        findViewById<View>(R.id.next).setOnClickListener {
            // Submits only after the record has loaded; taps before that are ignored.
            if (userAuthModel != null) {
                submit(userAuthModel!!)
            }
        }
        //证件上传
        val chooseClick: (View) -> Unit = {
            chooseClick(it)
        }
        // The six slots share one handler, which picks the slot number from the view id.
        findViewById<View>(R.id.choosePositive).setOnClickListener(chooseClick)
        findViewById<View>(R.id.chooseEmblem).setOnClickListener(chooseClick)
        findViewById<View>(R.id.chooseQualifications).setOnClickListener(chooseClick)
        findViewById<View>(R.id.chooseCertificates).setOnClickListener(chooseClick)
        findViewById<View>(R.id.chooseProfessionalCard).setOnClickListener(chooseClick)
        findViewById<View>(R.id.chooseQualificationCard).setOnClickListener(chooseClick)
        //删除图片
        val deleteClick: (View) -> Unit = {
            deleteClick(it)
        }
        // Each delete button asks for confirmation before its slot is cleared.
        findViewById<View>(R.id.deletePositive).setOnClickListener(deleteClick)
        findViewById<View>(R.id.deleteEmblem).setOnClickListener(deleteClick)
        findViewById<View>(R.id.deleteQualifications).setOnClickListener(deleteClick)
        findViewById<View>(R.id.deleteCertificates).setOnClickListener(deleteClick)
        findViewById<View>(R.id.deleteProfessionalCard).setOnClickListener(deleteClick)
        findViewById<View>(R.id.deleteQualificationCard).setOnClickListener(deleteClick)

        //示列
        val listener: (View) -> Unit = {
            alertDialog(it)
        }
        // Each button opens an example sheet for one kind of document.
        findViewById<View>(R.id.alert_1).setOnClickListener(listener)
        findViewById<View>(R.id.alert_2).setOnClickListener(listener)
        findViewById<View>(R.id.alert_3).setOnClickListener(listener)
        findViewById<View>(R.id.alert_4).setOnClickListener(listener)
        findViewById<View>(R.id.alert_5).setOnClickListener(listener)

        findViewById<EditText>(R.id.edit_hosp).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Compares the text with the chosen hospital name. For example, choosing "City
                // Hospital" and then typing "City Hosp" clears hospModel, so submit sends "City
                // Hosp" with a null id; retyping the exact name does not bring the selection back.
                val value = hospModel?.hospName
                if (!TextUtils.isEmpty(value) && value != s.toString()) {
                    hospModel = null
                }
            }
        })

        findViewById<EditText>(R.id.edit_dept).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Same rule as the hospital watcher: editing the text away from the chosen
                // department name drops the selection and its id.
                val value = depModel?.name
                if (!TextUtils.isEmpty(value) && value != s.toString()) {
                    depModel = null
                }
            }
        })

        // Asynchronous; the form is filled in its success callback.
        getUserExamine()

        initAuxiliaryCardList()
    }

    private fun initAuxiliaryCardList() {
        // Three-column grid of extra certificate tiles.
        findViewById<RecyclerView>(R.id.auxiliaryCardsRecyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.auxiliaryCardsRecyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.auxiliaryCardsRecyclerView)?.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // Tapping an image tile opens the picker for slot 5, and the picked image is added to the
        // list rather than replacing the tapped one. Tapping delete removes that row, and resetAdd
        // then restores the add tile if the list has room.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.imageCertificate -> {
                    chooseType = 5
                    IntentHelper.fromImage(this, 1, REQUEST_CODE)
                }

                R.id.delete -> {
                    adapter.remove(position)
                    resetAdd()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // The list is empty here; bindData fills it once the record arrives.
        mAdapter.setNewData(auxiliaryCardList)
    }

    override fun initData() {
        // Binds only if a record is already present; otherwise bindData runs from getUserExamine's
        // success callback.
        if (null != userAuthModel) {
            bindData()
        }
    }

    override fun onDestroy() {
        // Stops the front-side download so its result does not reach a destroyed screen.
        downloadDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * 获取用户提交认证信息
     */
    private fun getUserExamine() {
        // Loads the current user's saved certification. On success it keeps a clone as
        // userAuthModelOld, so later edits to userAuthModel do not change the baseline used by
        // submit's identity checks. On error it only shows the message, and the record stays null.
        val id = User.getSelf().id
        ApiService.getUserExamine(id, object : ProgressDialogCallBack<UserAuthModel>(Utils.createProgress(this)) {
            override fun onSuccess(t: UserAuthModel?) {
                if (null != t) {
                    userAuthModel = t
                    userAuthModelOld = t.clone()
                    bindData()
                }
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
     * 绑定数据
     */
    private fun bindData() {
        // Fills the form from the loaded record. Photo slots with an empty URL keep their
        // placeholder, because showAuthImage returns early. The ID number is shown desensitized,
        // so the field text is not the stored number; submit reads the field only when
        // idNumberIsNull is true.
        idNumberIsNull = TextUtils.isEmpty(userAuthModel?.idNumber) //身份证号是否为null，
        findViewById<EditText>(R.id.edit_name).setText(userAuthModel?.name) //姓名
        val idNumber = userAuthModel?.idNumber
        findViewById<EditText>(R.id.edit_id_number).setText(IdCardVerification.desensitizedIdCard(idNumber)) //身份证号
        showAuthImage(userAuthModel?.idcardFront, findViewById(R.id.choosePositive), findViewById(R.id.deletePositive))  //身份证正面
        showAuthImage(userAuthModel?.idcardBack, findViewById(R.id.chooseEmblem), findViewById(R.id.deleteEmblem))      //身份证国徽面
        showAuthImage(userAuthModel?.certificateCard, findViewById(R.id.add_1), findViewById(R.id.deleteQualifications))  //医生/护士职业即证书
        showAuthImage(userAuthModel?.employCard, findViewById(R.id.add_2), findViewById(R.id.deleteCertificates))       //工作证照片
        showAuthImage(userAuthModel?.professionalCard, findViewById(R.id.add_3), findViewById(R.id.deleteProfessionalCard))   //职称证
        showAuthImage(userAuthModel?.qualificationCard, findViewById(R.id.add_4), findViewById(R.id.deleteQualificationCard)) //资格证
        findViewById<TextView>(R.id.edit_job_title).setText(userAuthModel?.jobTitle)        //职称
        findViewById<EditText>(R.id.edit_dept).setText(userAuthModel?.dept)                 //科室
        findViewById<EditText>(R.id.edit_hosp).setText(userAuthModel?.hosp)                 //医院

        // Splits the stored "|"-joined list and drops empty pieces. For example, "a|b||" becomes
        // [a, b], and resetAdd then appends the marker to give [a, b, add]. A null list adds
        // nothing.
        auxiliaryCardList.addAll(userAuthModel?.auxiliaryCards?.split("|")?.filter { it.isNotEmpty() } ?: java.util.ArrayList())
        resetAdd()
        mAdapter.notifyDataSetChanged()

        // With no ID number on record but a saved front photo, the photo is downloaded on the io
        // thread and run through the front-side check on the main thread, which can fill the name
        // and ID number.
        if (idNumberIsNull) {
            //可编辑
            findViewById<EditText>(R.id.edit_id_number).isEnabled = true

            val value = userAuthModel?.idcardFront
            if (!TextUtils.isEmpty(value)) {
                val fileName = FileKit.getFileName("tmp_", value!!)
                // Disposes any earlier download, so only the latest binding delivers a result.
                downloadDisposable?.dispose()
                downloadDisposable = Observable.create<File> {
                    it.onNext(FileKit.downloadFile(fileName, value))
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ file ->
                        verifyIdCardFront(file)
                    }, { e ->
                        Log.e(TAG, "bindData: ", e)
                    })

            }
        }
        // For users who are not ECN tenants, it shows a note saying the certificate must show
        // issue date, certificate number and practice department, plus an extra icon.
        if (!User.getSelf().isECNTenant) {
            findViewById<TextView>(R.id.tv_certificate_desc).text = "（需包含发证日期、证书编号、执业科室信息）"
            findViewById<ImageView>(R.id.iv_certificate_professional).visibility = View.VISIBLE
        }
    }

    private fun resetAdd() {
        // Adds the add tile only while there is room and none exists yet. For example, four images
        // plus "add" is five entries; at five images no tile is added.
        if (auxiliaryCardList.size < 5 && !auxiliaryCardList.contains("add")) {
            auxiliaryCardList.add("add")
        }
    }

    /**
     * Clone of the record as first loaded; submit compares name and ID number against it.
     */
    private var userAuthModelOld: UserAuthModel? = null

    /**
     * 提交认证信息
     */
    private fun submit(userAuth: UserAuthModel) {
        // Copies the hospital and department selection or typed text into the record, then checks
        // it in this order: name, ID number and identity, both ID photos, practice or work
        // certificate, hospital, department and job title. The first failure shows a message and
        // returns, and only a full pass opens the confirmation dialog that sends it.
        if (null != hospModel) {
            userAuth.hosp = hospModel!!.hospName
            userAuth.setHospId(hospModel!!.id)
        } else {
            userAuth.hosp = findViewById<EditText>(R.id.edit_hosp).text.toString().trim()
            userAuth.setHospId(null)
        }

        if (null != depModel) {
            userAuth.dept = depModel!!.name
            userAuth.setDeptId(depModel!!.id)
        } else {
            userAuth.dept = findViewById<EditText>(R.id.edit_dept).text.toString().trim()
            userAuth.setDeptId(null)
        }

        // Without a new job choice, the loaded job title, id and role are kept.
        if (null != jobModel) {
            userAuth.jobTitle = jobModel!!.name
            userAuth.setJobTitleId(jobModel!!.id)
            userAuth.role = jobModel!!.pid
        }


        if (TextUtils.isEmpty(userAuth.name)) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show()
            return
        }
        // Drops the "add" marker and joins with "|". For example, [a, b, add] becomes "a|b", and a
        // list holding only the marker becomes "".
        val list = auxiliaryCardList.filter { it != "add" }
        userAuth.auxiliaryCards = if (list.isEmpty()) "" else list.joinToString("|")
        //身份证
        if (idNumberIsNull) {
            val idNumber2 = findViewById<EditText>(R.id.edit_id_number).text.toString()
            if (TextUtils.isEmpty(idNumber2)) {
                Toast.makeText(this, "证件号码为空，请完善后再提交", Toast.LENGTH_SHORT).show()
                return
            } else {
                userAuth.idNumber = idNumber2
                //姓名需与原主体一致
                val lastName = userAuthModelOld?.name
                if (!TextUtils.isEmpty(lastName) && lastName != userAuth.name) {
                    Toast.makeText(this, "身份信息和原主体不一致", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        } else {
            val idNumber = userAuth.idNumber
            if (TextUtils.isEmpty(idNumber)) {
                Toast.makeText(this, "证件号码为空，请完善后再提交", Toast.LENGTH_SHORT).show()
                return
            } else {
                //身份证号需与原主体一致
                val lastIdNumber = userAuthModelOld?.idNumber ?: "-1"
                if (lastIdNumber != idNumber) {
                    Toast.makeText(this, "身份信息和原主体不一致", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }
        //身份证正面
        if (userAuth.idcardFront == null) {
            Toast.makeText(this, "请上传身份证人像面照片", Toast.LENGTH_SHORT).show()
            return
        }
        //身份证国徽面
        if (userAuth.idcardBack == null) {
            Toast.makeText(this, "请上传身份证国徽面照片", Toast.LENGTH_SHORT).show()
            return
        }
        //医生护士执业证
        if (TextUtils.isEmpty(userAuth.certificateCard) && TextUtils.isEmpty(userAuth.employCard)) {
            Toast.makeText(this, "请上传执业资照片或工作证照片", Toast.LENGTH_SHORT).show()
            return
        }

        if (TextUtils.isEmpty(userAuth.hosp)) {
            Utils.toast("请输入或者选择医院")
            return
        }
        if (TextUtils.isEmpty(userAuth.dept)) {
            Utils.toast("请输入或者选择科室")
            return
        }
        if (TextUtils.isEmpty(userAuth.jobTitle)) {
            Utils.toast("请选择职称")
            return
        }

        val dialogShowModel = DialogShowModel()
        dialogShowModel.cancel = "取消"
        dialogShowModel.confirm = "确认提交"
        dialogShowModel.content = "请确保上传的信息准确无误，审核失败将会影响账号的正常使用，请谨慎上传"
        // The record is sent only if the user confirms.
        dialogShowModel.confirmFunction = Callback {
            reSubmitUserExamine(userAuth)
        }
        DialogUtils.showNoticeNewDialog(this, dialogShowModel)
    }

    private fun reSubmitUserExamine(userAuth: UserAuthModel) {
        // Serializes the whole record, including ID-card fields filled by the front-side check,
        // and sends it as JSON.
        val json = Gson().toJson(userAuth)
        ApiService.reSubmitUserExamine(json, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String?) {
                val responseResult = Utils.parseResponseResult(t)
                // Code 0 counts as success: it posts the "auth_info_refresh" event so the earlier
                // screen reloads, then closes. Any other code shows the server's message and keeps
                // the screen open.
                if (responseResult.responseCode == 0) {
                    Toast.makeText(this@AuthActivity3, "提交成功", Toast.LENGTH_SHORT).show()
                    //刷新之前的界面
                    EventBus.getDefault().post("auth_info_refresh", "auth_info_refresh")
                    finish()
                } else {
                    Toast.makeText(this@AuthActivity3, responseResult.responseMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    /**
     * 选择图片
     */
    private fun chooseClick(v: View) {
        // Records the slot number in chooseType before opening the picker, because all picks
        // return with the same REQUEST_CODE and dispose relies on this number. Slot 5 is set only
        // from the grid tiles.
        when (v.id) {
            R.id.choosePositive -> {// 身份证人像面 0
                chooseType = 0
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }

            R.id.chooseEmblem -> {//身份证国徽面 1
                chooseType = 1
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }

            R.id.chooseQualifications -> {// 医生/护士语职业证书 2
                chooseType = 2
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }

            R.id.chooseCertificates -> {//  工作证照片 3
                chooseType = 3
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }

            R.id.chooseProfessionalCard -> { //职称证 4
                chooseType = 4
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }

            R.id.chooseQualificationCard -> { //资格证 6
                chooseType = 6
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
        }
    }

    /**
     * 删除图片
     */
    private fun deleteClick(v: View) {
        // The slot is cleared only in the confirm callback: the record field is set to null, the
        // placeholder image comes back and the delete icon is hidden. The next submit then asks
        // for that photo again if it is required.
        val dialogModel = DialogShowModel()
        dialogModel.content = "确定要删除本张图片吗？"
        dialogModel.confirm = "确定"
        dialogModel.cancel = "取消"
        dialogModel.confirmFunction = Callback {
            when (v.id) {
                R.id.deletePositive -> {
                    userAuthModel?.idcardFront = null
                    findViewById<QMUIRadiusImageView2>(R.id.choosePositive).setImageResource(R.mipmap.icon_auth_1)
                    findViewById<ImageView>(R.id.deletePositive).visibility = View.GONE
                }

                R.id.deleteEmblem -> {
                    userAuthModel?.idcardBack = null
                    findViewById<QMUIRadiusImageView2>(R.id.chooseEmblem).setImageResource(R.mipmap.icon_auth_2)
                    findViewById<ImageView>(R.id.deleteEmblem).visibility = View.GONE
                }

                R.id.deleteQualifications -> {
                    userAuthModel?.certificateCard = null
                    findViewById<QMUIRadiusImageView2>(R.id.add_1).setImageResource(R.drawable.shape_bg_auth_add)
                    findViewById<ImageView>(R.id.deleteQualifications).visibility = View.GONE
                }

                R.id.deleteCertificates -> {
                    userAuthModel?.employCard = null
                    findViewById<QMUIRadiusImageView2>(R.id.add_2).setImageResource(R.drawable.shape_bg_auth_add)
                    findViewById<ImageView>(R.id.deleteCertificates).visibility = View.GONE
                }

                R.id.deleteProfessionalCard -> {
                    userAuthModel?.professionalCard = null
                    findViewById<QMUIRadiusImageView2>(R.id.add_3).setImageResource(R.drawable.shape_bg_auth_add)
                    findViewById<ImageView>(R.id.deleteProfessionalCard).visibility = View.GONE
                }

                R.id.deleteQualificationCard -> {
                    userAuthModel?.qualificationCard = null
                    findViewById<QMUIRadiusImageView2>(R.id.add_4).setImageResource(R.drawable.shape_bg_auth_add)
                    findViewById<ImageView>(R.id.deleteQualificationCard).visibility = View.GONE
                }

            }
        }

        DialogUtils.showNoticeNewDialog(this, dialogModel)
    }

    /**
     * 上传示例弹窗
     */
    private fun alertDialog(v: View) {
        // Each button shows a bottom sheet with a fixed title and an example layout.
        when (v.id) {
            R.id.alert_1 -> DialogUtils.authShowBottomSheet(this, "证件上传示例", R.layout.layout_dialog_bottom_auth_1)
            R.id.alert_2 -> DialogUtils.authShowBottomSheet(this, "执业资上传示例", R.layout.layout_dialog_bottom_auth_2)
            R.id.alert_3 -> DialogUtils.authShowBottomSheet(this, "工作证/工牌上传示例", R.layout.layout_dialog_bottom_auth_3)
            R.id.alert_4 -> DialogUtils.authShowBottomSheet(this, "职称证上传示例", R.layout.layout_dialog_bottom_auth_4)
            R.id.alert_5 -> DialogUtils.authShowBottomSheet(this, "资格证上传示例", R.layout.layout_dialog_bottom_auth_5)
        }
    }

    companion object {
        /**
         * Tag for this screen's log lines.
         */
        const val TAG = "AuthActivity3"
        /**
         * Request code shared by every photo slot; chooseType tells the slots apart.
         */
        const val REQUEST_CODE = 100
        const val REQUEST_CODE_SELECT_HOSP = 1001   //选择医院
        const val REQUEST_CODE_SELECT_DEP = 1002    //选择科室
        const val REQUEST_CODE_SELECT_JOB = 1003    //选择职称
        /**
         * This is shared by every instance of the screen. It is set just before the picker opens
         * and read again in dispose(); each upload keeps the slot it was chosen for.
         */
        private var chooseType = -1                 //选择图片的类型:0身份证正面，1身份证反面，2医生/护士职业证书，3工作证牌1p，4职称证，5其他资质，6资格证

        @JvmStatic
        fun start(context: Context) {
            // Plain launcher with no extras; the screen loads its own data.
            val starter = Intent(context, AuthActivity3::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * 选择图片结果返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled. For a photo pick, a null intent returns early and
        // leaves chooseType unchanged, an empty selection resets it to -1, and otherwise only the
        // first Uri is used.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE -> {
                    val uriList: List<Uri>? = Matisse.obtainResult(data ?: return)
                    if (uriList.isNullOrEmpty()) {
                        chooseType = -1
                    } else {
                        Log.d(TAG, "onActivityResult: ")
                        dispose(uriList[0])
                    }
                }

                REQUEST_CODE_SELECT_HOSP -> {
                    if (data != null) {
                        // The extra is cast without a check, so the picker must return a HospModel
                        // under "data".
                        hospModel = data.getSerializableExtra("data") as HospModel
                        findViewById<EditText>(R.id.edit_hosp).setText(hospModel?.hospName)
                        // Puts the cursor at the end of the inserted name.
                        findViewById<EditText>(R.id.edit_hosp).setSelection(findViewById<EditText>(R.id.edit_hosp).length())
                        userAuthModel?.hosp = hospModel?.hospName
                        userAuthModel?.setHospId(hospModel?.id)
                    }
                }

                REQUEST_CODE_SELECT_DEP -> {
                    if (data != null) {
                        depModel = data.getSerializableExtra("data") as JobModel
                        findViewById<EditText>(R.id.edit_dept).setText(depModel?.name)
                        findViewById<EditText>(R.id.edit_dept).setSelection(findViewById<EditText>(R.id.edit_dept).length())
                        userAuthModel?.dept = depModel?.name
                        userAuthModel?.setDeptId(depModel?.id)
                    }
                }

                REQUEST_CODE_SELECT_JOB -> {
                    if (data != null) {
                        jobModel = data.getSerializableExtra("data") as JobModel
                        // Only the label and jobModel change here; submit copies the title, id and
                        // role into the record.
                        findViewById<TextView>(R.id.edit_job_title).text = jobModel?.name
                    }
                }

            }
        }
    }

    /**
     * Routes a picked image by chooseType. Each fixed slot is set to null first, so it stays empty
     * until the new image succeeds, or for good if compression or upload fails. Slots 0 and 1 go
     * to the ID-card checks and the rest to upLoadFile; slot 5 clears nothing because it appends
     * to the list. Any other value, such as -1, does nothing.
     */
    private fun dispose(uri: Uri) {
        when (chooseType) {
            0 -> {
                userAuthModel?.idcardFront = null
                observable(uri) { os: Array<Any> ->
                    verifyIdCardFront(os[0] as File)
                }
            }

            1 -> {
                userAuthModel?.idcardBack = null
                observable(uri) { os: Array<Any> ->
                    verifyIdCardBack(os[0] as File)
                }
            }

            2 -> {
                userAuthModel?.certificateCard = null
                observable(uri) { os: Array<Any> ->
                    upLoadFile(os[0] as File)
                }
            }

            3 -> {
                userAuthModel?.employCard = null
                observable(uri) { os: Array<Any> ->
                    upLoadFile(os[0] as File)
                }
            }

            4 -> {
                userAuthModel?.professionalCard = null
                observable(uri) { os: Array<Any> ->
                    upLoadFile(os[0] as File)
                }
            }

            5 -> observable(uri) { os: Array<Any> ->
                upLoadFile(os[0] as File)
            }

            6 -> {
                userAuthModel?.qualificationCard = null
                observable(uri) { os: Array<Any> ->
                    upLoadFile(os[0] as File)
                }
            }

        }
    }

    /**
     * Compresses the image on the io thread and delivers the file on the main thread. The value of
     * chooseType at call time is captured. While the callback runs, chooseType is set back to that
     * value and restored afterwards, so upLoadFile, which reads chooseType, gets the slot this
     * image was picked for even if another pick changed it meanwhile.
     */
    private fun observable(uri: Uri, callbackZ: CallbackZ) {
        val type = chooseType
        Observable
            .create<File> {
                val file = getCompressFile(uri)
                // Emits only when the compressed file exists, so after a failed compression the
                // callback never runs and the slot stays cleared.
                if (file.exists()) it.onNext(file)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { file: File ->
                val current = chooseType
                chooseType = type
                callbackZ.call(file)
                chooseType = current
            }
    }

    /**
     * 上传
     */
    private fun upLoadFile(newFile: File) {
        // Shows a progress dialog and uploads the file. On response code 0 the body is used as the
        // image URL for the captured slot; any other code shows a slot-specific message, and a
        // transport error shows the exception message.
        val dialog = Utils.createProgress(this)
        val type = chooseType
        ApiService.uploadFile(newFile, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(s: String?) {
                // An unparseable or null response ends here without any message.
                val responseResult = JSON.parseObject(s, ResponseResult::class.java)
                    ?: return
                if (responseResult.responseCode == 0) {
                    val responseBody = responseResult.responseBody
                    // The slot is taken from chooseType when the upload began. Type 0 never
                    // reaches this method: the front side goes through verifyIdCardFront instead.
                    when (type) {
                        1 -> {
                            userAuthModel?.idcardBack = responseBody
                            showAuthImage(responseBody, findViewById(R.id.chooseEmblem), findViewById(R.id.deleteEmblem))
                        }

                        2 -> {
                            userAuthModel?.certificateCard = responseBody
                            showAuthImage(responseBody, findViewById(R.id.add_1), findViewById(R.id.deleteQualifications))
                        }

                        3 -> {
                            userAuthModel?.employCard = responseBody
                            showAuthImage(responseBody, findViewById(R.id.add_2), findViewById(R.id.deleteCertificates))
                        }

                        4 -> {
                            userAuthModel?.professionalCard = responseBody
                            showAuthImage(responseBody, findViewById(R.id.add_3), findViewById(R.id.deleteProfessionalCard))
                        }

                        5 -> {
                            // For slot 5, the URL goes before the "add" marker. For example, [a,
                            // add] of size 2 becomes [a, b, add]. At size 5, which is four images
                            // plus the marker, the marker is removed and the URL appended, giving
                            // five images and no add tile.
                            if (auxiliaryCardList.size < 5) {
                                auxiliaryCardList.add(auxiliaryCardList.size - 1, responseBody)
                            } else if (auxiliaryCardList.size == 5) {
                                auxiliaryCardList.remove("add")
                                auxiliaryCardList.add(responseBody)
                            }
                            mAdapter.notifyDataSetChanged()
                        }

                        6 -> {
                            userAuthModel?.qualificationCard = responseBody
                            showAuthImage(responseBody, findViewById(R.id.add_4), findViewById(R.id.deleteQualificationCard))
                        }
                    }
                } else {
                    when (type) {
                        1 -> {      //身份证国徽面图片
                            Toast.makeText(this@AuthActivity3, "上传身份证国徽面图片失败", Toast.LENGTH_SHORT).show()
                        }

                        2 -> {      //医生/护士职业证书图片
                            Toast.makeText(this@AuthActivity3, "上传医生/护士职业资格证图片失败", Toast.LENGTH_SHORT).show()
                        }

                        3 -> {      //工作证牌工牌图片
                            Toast.makeText(this@AuthActivity3, "上传工作证件/工牌图片失败", Toast.LENGTH_SHORT).show()
                        }

                        4 -> {      //职称证图片
                            Toast.makeText(this@AuthActivity3, "上传职称证失败", Toast.LENGTH_SHORT).show()
                        }

                        5 -> {      //其他证件图片
                            Toast.makeText(this@AuthActivity3, "上传其他证件失败", Toast.LENGTH_SHORT).show()
                        }

                        6 -> {
                            Toast.makeText(this@AuthActivity3, "上传资格证失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                e.message?.let {
                    Toast.makeText(this@AuthActivity3, it, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 验证身份证人像面
     */
    private fun verifyIdCardFront(file: File) {
        // The callback receives an IDCard or null; null ends silently and the slot stays empty. A
        // checkIdNumberAndName of "2" shows the error dialog and stores nothing. Otherwise the
        // personal fields and front URL are copied into the record, and the name and ID fields are
        // refreshed only while the ID number is editable.
        UserHelper.verifyIdCardFront(this, file) { os: Array<Any> ->
            val idCard = os[0] as IDCard?
                ?: return@verifyIdCardFront
            if ("2" == idCard.checkIdNumberAndName) {
                showErrorDialog()
            } else {
                Toast.makeText(this@AuthActivity3, "人像面识别成功", Toast.LENGTH_SHORT).show()
                val fileUrl = idCard.fileUrl
                userAuthModel?.let {
                    it.name = idCard.name
                    it.idNumber = idCard.idNumber
                    it.setBrithday(idCard.brithday)
                    it.setAddress(idCard.address)
                    it.setNationality(idCard.nationality)
                    it.setDirection(idCard.direction)
                    it.setSex(idCard.sex)
                    it.idcardFront = idCard.fileUrl
                    if (idNumberIsNull) {
                        findViewById<EditText>(R.id.edit_id_number).setText(it.idNumber)
                        findViewById<EditText>(R.id.edit_name).setText(it.name ?: "")
                    }
                }
                showAuthImage(fileUrl, findViewById(R.id.choosePositive), findViewById(R.id.deletePositive))
            }
        }
    }

    /**
     * 验证身份证国徽面
     */
    private fun verifyIdCardBack(file: File) {
        // On a non-null result, it stores the returned URL as the back photo and shows it; a null
        // result leaves the slot empty.
        UserHelper.verifyIdCardBack(this, file) { os: Array<Any> ->
            val idCard = os[0] as IDCard?
                ?: return@verifyIdCardBack
            Toast.makeText(this@AuthActivity3, "国徽面识别成功", Toast.LENGTH_SHORT).show()
            val fileUrl = idCard.fileUrl
            userAuthModel?.idcardBack = fileUrl
            showAuthImage(fileUrl, findViewById(R.id.chooseEmblem), findViewById(R.id.deleteEmblem))
        }
    }

    /**
     * 压缩并返回文件
     */
    private fun getCompressFile(uri: Uri): File {
        // Writes the compressed image to a new file under the app's external "Image" directory.
        val newFile = getNewFile(uri)
        // Compresses with the first mode and retries with the second if that fails. If that also
        // fails, the file is deleted.
        if (!BitmapHelper.bitmap2SdCard(uri, newFile, true)) {
            if (!BitmapHelper.bitmap2SdCard(uri, newFile, false)) newFile.delete()
        }
        Log.d(TAG, "getCompressFile: ")
        // The returned file may not exist if both attempts failed; observable checks for that
        // before emitting.
        return newFile
    }

    /**
     * 显示错误窗口
     */
    private fun showErrorDialog() {
        DialogUtils.errorDialogBottomSheet(this, "温馨提示")
    }

    /**
     * 生成新的图片文件
     */
    private fun getNewFile(uri: Uri): File {
        // Names the file from whole seconds. For example, 1234567 ms becomes 1234 s, giving
        // "m1234.jpg", so picks made within the same second map to the same name.
        val newFileName = "m" + (System.currentTimeMillis() / 1000).toInt() + ".jpg"
        return File(getExternalFilesDir("Image"), newFileName)
    }

    /**
     * 展示图片
     */
    private fun showAuthImage(url: String?, iv: ImageView, delImage: ImageView) {
        // An empty or null URL changes nothing, so the placeholder and hidden delete icon stay as
        // they were. Otherwise it loads the image and shows both views.
        if (TextUtils.isEmpty(url)) return
        ImageLoader.load(iv, url)
        delImage.visibility = View.VISIBLE
        iv.visibility = View.VISIBLE
    }
}
