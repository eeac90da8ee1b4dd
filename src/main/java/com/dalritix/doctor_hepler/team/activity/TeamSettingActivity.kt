/*
 * Shows one team's profile and, when opened in edit mode, lets the user change and save it. The
 * profile covers the avatar, name, description, vision, tags and two privacy switches. initData
 * reads the mode and the team uid from the launching intent, hides the edit-only widgets in
 * read-only mode, and then fetches the team. The fetched bean is the state shared by the text
 * watchers, the tag clicks, the avatar upload and saveData. A new avatar goes through the picker,
 * a square crop, compression and upload, and only the returned address is put into the bean.
 * saveData checks the bean and sends it with the switch states as one JSON body, closing the
 * screen on success.
 */
package com.dalritix.doctor_hepler.team.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.theartofdev.edmodo.cropper.CropImage
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.TeamMyTeamBean
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.team.teamAvatar
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhihu.matisse.Matisse
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.io.File

import top.zibin.luban.OnCompressListener

class TeamSettingActivity : BaseToolbarActivity() {
    companion object {
        const val EDIT_TYPE = "edit_type"
        /**
         * Request code for the image picker; onActivityResult uses this value to tell the picker's
         * result apart from the cropper's.
         */
        const val REQUEST_CODE = 1000
        const val TEAM_UID = "team_uid"
        @JvmStatic
        fun start(context: Context, uid: String, isEdit: Boolean) {
            val intent =
                Intent(context, TeamSettingActivity::class.java).putExtra(TEAM_UID, uid).putExtra(EDIT_TYPE, isEdit)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent in initData. It gates the avatar picker, chooses between clickable tags
     * and a read-only tag list, and decides whether the switch states are shown.
     */
    private var isEditModel = false
    /**
     * Set only when the team request succeeds. The text watchers and saveData write to or read it,
     * so any edit or save before that load is ignored.
     */
    lateinit var mTeamMyTeamBean: TeamMyTeamBean
    /**
     * Team uid passed to the load request; it is null if the caller left the extra out.
     */
    private var uid: String? = null
    /**
     * These listeners stay attached in both modes. Read-only mode relies on the disabled fields
     * and hidden layouts from setInfoModel instead.
     */
    override fun initView() {
        setBlueTitle("团队设置")
        hideEmptyView()
        // The avatar row is clickable in both modes, but it opens the picker for one image only in
        // edit mode.
        findViewById<LinearLayout>(R.id.llImageAvatar).setOnClickListener {
            if (isEditModel) {
                IntentHelper.fromImage(this@TeamSettingActivity, 1, REQUEST_CODE)
            }
        }
        findViewById<QMUIRoundButton>(R.id.cancelButton).setOnClickListener {
            finish()
        }
        findViewById<QMUIRoundButton>(R.id.saveButton).setOnClickListener {
            saveData()
        }
        findViewById<EditText>(R.id.teamNameEdit).addTextChangedListener(object:SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable) {
                // The counter shows the untrimmed length, while the bean gets the trimmed text:
                // typing "ab " shows 3/15 but stores "ab". These watchers also fire for the
                // setText calls in displayUI, which runs after the bean is assigned, so the loaded
                // values are trimmed into the bean at once.
                findViewById<TextView>(R.id.teamNameCount).text = "${s.length}/15"
                if (this@TeamSettingActivity::mTeamMyTeamBean.isInitialized) mTeamMyTeamBean.teamName=s.toString().trim()
            }
        })
        findViewById<EditText>(R.id.teamDesc).addTextChangedListener(object:SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.teamTextDescCount).text = "${s.length}/50"
                if (this@TeamSettingActivity::mTeamMyTeamBean.isInitialized) mTeamMyTeamBean.description=s.toString().trim()
            }
        })
        findViewById<EditText>(R.id.teamVision).addTextChangedListener(object:SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.teamVisionTextCount).text = "${s.length}/50"
                if (this@TeamSettingActivity::mTeamMyTeamBean.isInitialized) mTeamMyTeamBean.teamVision=s.toString().trim()
            }
        })

        // isPressed is true only for a user touch, so the isChecked assignment in displayUI sets
        // the switch without a toast. Its state is read only in saveData, where it becomes
        // isShowMember.
        findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed){
                if (isChecked) {
                    Utils.toast("打开后，团队成员信息对其他成员不可见")
                } else {
                    Utils.toast("关闭后，团队成员信息对其他成员可见")
                }
            }
        }
        // Uses the same touch check as switch1; its state is saved as isShowAssistant.
        findViewById<Switch>(R.id.switch2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed){
                if (isChecked) {
                    Utils.toast("打开后，医生助理的医院信息将会向其他团队成员隐藏")
                } else {
                    Utils.toast("关闭后，医生助理的医院信息对其他团队成员可见")
                }
            }
        }
    }
    override fun initData() {
        // Falls back to read-only when the extra is absent.
        isEditModel = intent.getBooleanExtra(EDIT_TYPE, false)
        uid = intent.getStringExtra(TEAM_UID)
        // The mode layout is applied before the request, so in read-only mode the fields are
        // already hidden and disabled when the data arrives.
        setInfoModel()
        getTeamMemberStatistics()
    }

    /**
     * Acts only in read-only mode; edit mode keeps the layout as inflated. It hides the edit
     * marks, counters, buttons and privacy section, disables the text fields, and clears their
     * hints so that empty values show nothing.
     */
    private fun setInfoModel() {
        if (!isEditModel) {
            mTopBar.setTitle("团队介绍")
            findViewById<ImageView>(R.id.view1).visibility=View.GONE
            findViewById<ImageView>(R.id.view2).visibility=View.INVISIBLE
            findViewById<ImageView>(R.id.view3).visibility=View.INVISIBLE
            findViewById<ImageView>(R.id.view4).visibility=View.INVISIBLE
            findViewById<ImageView>(R.id.view5).visibility=View.INVISIBLE
            findViewById<TextView>(R.id.teamNameCount).visibility=View.INVISIBLE
            findViewById<TextView>(R.id.teamTextDescCount).visibility=View.GONE
            findViewById<TextView>(R.id.teamVisionTextCount).visibility=View.GONE
            findViewById<TextView>(R.id.teamTagCount).visibility=View.INVISIBLE
            findViewById<LinearLayout>(R.id.llOperate).visibility=View.GONE
            findViewById<LinearLayout>(R.id.privacySettingLayout).visibility=View.GONE
            findViewById<TextView>(R.id.teamMasterName).isEnabled = false
            findViewById<EditText>(R.id.teamNameEdit).isEnabled = false
            findViewById<EditText>(R.id.teamDesc).isEnabled = false
            findViewById<EditText>(R.id.teamVision).isEnabled = false
            findViewById<EditText>(R.id.teamNameEdit).hint = ""
            findViewById<TextView>(R.id.teamMasterName).hint = ""
            findViewById<EditText>(R.id.teamDesc).hint = ""
            findViewById<EditText>(R.id.teamVision).hint = ""
        }
    }
    /**
     * Loads the team by uid with no progress dialog. On error nothing is assigned, so the bean
     * stays uninitialized and every later edit, upload result and save is ignored.
     */
    private fun getTeamMemberStatistics() {
        ApiService.findMyMedicalTeamNew(uid, object : ProgressDialogCallBack<TeamMyTeamBean>(null) {
            override fun onError(e: ApiException) {
                super.onError(e)
            }

            override fun onSuccess(bean: TeamMyTeamBean) {
                // Assigned before displayUI so that the watchers triggered by its setText calls
                // can write into the bean.
                mTeamMyTeamBean = bean
                displayUI(bean)
            }
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_team_setting
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode first. A success result then chooses between picker and cropper
        // by requestCode, while the cropper's error code is handled whichever request produced it.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                REQUEST_CODE -> {
                    val result= Matisse.obtainResult(data)
                    // An empty picker result ends the flow; otherwise only the first image is
                    // cropped, at a fixed 1:1 ratio.
                    if (result.isEmpty()) {
                        return
                    }
                    CropImage.activity(result[0]).setAspectRatio(1, 1).start(this)
                }
                CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                    val cropResult = CropImage.getActivityResult(data)
                    // The cropped file's local path is handed to updateImage for compression and
                    // upload.
                    updateImage(cropResult.uri.path)
                }
            }
            CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                CropImage.getActivityResult(data)
                Utils.showToast("头像裁剪失败，请重新选择其他图片")
            }
        }
    }

    /**
     * Compresses the image, uploads it, and on success keeps the returned address only in the
     * bean. The server gets the new avatar only when saveData sends headIcon.
     */
    private fun updateImage(path: String?) {
        // Stops without any message when User.getSelf() returns null.
        User.getSelf() ?: return
        IntentHelper.compress(this, path, object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File) {
                // The dialog is created only after compression succeeds, and the upload callback
                // receives it.
                val progressDialog = Utils.createProgress(this@TeamSettingActivity)
                ApiService.uploadFile(file, object : ProgressDialogCallBack<String>(progressDialog) {
                    override fun onError(e: ApiException) {
                        super.onError(e)
                        Utils.showToast("上传团队头像失败，请重试")
                    }

                    override fun onSuccess(s: String) {
                        // The compressed copy is removed once the upload has succeeded.
                        if (file.exists()) {
                            file.delete()
                        }
                        val r = JSON.parseObject(s, ResponseResult::class.java) ?: return
                        // responseCode 0 marks success, and the body then holds the image address.
                        // The bean check covers an upload that finishes after a failed team load;
                        // in that case the image is neither shown nor kept.
                        if (r.responseCode == 0 && this@TeamSettingActivity::mTeamMyTeamBean.isInitialized) {
                            mTeamMyTeamBean.headIcon = r.responseBody
                            val teamAvatar = findViewById<ImageView>(R.id.teamAvatar)
                            ImageLoader.loadImageRound(teamAvatar, mTeamMyTeamBean.headIcon, dip2Px(2, this@TeamSettingActivity))
                        }
                    }
                })
            }

            override fun onError(e: Throwable) {
                Utils.showToast("头像裁剪失败，请重新选择其他图片")
            }
        })
    }
    /**
     * Fills the form from the bean; it is called after each successful load.
     */
    private fun displayUI(bean: TeamMyTeamBean) {
        val teamAvatar = findViewById<ImageView>(R.id.teamAvatar)
        teamAvatar.teamAvatar(bean.headIcon,0,4)
        findViewById<TextView>(R.id.teamMasterName).text = bean.userName
        findViewById<EditText>(R.id.teamNameEdit).setText(bean.teamName)
        findViewById<EditText>(R.id.teamDesc).setText(bean.description)
        findViewById<EditText>(R.id.teamVision).setText(bean.teamVision)
        // Null fields count as 0, so a missing description shows 0/50.
        findViewById<TextView>(R.id.teamNameCount).text ="${ bean.teamName?.length?:0}/15"
        findViewById<TextView>(R.id.teamTextDescCount).text = "${bean.description?.length?:0}/50"
        findViewById<TextView>(R.id.teamVisionTextCount).text = "${bean.teamVision?.length?:0}/50"
        // Clears the old tag views so that a repeated call does not duplicate them.
        findViewById<FlexboxLayout>(R.id.teamTagFlex).removeAllViews()
        if (isEditModel) {
            // Edit mode shows every tag with a click toggle. Each view's selected state mirrors
            // the model's isSelected, where 1 means chosen.
            bean.teamTagList.forEachIndexed { index, model ->
                val tagItem =  LayoutInflater.from(this).inflate(R.layout.layout_team_setting_item_tag, findViewById<FlexboxLayout>(R.id.teamTagFlex),false)
                tagItem.setOnClickListener {
                    if (tagItem.tag==0){
                        return@setOnClickListener
                    }
                    // Selection is capped at three. With three already chosen, a tap on an
                    // unchosen tag only shows a toast, and a tap on a chosen one deselects it;
                    // below three, a tap toggles the tag. Example: with two chosen, tapping a
                    // third makes the counter 3/3, and a tap on a fourth unchosen tag is refused.
                    val selectCount= bean.teamTagList.filter { it.isSelected ==1 }.count()
                    if (selectCount>=3){
                        //之前是否选择过
                        if (!it.isSelected){
                            Utils.showToast("最多选择三个标签")
                            return@setOnClickListener
                        }else{
                            model.isSelected = 0
                            it.isSelected = false
                        }
                    }else{
                        model.isSelected = if (model.isSelected==1) 0 else 1
                        it.isSelected = !it.isSelected
                    }
                    // Recounted from the models after the change, so the counter matches what
                    // saveData will send.
                    val count = bean.teamTagList.filter { it.isSelected ==1 }.count()
                    findViewById<TextView>(R.id.teamTagCount).text = "$count/3"
                }
                tagItem.isSelected = model.isSelected==1
                tagItem.findViewById<TextView>(R.id.tagName).text=model.tagName
                // The click handler reads this stored list index.
                tagItem.tag=index
                findViewById<FlexboxLayout>(R.id.teamTagFlex).addView(tagItem)
            }
            // The switches are set only in edit mode; "1" means on and any other value means off.
            findViewById<Switch>(R.id.switch1).isChecked = bean.isShowMember == "1"
            findViewById<Switch>(R.id.switch2).isChecked = bean.isShowAssistant == "1"
        } else {
            // Read-only mode lists only the chosen tags, with their icon hidden and no click
            // handler.
            val selectList= bean.teamTagList.filter { it.isSelected ==1 }
            selectList.forEach {
                val tagItem =  LayoutInflater.from(this).inflate(R.layout.layout_team_setting_item_tag, findViewById<FlexboxLayout>(R.id.teamTagFlex),false)
                val name= tagItem.findViewById<TextView>(R.id.tagName)
                val image= tagItem.findViewById<ImageView>(R.id.tagImage)
                tagItem.isSelected = it.isSelected ==1
                image.visibility=View.GONE
                name.text=it.tagName
                findViewById<FlexboxLayout>(R.id.teamTagFlex).addView(tagItem)
            }
        }
    }
    /**
     * Does nothing before the team has loaded. The checks run in the order name, description,
     * vision, tags, and the first failure shows its toast and stops, so each tap shows at most one
     * message. The watchers have already trimmed the fields, so a name made only of spaces counts
     * as empty.
     */
    private fun saveData() {
        if (!::mTeamMyTeamBean.isInitialized) return
        if (TextUtils.isEmpty(mTeamMyTeamBean.teamName)) {
            Utils.showToast("团队名称不可为空")
            return
        }
        if (TextUtils.isEmpty(mTeamMyTeamBean.description)) {
            Utils.showToast("团队描述不可为空")
            return
        }
        if (TextUtils.isEmpty(mTeamMyTeamBean.teamVision)) {
            Utils.showToast("团队景愿不可为空")
            return
        }
        val array = JsonArray()
        // Only chosen tags are sent, each reduced to its tagName and tagNum.
        mTeamMyTeamBean.teamTagList.filter { it .isSelected==1}.forEach {
            val jsonObject = JsonObject()
            jsonObject.addProperty("tagName", it.tagName)
            jsonObject.addProperty("tagNum", it.tagNum)
            array.add(jsonObject)
        }
        if (array.size() == 0) {
            Utils.showToast("团队标签为选择")
            return
        }
        // The switch states are read from the views rather than from the bean, and are sent as "1"
        // or "0".
        val isShowMember = if (findViewById<Switch>(R.id.switch1).isChecked) "1" else "0"
        val isShowAssistant = if (findViewById<Switch>(R.id.switch2).isChecked) "1" else "0"
        val jsonObject = JsonObject()
        jsonObject.addProperty("id",mTeamMyTeamBean.id)
        jsonObject.addProperty("userId",mTeamMyTeamBean.userId)
        jsonObject.addProperty("description",mTeamMyTeamBean.description)
        jsonObject.addProperty("headIcon",mTeamMyTeamBean.headIcon)
        jsonObject.addProperty("teamName",mTeamMyTeamBean.teamName)
        jsonObject.addProperty("teamVision",mTeamMyTeamBean.teamVision)
        jsonObject.add("teamTagList",array)
        jsonObject.addProperty("isShowMember",isShowMember)
        jsonObject.addProperty("isShowAssistant",isShowAssistant)
        // The body is serialized once and passed to the request as a string.
        val requestBody = Gson().toJson(jsonObject)
        val progressDialog = Utils.createProgress(this@TeamSettingActivity)
        ApiService.updateTeamInfo(requestBody, object : ProgressDialogCallBack<String>(progressDialog) {
            override fun onSuccess(s: String) {
                val r = Utils.parseResponseResult(s)
                // The screen closes only when responseCode is 0; any other code leaves it open
                // with no message.
                if (r.responseCode == 0) {
                    Utils.toast(r.responseMsg)
                    finish()
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // The error is nullable here, so its message is shown only when one is present.
                if (e != null) {
                    Utils.toast(e.message)
                }
            }
        })
    }
}
