/*
 * Shows a form for a team name and description, and either creates a new team or edits the current
 * user's team. The IS_MODIFY extra picks the mode in init. Edit mode retitles the toolbar, loads
 * the existing team through getMyTeamInfo and fills the fields via setUIInfo. Both text watchers
 * refresh their character counters and call setBtnStatus, which only changes how the button looks.
 * The confirm button rejects blank fields, then calls modifyTeam or createTeam. Both send the same
 * three-field map, show the server message, and close the screen when the response code is 0.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MyTeamItem
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_create_my_team.*
import org.jetbrains.anko.startActivity

class CreateMyTeamActivity : BaseActivity() {

    /**
     * Set once from the IS_MODIFY extra in init and read by the confirm button to choose between
     * modifyTeam and createTeam.
     */
    var isModify: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_create_my_team
    }

    override fun init(savedInstanceState: Bundle?) {
        isModify = intent.getBooleanExtra(IS_MODIFY, false)
        // The create-mode title is set first; edit mode overwrites it just below.
        toolbarInCreateMyTeam.setTitle("建立团队")
        toolbarInCreateMyTeam.setBottomDividerAlpha(0)
        if (isModify) {
            toolbarInCreateMyTeam.setTitle("团队设置")
            // Called before the fields are filled, so the button starts unselected; it updates
            // again when setText in setUIInfo fires the watchers.
            setBtnStatus()
            getMyTeamInfo()

        }
        toolbarInCreateMyTeam.addLeftBackImageButton().setOnClickListener { finish() }
        teamNameEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts trimmed characters, so a name of "  ab " shows 2/20.
                countInTeamName.text = "${s.toString().trim().length}/20"
                setBtnStatus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        teamDescEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the description the same way, out of 50.
                countInDesc.text = "${s.toString().trim().length}/50"
                setBtnStatus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // The button label alone tells the two modes apart; the click handler below branches on
        // isModify again.
        if (isModify) confirmButton.text = "保存" else confirmButton.text = "完成"

        confirmButton.setOnClickListener {
            // Empty or blank text is rejected here; the selected state set by setBtnStatus is
            // visual and does not block the click.
            if (teamNameEdit.text.isBlank()) {
                Toast.makeText(this, "团队名不可为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (teamDescEdit.text.isBlank()) {
                Toast.makeText(this, "团队描述不可为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (isModify) {
                modifyTeam()
            } else {
                createTeam()
            }

        }

        // The leader shown is always the signed-in user's medical name, in both modes.
        teamLeaderName.text = User.getSelf().userMedicalInfo.name
    }

    private fun setUIInfo(t: MyTeamItem) {
        val name = t.teamName
        teamNameEdit.setText(name)
        // A null name shows 0; setText above has already fired the watcher, and this line writes
        // the same count again.
        countInTeamName.text = "${if (name == null) "0" else name.trim().length}/20"

        val desc = t.description
        teamDescEdit.setText(desc)
        countInDesc.text = "${if (desc == null) "0" else desc.trim().length}/50"
    }

    private fun setBtnStatus() {
        // Selected only when both fields still have text after trimming; for example, a name made
        // only of spaces leaves it unselected.
        confirmButton.isSelected = !TextUtils.isEmpty(teamNameEdit.text.toString().trim()) &&
                !TextUtils.isEmpty(teamDescEdit.text.toString().trim())
    }

    private fun getMyTeamInfo() {
        // Looks the team up by the signed-in user's id; a null result leaves the fields empty.
        ApiService.findMyTeamInfo(User.getSelf().id, object : ProgressDialogCallBack<MyTeamItem>(null) {
            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }

            override fun onSuccess(t: MyTeamItem?) {
                t?.let {
                    setUIInfo(it)
                }
            }

        })
    }

    /**
     * Sends the untrimmed field text; userId here is the user's medical id, not the id that
     * getMyTeamInfo uses.
     */
    fun modifyTeam() {
        val map = mutableMapOf<String, String>()
        map["teamName"] = teamNameEdit.text.toString()
        map["description"] = teamDescEdit.text.toString()
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        val progress = Utils.createProgress(this)
        ApiService2.modifyMyTeamInfo(map, object : ProgressDialogCallBack<String>(progress) {
            override fun onSuccess(t: String?) {
                // The reply arrives as a string and is parsed here; code 0 closes the screen, and
                // the message is shown for success and failure alike.
                val result = Utils.parseResponseResult(t)
                if (result.responseCode == 0) {
                    finish()
                }
                Utils.showToast(result.responseMsg)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e!!.message)
            }
        })
    }

    /**
     * Builds the same map as modifyTeam and differs only in the ApiService2 call it makes.
     */
    fun createTeam() {
        val map = mutableMapOf<String, String>()
        map["teamName"] = teamNameEdit.text.toString()
        map["description"] = teamDescEdit.text.toString()
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        val progress = Utils.createProgress(this)
        ApiService2.createMyTeamInfo(map, object : ProgressDialogCallBack<String>(progress) {
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if (result.responseCode == 0) {
                    finish()
                }
                Utils.showToast(result.responseMsg)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.showToast(e!!.message)
            }
        })
    }

    companion object {
        const val IS_MODIFY = "is_modify"
        const val NAME = "name"
        const val DESCRIBE = "describe"
        /**
         * Opens the form in create mode: IS_MODIFY is absent, so init defaults it to false.
         */
        fun start(context: Context) {
            context.startActivity<CreateMyTeamActivity>()
        }

        /**
         * Opens the form in edit mode by setting IS_MODIFY to true, which makes init load the team
         * from the server.
         */
        fun modifyStart(context: Context, name: String, describe: String) {
            context.startActivity<CreateMyTeamActivity>(IS_MODIFY to true, NAME to name, DESCRIBE to describe)
        }
    }
}
