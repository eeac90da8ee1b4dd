/*
 * Menu screen for the user's team with two rows. One row opens role management and is hidden for
 * nurses. The other row opens the team tab screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils

import kotlinx.android.synthetic.main.fragment_team_manager.*

class TeamMangeActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.fragment_team_manager

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.my_team))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }
        // The listener below is still set, but a GONE view gets no taps, so nurses cannot reach
        // role management from here.
        if (Utils.isNurse()) {
            roleManager.visibility = View.GONE
        }
        roleManager.setOnClickListener {
            startActivity(Intent(this@TeamMangeActivity, RoleListActivity::class.java))
        }

        myTeam.setOnClickListener {
            startActivity(Intent(this@TeamMangeActivity, TeamManageShowMemberActivity1::class.java))

        }
    }
}
