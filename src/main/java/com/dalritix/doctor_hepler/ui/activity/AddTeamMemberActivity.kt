/*
 * Shows a filterable list of doctors and nurses, lets the user pick one, and passes that pick on
 * to SettingTeamMemberRoleActivity to set a team role. init builds the toolbar, the list and three
 * filter pickers (area, department, job title). Each picker writes its choice into the nullable
 * filter fields and reloads the list through getDataFromNet with a progress dialog. The adapter is
 * shared by the toolbar button, the pickers and the network callbacks, and the picked row is read
 * from its lastSelectedPos.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedical
import com.dalritix.doctor_hepler.ui.adapter.DoctorListInAddMemberInAdapter
import com.dalritix.doctor_hepler.ui.dialog.DialogShowArea
import com.dalritix.doctor_hepler.ui.dialog.DialogShowDept
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.fragment_add_team_member.*
import layout.DialogShowBottom

class AddTeamMemberActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_team_member
    }
    /**
     * Built as a field initializer, so it already exists when init wires it to the RecyclerView
     * and when later callbacks replace its data.
     */
    val adapter = DoctorListInAddMemberInAdapter(R.layout.item_doctor_list_in_add_memeber)
    override fun init(savedInstanceState: Bundle?) {
        initView()
        // The first load passes false, so no progress dialog is shown; only reloads started by a
        // filter change show one.
        getDataFromNet(false)
    }

    fun initView(){
        toolbar.setTitle(getString(R.string.selected_member))
        toolbar.addLeftBackImageButton().setOnClickListener {finish()}
        toolbar.addRightTextButton(getString(R.string.complete),QMUIViewHelper.generateViewId()).setOnClickListener {
            // The Complete button proceeds only when the adapter returns an item for
            // lastSelectedPos; otherwise it shows a toast and stays on this screen.
            if (adapter.getItem(adapter.lastSelectedPos)==null){

                var t = Toast.makeText(this,"请选择角色", Toast.LENGTH_SHORT)
                t.show()
                return@setOnClickListener
            }

            var intent = Intent(this, SettingTeamMemberRoleActivity::class.java)
            var b = Bundle()
            // The chosen UserMedical goes in as a Serializable inside a nested Bundle stored under
            // the "data" extra.
            b.putSerializable("item", adapter.getItem(adapter.lastSelectedPos))
            intent.putExtra("data",b)
            startActivity(intent)
        }

        searchView.setOnClickListener {
            Utils.showToast(getString(R.string.un_support_search))
        }
        doctorListRecyclever.layoutManager = LinearLayoutManager(this).apply {orientation = LinearLayoutManager.VERTICAL}
        doctorListRecyclever.adapter= adapter.apply {
            this.setOnItemClickListener { adapter, view, position ->

            }
            // Child-view clicks open the doctor's profile, and the cast expects every row to be a
            // UserMedical.
            this.setOnItemChildClickListener { adapter, view, position ->
                //查看医生资料
                UserCenterActivity.start(this@AddTeamMemberActivity, adapter.getItem(position) as UserMedical)
            }

        }
        val stringA = resources.getStringArray(R.array.role_array)

        areaLayout.setOnClickListener {
            var da = DialogShowArea()
            // All three codes are cleared first, and then each deeper level that is present
            // overwrites the label. For example, a province plus a city sends both codes with no
            // county and shows the city name.
            da.onConfirm{
                area.setText("全部地区")
                hospCounty = null
                hospCity = null
                hospProvince = null
                if (it["provinceName"]!=null)
                {
                    area.setText(it["provinceName"])
                    hospProvince = it["provinceCode"]
                }
                if (it["cityName"]!=null)
                {
                    area.setText(it["cityName"])
                    hospCity = it["cityCode"]
                }
                if (it["areaName"]!=null)
                {
                    area.setText(it["areaName"])
                    hospCounty = it["areaCode"]
                }
                getDataFromNet(true)
            }
            da.show(supportFragmentManager,"DialogShowArea")


        }
        departmentLayout.setOnClickListener {
            var da = DialogShowDept()
            da.onConfirm{baseD,dept_ ->
                department.setText(dept_.name)
                deptId = dept_.code
                // The department code 300001 is turned back into no department filter, so no
                // deptId is sent.
                if (deptId == "300001"){
                    deptId = null
                }
                getDataFromNet(true)
            }
            da.show(supportFragmentManager,"department")

        }
        jobTittleLayout.setOnClickListener {
            val da = DialogShowBottom()
            var b = Bundle()
            val s = ArrayList<String>()
            // The role names are copied into a list and passed to the bottom dialog as a JSON
            // string argument.
            stringA.forEach {
                s.add(it)
            }
            b.putString(DialogShowBottom.INTENT_DATA, JSON.toJSONString(s))
            da.arguments = b
            da.setOnItemClickListener { message, int ->
                jobTittle.setText(message)
                userType = int.toString()
                // Index 0 clears the role filter, and any other index is sent as text; picking
                // index 2 sends userType "2".
                if (int ==0)
                {
                    userType = null
                }
                getDataFromNet(true)
            }
            da.show(supportFragmentManager,"DialogShowBottom")
        }

    }
    /**
     * Each filter stays null until a picker sets it, and a null filter is left out of the request.
     */
    var hospProvince:String?=null
    var hospCity:String?=null
    var hospCounty:String?=null
    var deptId:String?=null
    var userName:String?=null
    var userType:String?=null

    fun getDataFromNet(showProgess:Boolean){


        // Only non-null filters are added, in a fixed order.
        val params = LinkedHashMap<String,String>()
        hospProvince?.let { params.put("hospProvince", it) }
        hospCity?.let { params.put("hospCity" , it) }
        hospCounty?.let { params.put("hospCounty", it) }
        deptId?.let { params.put("deptId" , it) }
        userName?.let { params.put("userName", it) }
        userType?.let { params.put("userType" , it) }
        // A page size of Int.MAX_VALUE asks for every match in a single page.
        params.put("pageSize",Int.MAX_VALUE.toString())
        println("get_doc_and_nurse  "+JSON.toJSONString(params))
        ApiService2.getDoctorOnLineList(map = params, callBack = object :
            ProgressDialogCallBack<ArrayList<UserMedical>>(if(showProgess)Utils.createProgress(this)else null){
            override fun onSuccess(list: ArrayList<UserMedical>?) {
                // The filter reads User.getSelf().userMedicalInfo for every row, so the current
                // user must have medical info.
                if (list != null)
                {
                    // only members with medical info, excluding the current user
                    adapter.setNewData(list.filter {it.userMedicalInfo != null && it.userMedicalInfo.userMedicalId != User.getSelf().userMedicalInfo.userMedicalId })
                }else{
                    Utils.showToast("无医生和护士数据")
                    // The old rows are cleared in place and then the list is told to redraw, so
                    // results from the previous filter do not stay on screen.
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }


            }
            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.showToast("无医生和护士数据")

                // An error empties the list in the same way as a null result.
                adapter.data.clear()
                adapter.notifyDataSetChanged()

            }
        })
    }
}
