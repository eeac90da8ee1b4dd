/*
 * Shows a team screen with two tabs that swap the created-team and joined-team fragments inside
 * one container, plus toolbar and row buttons that open web pages or other screens. The
 * isMyTeamItemShowIng flag records which tab is visible, and refreshFragment reads it to ignore
 * taps on the tab already shown. The created-team fragment is added once in init and after that
 * only shown or hidden. The joined-team fragment is added on each switch to its tab and removed on
 * each switch back. Search and settings first fetch the current user's team from the server before
 * they open the next screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.MyTeamItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.fragment.mine.MyCreateTeamFragment
import com.dalritix.doctor_hepler.ui.fragment.mine.MyJoinTeamFragment
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_sign_team1.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class TeamManageShowMemberActivity1 : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        toolbarInSignActivity1.setTitle("团队管理")
        toolbarInSignActivity1.addLeftBackImageButton().setOnClickListener { finish() }
        toolbarInSignActivity1.setBottomDividerAlpha(0)
        // The button gets a freshly generated view id, so it cannot clash with ids in the layout.
        val moreBtn = toolbarInSignActivity1.addRightTextButton(
                R.string.about,
                QMUIViewHelper.generateViewId())
        moreBtn.setTextColor(Color.parseColor("#55000000"))
        moreBtn.setOnClickListener {
            val intent = Intent(this, AgentWebActivity::class.java)
            intent.putExtra("url", "https://mall.example/base/team.html?type=1")
            intent.putExtra("title", "关于")
            startActivity(intent)
        }
        ///默认添加自己创建的fragment
        supportFragmentManager.beginTransaction().add(R.id.myTeamContainer, myCreateFragment).commit()
        // This initial tab styling matches the starting value true of isMyTeamItemShowIng and the
        // created-team fragment added just above.
        myTeamText.background = getDrawable(R.drawable.blue_radius4)
        myTeamText.textColor = resources.getColor(R.color.white)
        myJoinTeamText.background = getDrawable(R.drawable.light_blue_background)
        myJoinTeamText.textColor = Color.parseColor("#ff518ff8")
        myTeamText.setOnClickListener { refreshFragment(true) }
        searchView.setOnClickListener {
            val id = User.getSelf().userMedicalInfo.userMedicalId
            // The team is looked up by the user's userMedicalId, and its id becomes the teamid
            // extra; a null result makes t!! throw.
            ApiService2.getMyTeamInfo(id, object : ProgressDialogCallBack<MyTeamItem>(Utils.createProgress(this@TeamManageShowMemberActivity1)) {
                override fun onSuccess(t: MyTeamItem?) {
                    startActivity<SearchMyTeamMemberActivity>(
                            "teamid" to t!!.id
                    )
                }
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.showToast(e!!.message)
                }
            })

        }
        myJoinTeamText.setOnClickListener { refreshFragment(false) }
        signTeamInvite.setOnClickListener {
            val intent = Intent(this, AgentWebActivity::class.java)
            // The invitation link carries User.getSelf().id, not the userMedicalId used by the
            // team lookups.
            intent.putExtra("url", "https://mall.example/yzn_invitation_doctor/#/Layout?medicalId=" + User.getSelf().id)
            intent.putExtra("title", "团队邀请")
            startActivity(intent)
        }
        teamManagerLayout.setOnClickListener { startActivity<RoleListActivity>() }
        teamSetting.setOnClickListener {
            val id = User.getSelf().userMedicalInfo.userMedicalId
            ApiService2.getMyTeamInfo(id, object : ProgressDialogCallBack<MyTeamItem>(Utils.createProgress(this@TeamManageShowMemberActivity1)) {
                override fun onSuccess(t: MyTeamItem?) {
                    // Null or empty name and description are turned into empty strings, so
                    // modifyStart never receives null for them.
                    if (t!!.teamName.isNullOrEmpty()) {
                        t.teamName = ""
                    }
                    if (t.description.isNullOrEmpty()) {
                        t.description = ""
                    }
                    CreateMyTeamActivity.modifyStart(this@TeamManageShowMemberActivity1, t.teamName, t.description)
                }
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.showToast(e!!.message)
                }
            })
        }
    }

    //传入是否创建的团队onActivity更新对应的fragment
    fun refreshFragment(isMyTeam: Boolean) {
        // The transaction is begun before the guards below, so an early return leaves it
        // uncommitted and unused.
        val allTransaction = supportFragmentManager.beginTransaction()
        if (isMyTeam) {
            // Repeat taps on the tab already shown return here, which keeps the same fragment from
            // being added twice.
            if (isMyTeamItemShowIng) {
                return
            }
            myTeamText.background = getDrawable(R.drawable.blue_radius4)
            myTeamText.textColor = resources.getColor(R.color.white)
            myJoinTeamText.background = getDrawable(R.drawable.light_blue_background)
            myJoinTeamText.textColor = Color.parseColor("#ff518ff8")
            allTransaction.show(myCreateFragment)
            // The joined fragment is removed, not hidden, so the add on the other branch always
            // puts an instance back that is not in the container.
            allTransaction.remove(myJoinFragment)
            allTransaction.commit()
            isMyTeamItemShowIng = true
        } else {
            if (!isMyTeamItemShowIng) {
                return
            }
            myJoinTeamText.background = getDrawable(R.drawable.blue_radius4)
            myJoinTeamText.textColor = resources.getColor(R.color.white)
            myTeamText.background = getDrawable(R.drawable.light_blue_background)
            myTeamText.textColor = Color.parseColor("#ff518ff8")
            allTransaction.hide(myCreateFragment)
            // The created fragment stays attached while hidden, and the joined fragment is added
            // on top of it in the same container.
            allTransaction.add(R.id.myTeamContainer, myJoinFragment)
            allTransaction.commit()
            isMyTeamItemShowIng = false
        }

    }

    private val myCreateFragment = MyCreateTeamFragment()

    private val myJoinFragment = MyJoinTeamFragment()

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_team1
    }

    /**
     * It is true when the created-team tab is visible and false for the joined tab, and only
     * refreshFragment changes it.
     */
    var isMyTeamItemShowIng = true
}
