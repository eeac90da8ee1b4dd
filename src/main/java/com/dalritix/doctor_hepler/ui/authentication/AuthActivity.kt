/*
 * Gathers a medical user's identity details, ID-card photos, practice certificates, workplace and
 * job title, and checks them before handing them on to the next step. Tapping an image slot sets
 * chooseType and opens the image picker. onActivityResult passes the picked Uri to dispose, which
 * compresses it off the main thread through observable. The file then goes to ID-card recognition
 * or to a plain upload, and the returned URL is stored in userMedicalInfo. Each change is also
 * saved through submitData. nextClick validates the form, checks the server for accounts already
 * tied to the ID number, sends everything through updateUser and then opens AutographActivity.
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
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.BitmapHelper
import com.dalritix.doctor_hepler.common.CallbackZ
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.IdCardVerification
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.UserHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.login.DLoginActivity
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.HospModel
import com.dalritix.doctor_hepler.model.IDCard
import com.dalritix.doctor_hepler.model.JobModel
import com.dalritix.doctor_hepler.model.PhoneSelectModel
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.UmHelper
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedicalInfo
import com.dalritix.doctor_hepler.ui.MainActivity
import com.dalritix.doctor_hepler.ui.adapter.OtherCertificateAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_auth.*
import java.io.File
import java.text.ParseException

/**
 * Holds one UserMedicalInfo for the whole session. Image callbacks, delete dialogs and nextClick
 * all write into it, and submitData copies it into the locally saved user.
 */
class AuthActivity : BaseToolbarActivity() {
    /**
     * Set only from the hospital picker result. The edit_hosp watcher clears it once the typed
     * text no longer matches its hospName, so nextClick then sends the typed text with a null
     * hospId.
     */
    var hospModel: HospModel? = null
    /**
     * Department picked in SelectDepAndJobActivity. It is cleared the same way by the edit_dept
     * watcher when the text diverges.
     */
    var depModel: JobModel? = null
    /**
     * Job title picked in SelectDepAndJobActivity. No watcher clears it, and when it is null
     * nextClick keeps whatever jobTitle userMedicalInfo already has.
     */
    var jobModel: JobModel? = null
    /**
     * Taken from User.getSelf() in initData, or created there when absent. The many ?. calls make
     * every write a no-op while it is still null.
     */
    private var userMedicalInfo: UserMedicalInfo? = null

    /**
     * Which image slot the next picked picture belongs to: 0 ID front, 1 ID back, 2
     * certificateCard, 3 employCard, 4 professionalCard, 5 an auxiliary card, 6 qualificationCard.
     * -1 means none.
     */
    private var chooseType = -1
    /**
     * Set to 1 or 2 by the tab listener, together with userMedicalInfo.type.
     */
    private var mType = 1

