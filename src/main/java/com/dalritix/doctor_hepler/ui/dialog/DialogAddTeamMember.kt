/*
 * Shows a dialog for picking a team role and passes the picked role to the caller's callback. On
 * creation it wires the click handlers and then starts a network load that fills the role adapter
 * and preselects the first role. Tapping the role name shows or hides the role list. Tapping a row
 * stores that role in roleInfo and closes the list. Invite dismisses the dialog and hands roleInfo
 * to onConfirm.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.ui.adapter.TeamRoleListAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * onConfirm runs once for each accepted invite tap, after the dialog is dismissed.
 */
class DialogAddTeamMember(val onConfirm: (roleInfo: RoleInfo) -> Unit) : DialogFragment() {

    /**
     * Invite returns this role. A successful load sets it to the first role, and each row tap
     * replaces it. Invite reads it only when the adapter has data.
     */
    lateinit var roleInfo: RoleInfo
    val roleAdapter = TeamRoleListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_add_team_member, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.roleNameText).setOnClickListener {
            // Until the load fills the adapter, there is nothing to show, so the tap only shows a
            // toast.
            if (roleAdapter.data.size <= 0) {
                Utils.showToast("数据在加载中，请稍后重试")
                return@setOnClickListener
            }
            // Only GONE and VISIBLE are toggled. An INVISIBLE list stays as it is.
            if (requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).visibility == View.GONE) {
                requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).visibility = View.VISIBLE
            } else if (requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).visibility = View.GONE
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).adapter = roleAdapter
        // The position is passed to the adapter through setPos. The row's name replaces the label
        // and the list closes.
        roleAdapter.setOnItemClickListener { _, _, position ->
            roleAdapter.setPos(position)
            requireView().findViewById<TextView>(R.id.roleNameText).text = roleAdapter.data[position].roleName
            requireView().findViewById<RecyclerView>(R.id.recyclerViewInRole).visibility = View.GONE
            roleInfo = roleAdapter.data[position]
        }
        requireView().findViewById<ImageView>(R.id.coloseSym).setOnClickListener {
            dialog?.dismiss()
        }
        requireView().findViewById<TextView>(R.id.inviteButton).setOnClickListener {
            // This is the same guard as for the label, so invite cannot fire before roles exist.
            if (roleAdapter.data.size <= 0) {
                Utils.showToast("数据在加载中，请稍后重试")
                return@setOnClickListener
            }
            dialog?.dismiss()
            onConfirm(roleInfo)
        }
        // The load starts after all listeners are set, so taps during loading hit the
        // empty-adapter guards.
        getRoleDataFromNet()
    }

    private fun getRoleDataFromNet() {
        ApiService2.getMyTeamRoleList(object : ProgressDialogCallBack<ArrayList<RoleInfo>>(null) {
            override fun onSuccess(t: ArrayList<RoleInfo>?) {
                // The adapter gets the result even when it is null, before the null check returns.
                roleAdapter.setNewData(t)
                if (t == null)
                    return
                // An empty list leaves roleInfo unset, but the adapter is then empty, so invite
                // stays blocked.
                if (t.size > 0) {
                    roleInfo = t[0]
                }
            }
        })
    }
}
