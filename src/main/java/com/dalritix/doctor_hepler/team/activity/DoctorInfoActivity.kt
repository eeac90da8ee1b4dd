/*
 * Shows one team doctor's profile from a TeamGroupModel passed in the launching Intent, then asks
 * the server for the team config to decide whether the hospital name row stays visible. start()
 * packs the model and a "my team" flag into extras, initData() reads them back, fills the avatar
 * and text views, and then calls getMedicalTeamConfig(). The config response only toggles the
 * visibility of the hospital name view.
 */
package com.dalritix.doctor_hepler.team.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.model.TeamMyTeamBean
import com.dalritix.doctor_hepler.model.User
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class DoctorInfoActivity : BaseToolbarActivity() {
    companion object {
        const val IS_MY_TEAM = "is_my_team"

        @JvmStatic
        fun start(context: Context, model: TeamGroupModel?, isMyTeamBean: Boolean = false) {
            val intent = Intent(context, DoctorInfoActivity::class.java)
            intent.putExtra("data", model)
            intent.putExtra(IS_MY_TEAM, isMyTeamBean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_doctor_info

    override fun initView() {

    }

    override fun initData() {
        hideEmptyView()
        // If the extra is missing, the cast yields null and the whole let block is skipped.
        val model: TeamGroupModel? = intent.getSerializableExtra("data") as TeamGroupModel?
        val isMyTeam: Boolean = intent.getBooleanExtra(IS_MY_TEAM, false)
        model?.let {
            setTitle(it.realName)
            ImageLoader.loadTeamDoctorAvatar(findViewById<ImageView>(R.id.avatar), null, it.headIcon)
            // Department and title are joined with two spaces, e.g. "Cardiology" and "Chief" give
            // "Cardiology  Chief".
            val job = "${it.deptName}  ${it.jobTitle}"
            findViewById<TextView>(R.id.job).text = job
            findViewById<TextView>(R.id.name).text = it.realName
            findViewById<TextView>(R.id.hosp_name).text = it.hospName
            val groupName = it.groupName
            // The group row is only made visible when a name exists. Otherwise it keeps the
            // visibility set by the layout.
            if (!TextUtils.isEmpty(groupName)) {
                findViewById<TextView>(R.id.group).text = groupName
                findViewById<TextView>(R.id.group).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.hosp_ruler).text = it.roleName
            findViewById<TextView>(R.id.info).text = it.summary
            findViewById<TextView>(R.id.goodAt).text = it.skilled
            // From the "my team" entry, the config is looked up for the signed-in user rather than
            // for this doctor's medicalId.
            getMedicalTeamConfig(if (isMyTeam) User.getSelf().id else it.medicalId, it.teamId)
        }
    }

    private fun getMedicalTeamConfig(uid: String, teamId: String) {
        ApiService.getMedicalTeamConfig(uid, teamId, object : ProgressDialogCallBack<TeamMyTeamBean>(null) {
            override fun onSuccess(bean: TeamMyTeamBean) {
                // Only the exact string "1" hides the hospital name. Any other value, including
                // null, shows it.
                if (bean.isShowAssistant == "1") {
                    findViewById<TextView>(R.id.hosp_name).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.hosp_name).visibility = View.VISIBLE
                }
            }

            // On failure the hospital name keeps its current visibility and the error is shown as
            // a toast.
            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }
}