    private var mAdapter = OtherCertificateAdapter()
    /**
     * Backing list for the auxiliary-card grid. It holds uploaded URLs plus at most one "add"
     * entry that stands for the add tile, with 5 entries at most in total.
     */
    private val auxiliaryCardList: ArrayList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }

    /**
     * True only when the channel reported by UmHelper is exactly "huawei".
     */
    private fun isHwMarket(): Boolean {
        val channel = UmHelper.getWLChannel(this)
        return "huawei" == channel
    }

    /**
     * Routes every slot, delete and help view to the two shared click handlers. It hides the photo
     * area so the manual-entry layout shows first, and installs the text watchers that drop stale
     * hospital and department selections.
     */
    override fun initView() {
        hideEmptyView()
        choosePositive.setOnClickListener { onClickViewListener(it) }
        chooseQualificationCard.setOnClickListener { onClickViewListener(it) }
        chooseEmblem.setOnClickListener { onClickViewListener(it) }
        chooseQualifications.setOnClickListener { onClickViewListener(it) }
        chooseCertificates.setOnClickListener { onClickViewListener(it) }
        chooseProfessionalCard.setOnClickListener { onClickViewListener(it) }
        llService.setOnClickListener { onClickViewListener(it) }
        deletePositive.setOnClickListener { deleteClick(it) }
        deleteEmblem.setOnClickListener { deleteClick(it) }
        deleteQualifications.setOnClickListener { deleteClick(it) }
        deleteCertificates.setOnClickListener { deleteClick(it) }
        deleteProfessionalCard.setOnClickListener { deleteClick(it) }
        deleteQualificationCard.setOnClickListener { deleteClick(it) }
        alert_1.setOnClickListener { onClickViewListener(it) }
        alert_2.setOnClickListener { onClickViewListener(it) }
        alert_3.setOnClickListener { onClickViewListener(it) }
        alert_4.setOnClickListener { onClickViewListener(it) }
        alert_5.setOnClickListener { onClickViewListener(it) }
        ll_hosp.setOnClickListener { onClickViewListener(it) }
        ll_dep.setOnClickListener { onClickViewListener(it) }
        ll_job.setOnClickListener { onClickViewListener(it) }
        next.setOnClickListener { onClickViewListener(it) }
        ll_image.visibility = View.GONE
        // Switching tabs shows either the typed-entry block or the photo block, and records the
        // choice in both mType and userMedicalInfo.type. Tabs with any other text change nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.text.toString() == "手动输入") {
                    ll_text.visibility = View.VISIBLE
                    ll_image.visibility = View.GONE
                    alert_1.visibility = View.GONE
                    info.text = "（请填写个人身份证信息）"
                    userMedicalInfo?.type = 1
                    mType = 1
                } else if (tab.text.toString() == "上传证件") {
                    ll_text.visibility = View.GONE
                    ll_image.visibility = View.VISIBLE
                    alert_1.visibility = View.VISIBLE
                    info.text = "（拍摄身份证原件上传）"
                    userMedicalInfo?.type = 2
                    mType = 2
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        edit_hosp.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Drops the picked hospital only when a model with a non-empty name exists and the
                // text now differs. onActivityResult assigns hospModel before calling setText, so
                // the text that setText writes matches and the model survives.
                if (!TextUtils.isEmpty(if (hospModel != null) hospModel!!.hospName else null) && hospModel!!.hospName != s.toString()) {
                    hospModel = null
                }
            }
        })

        edit_dept.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Same rule as the hospital watcher: a typed department name that differs from the
                // picked model's name drops the model and its id.
                if (!TextUtils.isEmpty(if (depModel != null) depModel!!.name else null) && depModel!!.name != s.toString()) {
                    depModel = null
                }
            }
        })
        initAuxiliaryCardList()
    }

    /**
     * Sets up a 3-column grid over auxiliaryCardList. Tapping a card opens the picker with
     * chooseType 5, and tapping its delete view removes that entry.
     */
    private fun initAuxiliaryCardList() {
        auxiliaryCardsRecyclerView.layoutManager = GridLayoutManager(this, 3)
        auxiliaryCardsRecyclerView.adapter = mAdapter
        auxiliaryCardsRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.delete -> {
                    // After removing an entry, resetAdd puts the "add" tile back into
                    // auxiliaryCardList if it had been dropped at the 5-entry limit.
                    adapter.remove(position)
                    resetAdd()
                    adapter.notifyDataSetChanged()
                }
                R.id.imageCertificate -> {
                    chooseType = 5
                    IntentHelper.fromImage(this, 1, REQUEST_CODE)
                }
            }
        }
        // The adapter is given auxiliaryCardList itself. Later changes to that list are shown
        // through notifyDataSetChanged calls rather than new setNewData calls.
        mAdapter.setNewData(auxiliaryCardList)
    }

    /**
     * Without a logged-in user it closes and opens the login screen. Otherwise it either starts an
     * empty UserMedicalInfo with only the add tile, or refills the form from the saved one.
     */
    override fun initData() {
        initTopBar()
        val self = User.getSelf()
        if (self == null) {
            finish()
            DLoginActivity.start(this)
            return
        }
        userMedicalInfo = self.userMedicalInfo
        if (userMedicalInfo == null) {
            userMedicalInfo = UserMedicalInfo()
            // A new profile starts with just the add tile, so the grid shows one slot.
            auxiliaryCardList.add("add")
        } else {
            setUserInfo()
        }
        // The id is overwritten with the current user's id even when the info was loaded from
        // storage.
        userMedicalInfo?.userMedicalId = self.id
        // Only non-ECN tenants see the extra certificate hint and icon. nextClick applies the
        // matching rule: non-ECN tenants must have certificateCard, ECN tenants need
        // certificateCard or employCard.
        if (!self.isECNTenant) {
            tv_certificate_desc.text = "（需包含发证日期、证书编号、执业科室信息）"
            iv_certificate_professional.visibility = View.VISIBLE
        }
    }

    /**
     * Copies stored values back into the fields. showAuthImage skips empty URLs, so unset slots
     * keep their placeholders. Hospital and department come back as plain text, with no model
     * attached.
     */
    private fun setUserInfo() {
        edit_name.setText(userMedicalInfo?.name ?: "")
        edit_id_number.setText(userMedicalInfo?.idNumber ?: "")
        val idcardFront = userMedicalInfo?.idcardFront
        showAuthImage(idcardFront, choosePositive, deletePositive)
        val idcardBack = userMedicalInfo?.idcardBack
        showAuthImage(idcardBack, chooseEmblem, deleteEmblem)
        val certificateCard = userMedicalInfo?.certificateCard
        showAuthImage(certificateCard, add_1, deleteQualifications)
        val employCard = userMedicalInfo?.employCard
        showAuthImage(employCard, add_2, deleteCertificates)
        val professionalCard = userMedicalInfo?.professionalCard
        showAuthImage(professionalCard, add_3, deleteProfessionalCard)
        val qualificationCard = userMedicalInfo?.qualificationCard
        showAuthImage(qualificationCard, add_4, deleteQualificationCard)
        edit_job_title.text=userMedicalInfo?.jobTitle ?: ""
        edit_dept.setText(userMedicalInfo?.dept ?: "")
        edit_hosp.setText(userMedicalInfo?.hosp ?: "")
        // Stored auxiliary cards are one string split on "|", and empty pieces are dropped. For
        // example "u1||u2" gives [u1, u2], and resetAdd then appends "add".
        auxiliaryCardList.addAll(userMedicalInfo?.auxiliaryCards?.split("|")?.filter { it.isNotEmpty() } ?: arrayListOf())
        resetAdd()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Appends the add tile only when there are fewer than 5 entries and none is present. A full
     * list of 5 URLs therefore shows no add tile.
     */
    private fun resetAdd() {
        if (auxiliaryCardList.size<5&&!auxiliaryCardList.contains("add")){
            auxiliaryCardList.add("add")
        }
    }

    /**
     * Both the back button and the right-hand text button go to MainActivity and close this screen
     * without saving the form.
     */
    private fun initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener {
            MainActivity.start(this)
            finish()
        }
        setTitle("认证信息")
        val text = "跳过"
        addRightTextButton(text, R.color.color999999) {
            MainActivity.start(this)
            finish()
        }
    }

    /**
     * Image slots record their chooseType before opening the picker with a request for one image,
     * because onActivityResult reads it to know where the picture goes. The alert views only show
     * example bottom sheets.
     */
    private fun onClickViewListener(view: View) {
        when (view.id) {
            R.id.llService -> IntentHelper.callService(this)
            R.id.chooseEmblem -> {
                chooseType = 1
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
            R.id.choosePositive -> {
                chooseType = 0
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
            R.id.chooseQualifications -> {
                chooseType = 2
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
            R.id.chooseCertificates -> {
                chooseType = 3
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
            R.id.chooseProfessionalCard->{
                chooseType = 4
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
            R.id.chooseQualificationCard->{
                chooseType = 6
                IntentHelper.fromImage(this, 1, REQUEST_CODE)
            }
            R.id.alert_1 -> {
                DialogUtils.authShowBottomSheet(
                    this,
                    "证件上传示例",
                    R.layout.layout_dialog_bottom_auth_1
                )
            }
            R.id.alert_2 -> {
                DialogUtils.authShowBottomSheet(
                    this,
                    "执业资上传示例",
                    R.layout.layout_dialog_bottom_auth_2
                )
            }
            R.id.alert_3 -> {
                DialogUtils.authShowBottomSheet(
                    this,
                    "工作证/工牌上传示例",
                    R.layout.layout_dialog_bottom_auth_3
                )
            }
            R.id.alert_4 -> {
                DialogUtils.authShowBottomSheet(
                    this,
                    "职称证上传示例",
                    R.layout.layout_dialog_bottom_auth_4
                )
            }
            R.id.alert_5 -> {
                DialogUtils.authShowBottomSheet(
                    this,
                    "资格证上传示例",
                    R.layout.layout_dialog_bottom_auth_5
                )
            }
            // The hospital, department and job pickers return their choice as a Serializable
            // "data" extra, which onActivityResult reads by request code. The department and job
            // pickers share one activity and are told apart by the "data" extra, 1 or 2.
            R.id.ll_hosp -> startActivityForResult(
                Intent(this, HospAreaActivity::class.java),
                REQUEST_CODE_SELECT_HOSP
            )
            R.id.ll_dep -> startActivityForResult(
                Intent(this, SelectDepAndJobActivity::class.java).putExtra("data", 1),
                REQUEST_CODE_SELECT_DEP
            )
            R.id.ll_job -> startActivityForResult(
                Intent(this, SelectDepAndJobActivity::class.java).putExtra("data", 2),
                REQUEST_CODE_SELECT_JOB
            )
            R.id.next -> {
                nextClick()
            }


        }
    }

    /**
     * Asks for confirmation first. On confirm it clears the matching userMedicalInfo field,
     * restores that slot's placeholder image, hides the delete icon and saves locally.
     */
    private fun deleteClick(view: View) {
        val dialogShowModel = DialogShowModel()
        dialogShowModel.content = "确定要删除本张图片吗？"
        dialogShowModel.confirm = "确定"
        dialogShowModel.cancel = "取消"
        dialogShowModel.confirmFunction = Callback {
            when (view.id) {
                R.id.deleteEmblem -> {
                    userMedicalInfo?.idcardBack = null
                    chooseEmblem.setImageResource(R.mipmap.icon_auth_2)
                    deleteEmblem.visibility = View.GONE
                }
                R.id.deletePositive -> {
                    userMedicalInfo?.idcardFront = null
                    choosePositive.setImageResource(R.mipmap.icon_auth_1)
                    deletePositive.visibility = View.GONE
                }
                R.id.deleteQualifications -> {
                    userMedicalInfo?.certificateCard = null
                    add_1.setImageResource(R.drawable.shape_bg_auth_add)
                    deleteQualifications.visibility = View.GONE
                }
                R.id.deleteCertificates -> {
                    userMedicalInfo?.employCard = null
                    add_2.setImageResource(R.drawable.shape_bg_auth_add)
                    deleteCertificates.visibility = View.GONE
                }
                R.id.deleteProfessionalCard->{
                    userMedicalInfo?.professionalCard = null
                    add_3.setImageResource(R.drawable.shape_bg_auth_add)
                    deleteProfessionalCard.visibility = View.GONE
                }
                R.id.deleteQualificationCard->{
                    userMedicalInfo?.qualificationCard = null
                    add_4.setImageResource(R.drawable.shape_bg_auth_add)
                    deleteQualificationCard.visibility = View.GONE
                }
            }
            // Saving right after the clear keeps the stored profile in step with the screen.
            submitData()
        }
        DialogUtils.showNoticeNewDialog(this, dialogShowModel)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves chooseType as it was. An empty
     * picker result resets it to -1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE -> {
                    if (data == null) {
                        return
                    }
                    val result = Matisse.obtainResult(data)
                     if (result.isNullOrEmpty()) {
                         chooseType = -1
                         return
                     }
                    Log.d(TAG, "onActivityResult: ")
                    // Only the first picked Uri is used, matching the single-image request made
                    // when the picker was opened.
                    dispose(result[0]!!)
                }
                REQUEST_CODE_SELECT_HOSP -> {
                    if (data != null) {
                        // The model is assigned before setText, so the edit_hosp watcher sees
                        // matching text and keeps the model. The cursor is then moved to the end
                        // of the text.
                        hospModel =data.getSerializableExtra("data") as HospModel?
                        if (hospModel != null) {
                            edit_hosp.setText(hospModel?.hospName)
                            edit_hosp.setSelection(edit_hosp.length())
                        }
                    }
                }
                REQUEST_CODE_SELECT_DEP -> {
                    if (data != null) {
                        depModel =data.getSerializableExtra("data") as JobModel?
                        if (depModel != null) {
                            edit_dept.setText(depModel?.name)
                        }
                    }
                }
                REQUEST_CODE_SELECT_JOB -> {
                    if (data != null) {
                        jobModel =data.getSerializableExtra("data") as JobModel?
                        if (jobModel != null) {
                            // The job title is a plain text view, not an edit field, so no watcher
                            // is involved.
                            edit_job_title.text=jobModel?.name
                        }
                    }
                }
            }
        }
    }

    /**
     * Each slot except 5 is cleared before compression starts. If compression fails, no callback
     * fires and the slot stays empty. ID-card sides go to OCR verification, and every other slot
     * goes to a plain upload.
     */
    private fun dispose(path: Uri) {
        when (chooseType) {
            0 -> {
                userMedicalInfo?.idcardFront = null
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    verifyIdCardFront(file)
                })
            }
            1 -> {
                userMedicalInfo?.idcardBack = null
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    verifyIdCardBack(file)
                })


            }
            2 -> {
                userMedicalInfo?.certificateCard = null
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    upLoadFile(file)
                })
            }
            3 -> {
                userMedicalInfo?.employCard = null
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    upLoadFile(file)
                })
            }
            4 -> {
                userMedicalInfo?.professionalCard = null
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    upLoadFile(file)
                })
            }
            // Auxiliary cards are never cleared here, because each pick adds a new entry rather
            // than replacing one.
            5 -> {
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    upLoadFile(file)
                })
            }
            6 -> {
                userMedicalInfo?.qualificationCard = null
                observable(path, CallbackZ { os ->
                    val file = os!![0] as File
                    upLoadFile(file)
                })
            }
            else -> {
            }
        }
    }

    /**
     * Asks the server which accounts are already tied to the entered ID number and name. A
     * non-empty list opens a bottom sheet with a masked ID number and the flow stops there; next
     * runs only when the list is null or empty.
     */
    private fun queryMedicalAccount(next: () -> Unit) {
        ApiService.queryMedicalAccount(
            userMedicalInfo?.idNumber,
            userMedicalInfo?.name,
            object : ProgressDialogCallBack<List<PhoneSelectModel>>(null) {
                override fun onSuccess(arr: List<PhoneSelectModel>?) {
                    if (arr != null && arr.size > 0) {
                        // 身份证号下已有关联的账号
                        // 做一个弹窗用于选择手机号去注册
                        DialogUtilsKt.alertBottomAuthCheckAccount(
                            this@AuthActivity,
                            IdCardVerification.desensitizedIdCard(userMedicalInfo?.idNumber)
                                ?: "",
                            arr
                        )
                    } else {
                        next()
                    }
                }
            }
        )
    }

    /**
     * Copies the form into userMedicalInfo, then validates fields in a fixed order and stops at
     * the first failure with a toast. If every check passes, it saves locally and chains
     * queryMedicalAccount, updateUser and nextSetup.
     */
    fun nextClick() {
         if (hospModel != null) {
            userMedicalInfo?.hosp = hospModel!!.hospName
            userMedicalInfo?.hospId = hospModel!!.id
        } else {
            // Without a picked model the typed text is used, trimmed of spaces and control
            // characters, and the id is set to null so the server gets no stale id.
            userMedicalInfo?.hosp = edit_hosp.text.toString().trim { it <= ' ' }
            userMedicalInfo?.hospId = null
        }
        if (depModel != null) {
            userMedicalInfo?.dept = depModel!!.name
            userMedicalInfo?.deptId = depModel!!.id
        } else {
            userMedicalInfo?.dept = edit_dept.text.toString().trim { it <= ' ' }
            userMedicalInfo?.deptId = null
        }

        // role comes from the picked job's pid. Without a fresh pick, role, jobTitleId and
        // jobTitle keep their stored values.
        if (jobModel != null) {
            userMedicalInfo?.jobTitle = jobModel!!.name
            userMedicalInfo?.jobTitleId = jobModel!!.id
            userMedicalInfo?.role = jobModel!!.pid
        }
        // The "add" tile is filtered out before joining. For example [u1, u2, add] becomes
        // "u1|u2", and a list holding only "add" becomes "".
        if (auxiliaryCardList != null&&auxiliaryCardList.isNotEmpty()){
            val list= arrayListOf<String>()
            for (s in auxiliaryCardList) {
                if (s!= "add"){
                    list.add(s)
                }
            }
            userMedicalInfo?.auxiliaryCards =  list.joinToString (separator = "|")
        }else{
            userMedicalInfo?.auxiliaryCards = ""
        }
        // The trimmed values are written back before validation, so the stored profile keeps them
        // even when a later check fails.
        val name = edit_name.text.toString().trim { it <= ' ' }
        val idNumber = edit_id_number.text.toString().trim { it <= ' ' }
        userMedicalInfo?.name = name
        userMedicalInfo?.idNumber = idNumber
        if (TextUtils.isEmpty(userMedicalInfo?.name)) {
            Utils.showToast("请填写真实姓名")
            return
        }
        if (TextUtils.isEmpty(userMedicalInfo?.idNumber)) {
            Utils.showToast("请填写身份证号")
            return
        }
        try {
            val iDCardValidate =
                IdCardVerification.IDCardValidate(idNumber)
            // The number counts as valid only when IDCardValidate returns exactly that success
            // message. Any other message, or a ParseException, gives the same toast.
            if (("该身份证有效！" != iDCardValidate)) {
                Utils.showToast("身份证号不正确")
                return
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            Utils.showToast("身份证号不正确")
            return
        }

        if (!User.getSelf().isECNTenant) {
            if (TextUtils.isEmpty(userMedicalInfo?.certificateCard)) {
                Utils.showToast("请上传执业资照片")
                return
            }
        } else {
            if (TextUtils.isEmpty(userMedicalInfo?.certificateCard)) {
                if (TextUtils.isEmpty(userMedicalInfo?.employCard)) {
                    Utils.showToast("请上传执业资照片或工作证照片")
                    return
                }
            }
        }
        val backPhoto = userMedicalInfo?.idcardBack
        val frontPhoto = userMedicalInfo?.idcardFront
        // The two ID photos must be both present or both absent. Only one side missing stops
        // submission, and leaving both out is accepted.
        if (TextUtils.isEmpty(backPhoto) && !TextUtils.isEmpty(frontPhoto)) {
            Utils.toast("请上传身份证国徽面照片")
            return
        }
        if (!TextUtils.isEmpty(backPhoto) && TextUtils.isEmpty(frontPhoto)) {
            Utils.toast("请上传身份证人像面照片")
            return
        }
        // The hospital, department and job-title checks read userMedicalInfo, so a title loaded
        // from storage passes even when no job was picked in this session.
        if (TextUtils.isEmpty(userMedicalInfo?.hosp)) {
            Utils.toast("请输入或者选择医院")
            return
        }
        if (TextUtils.isEmpty(userMedicalInfo?.dept)) {
            Utils.toast("请输入或者选择科室")
            return
        }
        if (TextUtils.isEmpty(userMedicalInfo?.jobTitle)) {
            Utils.toast("请选择职称")
            return
        }
        // The profile is saved locally before the network checks, so it persists even if the user
        // stops at the account dialog.
        submitData()

        queryMedicalAccount {
            updateUser(CallbackZ {
                nextSetup()
            })
        }
    }

    /**
     * Sends the listed userMedicalInfo fields as one JSON body. userMedicalId is taken from
     * User.getSelf() again rather than from userMedicalInfo.
     */
    private fun updateUser(callbackZ: CallbackZ) {
        if (userMedicalInfo != null) {
            val jo = JsonObject()
            jo.addProperty("idcardFront", userMedicalInfo!!.idcardFront)
            jo.addProperty("idcardBack", userMedicalInfo!!.idcardBack)
            jo.addProperty("userMedicalId", User.getSelf().id)
            jo.addProperty("name", userMedicalInfo!!.name)
            jo.addProperty("idNumber", userMedicalInfo!!.idNumber)
            jo.addProperty("sex", userMedicalInfo!!.sex)
            jo.addProperty("brithday", userMedicalInfo!!.brithday)
            jo.addProperty("certificateCard", userMedicalInfo!!.certificateCard)
            jo.addProperty("qualificationCard", userMedicalInfo!!.qualificationCard)
            jo.addProperty("employCard", userMedicalInfo!!.employCard)
            jo.addProperty("hosp", userMedicalInfo!!.hosp)
            jo.addProperty("dept", userMedicalInfo!!.dept)
            jo.addProperty("jobTitle", userMedicalInfo!!.jobTitle)
            jo.addProperty("role", userMedicalInfo!!.role)
            jo.addProperty("deptId", userMedicalInfo!!.deptId)
            jo.addProperty("hospId", userMedicalInfo!!.hospId)
            jo.addProperty("jobTitleId", userMedicalInfo!!.jobTitleId)
            jo.addProperty("professionalCard", userMedicalInfo!!.professionalCard)
            jo.addProperty("auxiliaryCards", userMedicalInfo!!.auxiliaryCards)
            val body = jo.toString()
            val dialog = Utils.createProgress(this)
            ApiService.updateUser(body, object : ProgressDialogCallBack<String>(dialog) {
                override fun onSuccess(t: String?) {
                    val responseResult = Utils.parseResponseResult(t)
                    // A responseCode of 0 with body "2" shows the error sheet and does not
                    // continue. Any other body on code 0 runs the callback. Any non-zero code
                    // shows the server's message.
                    if (responseResult.responseCode == 0) {
                        if ("2" == responseResult.responseBody) {
                            showErrorDialog()
                            return
                        }
                        callbackZ.call()
                    } else {
                        Utils.toast(responseResult.responseMsg)
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    Utils.toast(e)
                }
            })

        }
    }


    /**
     * Sends the front photo for recognition. If checkIdNumberAndName is "2", it shows the error
     * sheet and stores nothing. Otherwise it copies the recognised identity fields and the file
     * URL into userMedicalInfo and refreshes the name and number fields.
     */
    private fun verifyIdCardFront(file: File) {
        UserHelper.verifyIdCardFront(this, file, CallbackZ { objects ->
            val card = objects!![0] as IDCard? ?: return@CallbackZ
            if ("2" == card.checkIdNumberAndName) {
                showErrorDialog()
                return@CallbackZ
            }
            Utils.toast("人像面识别成功")
            if (userMedicalInfo != null) {
                userMedicalInfo!!.name = card.getName()
                userMedicalInfo!!.idNumber = card.getIdNumber()
                userMedicalInfo!!.brithday = card.getBrithday()
                userMedicalInfo!!.address = card.getAddress()
                userMedicalInfo!!.nationality = card.getNationality()
                userMedicalInfo!!.direction = card.getDirection()
                userMedicalInfo!!.sex = card.getSex()
                userMedicalInfo!!.idcardFront = card.getFileUrl()
            }
            // The recognised values replace whatever was typed, and the ID number is then checked
            // again in nextClick.
            edit_name.setText(userMedicalInfo?.name ?: "")
            edit_id_number.setText(userMedicalInfo?.idNumber ?: "")
            val url = card.fileUrl
            showAuthImage(url, choosePositive, deletePositive)
            submitData()
        })
    }


    /**
     * The back side carries no identity fields, so only its file URL is kept.
     */
    private fun verifyIdCardBack(file: File) {
        UserHelper.verifyIdCardBack(this, file, CallbackZ { objects ->
            val card = objects!![0] as IDCard? ?: return@CallbackZ
            Utils.toast("国徽面识别成功")
            val url = card.fileUrl
            userMedicalInfo?.idcardBack = url
            showAuthImage(url, chooseEmblem, deleteEmblem)
            submitData()
        })
    }

    private fun showErrorDialog() {
        DialogUtils.errorDialogBottomSheet(this, "温馨提示")
    }

    /**
     * Compresses on an io thread and calls back on the main thread. chooseType is captured now and
     * swapped back in around the callback, so upLoadFile sees this pick's slot even if another
     * pick has changed chooseType since.
     */
    private fun observable(uri: Uri, callbackZ: CallbackZ) {
        val type = chooseType
        Observable.create(ObservableOnSubscribe<File> { emitter ->
            val file = getCompressFile(uri)
            // A missing file means compression failed and the file was deleted. Completing without
            // onNext means the callback never runs.
            if (file.exists()) {
                emitter.onNext(file)
            } else {
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val current = chooseType
                chooseType = type
                callbackZ.call(it)
                chooseType = current
            }
    }

    /**
     * Uploads the file and files the returned URL under the slot captured in type.
     */
    private fun upLoadFile(newFile: File) {
        val createProgress = Utils.createProgress(this)
        val type = chooseType
        ApiService.uploadFile(newFile, object : ProgressDialogCallBack<String>(createProgress) {

            override fun onSuccess(t: String?) {
                // An unparseable response returns quietly, and the progress handling is left to
                // ProgressDialogCallBack.
                val result = JSON.parseObject(t, ResponseResult::class.java) ?: return
                if (result.responseCode == 0) {
                    val url = result.responseBody
                    // The slot is taken from chooseType when the upload began, so the URL goes to
                    // the slot the picture was chosen for.
                    when (type) {
                        1 -> {
                            userMedicalInfo?.idcardBack = url
                            showAuthImage(url, chooseEmblem, deleteEmblem)
                        }
                        2 -> {
                            userMedicalInfo?.certificateCard = url
                            showAuthImage(url, add_1, deleteQualifications)
                        }
                        3 -> {
                            userMedicalInfo?.employCard = url
                            showAuthImage(url, add_2, deleteCertificates)
                        }
                        4 -> {
                            userMedicalInfo?.professionalCard = url
                            showAuthImage(url, add_3, deleteProfessionalCard)
                        }
                        5 -> {
                            // The new URL goes just before the trailing "add" tile. For example
                            // [u1, add] becomes [u1, url, add]. At exactly 5 entries, the tile is
                            // removed and the URL appended, giving 5 URLs and no add tile.
                            if (auxiliaryCardList.size<5){
                                auxiliaryCardList.add(auxiliaryCardList.size-1,url)
                            }else if (auxiliaryCardList.size==5){
                                auxiliaryCardList.remove("add")
                                auxiliaryCardList.add(url)
                            }
                            mAdapter.notifyDataSetChanged()

                        }
                        6 -> {
                            userMedicalInfo?.qualificationCard = url
                            showAuthImage(url, add_4, deleteQualificationCard)
                        }

                    }
                    // Saved only on success. Failure shows a toast chosen by slot and leaves the
                    // slot as dispose left it.
                    submitData()
                } else {
                    when (type) {
                        1 -> Utils.showToast("上传身份证国徽面图片失败")
                        2 -> Utils.showToast("上传医生/护士职业资格证图片失败")
                        3 -> Utils.showToast("上传工作证件/工牌图片失败")
                        4 -> Utils.showToast("上传职称证失败")
                        5 -> Utils.showToast("上传其他证件失败")
                        6 -> Utils.showToast("上传资格证失败")
                    }
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    private fun getCompressFile(uri: Uri): File {
        val file = getNewFile(uri)
        // A second attempt with the flag off runs only when the first returns false; if that also
        // fails the file is deleted.
        var result = BitmapHelper.bitmap2SdCard(uri, file, true)
        if (!result) {
            result = BitmapHelper.bitmap2SdCard(uri, file, false)
        }
        if (!result) {
            file.delete()
        }
        Log.d(TAG, "getCompressFile: ")
        return file
    }

    /**
     * The name is built from epoch seconds, so two pictures compressed in the same second get the
     * same path. The uri argument does not affect the name.
     */
    private fun getNewFile(uri: Uri): File {
        val time = (System.currentTimeMillis() / 1000).toInt()
        val externalFileDir = getExternalFilesDir("Image")
        return File(externalFileDir, "m$time.jpg")
    }

    /**
     * An empty or null URL leaves the view untouched. Otherwise it loads the image and shows both
     * the slot and its delete icon.
     */
    private fun showAuthImage(url: String?, iv: ImageView, delImage: ImageView) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        ImageLoader.load(iv, url)
        delImage.visibility = View.VISIBLE
        iv.visibility = View.VISIBLE
    }

    /**
     * Keeps only the text before the first space in brithday, for example "1990-01-01 00:00:00"
     * becomes "1990-01-01". It then opens AutographActivity with the profile and false.
     */
    private fun nextSetup() {
        if (userMedicalInfo != null) {
            val brithday = userMedicalInfo!!.brithday
            if (brithday != null) {
                val split = brithday.split(" ".toRegex()).toTypedArray()
                userMedicalInfo!!.brithday = split[0]
            }
        }
        AutographActivity.start(this, false, userMedicalInfo)
    }

    /**
     * Writes the current userMedicalInfo into the logged-in user and persists it. It does nothing
     * when no user is logged in.
     */
    private fun submitData() {
        val self = User.getSelf()
        if (self != null) {
            self.userMedicalInfo = userMedicalInfo
            self.saveSelf()
        }
    }

    companion object {
        /**
         * Shared by every image slot. chooseType, not the request code, tells the picked pictures
         * apart.
         */
        const val REQUEST_CODE = 100
        const val REQUEST_CODE_SELECT_HOSP = 1001;//选择医院和区域
        const val REQUEST_CODE_SELECT_DEP = 1002;//选择科室
        const val REQUEST_CODE_SELECT_JOB = 1003;//职位

        /**
         * Opens this screen with no extras. All state comes from User.getSelf() in initData.
         */
        @JvmStatic
         fun start(activity: Context) {
            val intent = Intent()
            intent.setClass(activity, AuthActivity::class.java)
            activity.startActivity(intent)
        }

        private const val TAG = "AuthActivity"
    }
}
