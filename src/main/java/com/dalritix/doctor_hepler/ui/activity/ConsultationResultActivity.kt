/*
 * Confirms a created consultation team and lets the user either enter its consultation or leave.
 * Both buttons and the back action post the TEAM_ACTIVITY_FINISH event and close this screen.
 * Entering also closes TeamMessageActivity, then starts a session before it opens the team
 * consultation for the id passed as the "data" extra.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.consultation.ConsultationHelper
import com.dalritix.doctor_hepler.model.User
import org.simple.eventbus.EventBus

class ConsultationResultActivity : BaseToolbarActivity() {

    override fun initView() {
        setTitle("创建成功")
        hideEmptyView()
    }

    /**
     * Posts using the same string as both event and tag, then finishes; both buttons reuse this.
     */
    override fun onLeftBackPass() {
        EventBus.getDefault().post(
            "TEAM_ACTIVITY_FINISH",
            "TEAM_ACTIVITY_FINISH"
        )
        finish()
    }

    override fun initData() {
    val teamId = intent.getStringExtra("data")
        findViewById<QMUIRoundButton>(R.id.goConsultation).setOnClickListener {
            onLeftBackPass()

            AppManager.getAppManager().finishActivity(TeamMessageActivity::class.java)

            // The team consultation opens only from the callback of startSession.
            ConsultationHelper.startSession(User.getSelf().id, "5") {
                ConsultationHelper.startTeamDoctorConsultation(this, teamId)
            }
        }
        findViewById<QMUIRoundButton>(R.id.cancel).setOnClickListener {
            onLeftBackPass()
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_consultation_result

    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
            context.startActivity(
                Intent(context, ConsultationResultActivity::class.java).putExtra("data", id)
            )
        }
    }

}
