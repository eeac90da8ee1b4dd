/*
 * Shows doctors that match optional location, department, name and user-type filters, minus the
 * signed-in user, in a vertical RecyclerView under a QMUI top bar. The filter properties are
 * public and must be set before onActivityCreated runs, because that is when the single network
 * request reads them. Two flags make view setup and the fetch happen once per fragment instance.
 * The fetched list goes into the shared adapter that initView attached to the RecyclerView.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragment
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedical
import com.dalritix.doctor_hepler.ui.adapter.DoctorListInAddMemberInAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

class AddTeamMemberFragment : BaseFragment() {

    /**
     * Each filter left null is left out of the request map rather than sent as an empty value.
     */
    var userType: String? = null
    var deptId: String? = null
    var hospProvince: String? = null
    var hospCity: String? = null
    var hospCounty: String? = null
    var userName: String? = null

    val adapter = DoctorListInAddMemberInAdapter(R.layout.item_doctor_list_in_add_memeber)
    /**
     * Guards initView so the toolbar buttons and adapter hookup run only on the first
     * onViewCreated of this instance.
     */
    var isInited = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isInited) {
            isInited = true
            initView()
        }
    }

    fun initView() {
        requireView().findViewById<QMUITopBar>(R.id.toolbar).setTitle(requireContext().getString(R.string.selected_member))
        requireView().findViewById<QMUITopBar>(R.id.toolbar).addLeftBackImageButton().setOnClickListener {
            popBackStack()
        }
        requireView().findViewById<QMUITopBar>(R.id.toolbar).addRightTextButton(requireContext().getString(R.string.complete), QMUIViewHelper.generateViewId())
        requireView().findViewById<RecyclerView>(R.id.doctorListRecyclever).layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        requireView().findViewById<RecyclerView>(R.id.doctorListRecyclever).adapter = adapter.apply {
            setOnItemClickListener { adapter, view, position ->
                Toast.makeText(requireContext(), position.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Set before the request goes out, so a later onActivityCreated on the same instance never
     * fetches again.
     */
    var isGotData = false
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!isGotData) {
            isGotData = true
            getDataFromNet()
        }
    }

    private fun getDataFromNet() {
        val map = mutableMapOf<String, String>()
        hospProvince?.let { map.put("hospProvince", it) }
        hospCity?.let { map.put("hospCity", it) }
        hospCounty?.let { map.put("hospCounty", it) }
        deptId?.let { map.put("deptId", it) }
        userName?.let { map.put("userName", it) }
        userType?.let { map.put("userType", it) }
        ApiService2.getDoctorOnLineList(map, object : ProgressDialogCallBack<ArrayList<UserMedical>>(null) {
            override fun onSuccess(t: ArrayList<UserMedical>?) {
                // The response replaces the adapter contents, and the filter drops any entry whose
                // userMedicalId equals the signed-in user's; for example, 5 returned doctors that
                // include yourself leave 4 rows.
                adapter.data.clear()
                adapter.setNewData(
                    t!!.filter {
                        it.userMedicalInfo.userMedicalId != User.getSelf().userMedicalInfo.userMedicalId
                    }
                )
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                // context is checked because the reply can arrive after the fragment has been
                // detached.
                context?.let { Toast.makeText(it, e.toString(), Toast.LENGTH_SHORT).show() }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_team_member
    }
}
