/*
 * Prescription screen: reads the patient JSON from the intent, fills the header, and shows a
 * medicine page and an equipment page in a two-tab ViewPager2. The footer total always follows
 * whichever tab is selected. Submit validates and sends through that tab's fragment. Intent flags
 * choose between sending and modifying, and in modify or nurse mode they lock the pager to one
 * page.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.ui.fragment.common.OpenEquOrderFragment
import com.dalritix.doctor_hepler.ui.fragment.common.OpenMedicineOrderFragment
import kotlinx.android.synthetic.main.activity_open_order.*

import kotlin.properties.Delegates

class OpenOrderActivity : BaseActivity() {

    /**
     * Assigned in init before the adapter, tab listener or refreshTotalPrice read it. It may be
     * swapped for the fragment the system restored.
     */
    lateinit var openEquOrderFragment: OpenEquOrderFragment
    lateinit  var openMedicineOrderFragment: OpenMedicineOrderFragment
    /**
     * Throws if read before init sets it; only the submit handler reads it, passing it to
     * sendPriScrition.
     */
    var needResult:Boolean by Delegates.notNull()
    var isModify = false
    var isModifyMedicine = false

    override fun getLayoutId(): Int {
        return R.layout.activity_open_order
    }

    override fun init(savedInstanceState: Bundle?) {

        toolbarInOPenOrder.setTitle("开处方")
        toolbarInOPenOrder.addLeftBackImageButton().setOnClickListener { finish() }
        // Callers must put a PatientInfo JSON string under PATIENT_INFO_STRING_KEY, because the
        // result is used as a non-null PatientInfo.
        val string = intent.getStringExtra(PATIENT_INFO_STRING_KEY)
        val patientInfo: PatientInfo = Gson().fromJson(string, PatientInfo::class.java)
        needResult = intent.getBooleanExtra(IS_NEED_RESULT,false)
        patientName.setText(patientInfo.patientName)
        outHospNum.setText(patientInfo.hospNum)
        patientDept.setText(patientInfo.deptName)
        // The same hospNum field is shown under an inpatient-number label or an outpatient-number
        // label.
        if (patientInfo.isInHosp()) {
            inOrOutHospText.setText("住院号")
        } else {
            inOrOutHospText.setText("门诊号")
        }
        // The hook recomputes the total from the selected tab, not necessarily from this
        // fragment's list.
        openMedicineOrderFragment = OpenMedicineOrderFragment(patientInfo) {
            refreshTotalPrice()
        }
        openEquOrderFragment = OpenEquOrderFragment(patientInfo) {
            refreshTotalPrice()
        }
        // After a rotation the pager shows again the pages the system recreated: they take the
        // patient and the price refresh, and the screen works on them.
        (supportFragmentManager.findFragmentByTag("f0") as? OpenMedicineOrderFragment)?.let { it.patientInfo = patientInfo; it.onRefrshPrice = openMedicineOrderFragment.onRefrshPrice; openMedicineOrderFragment = it }
        (supportFragmentManager.findFragmentByTag("f1") as? OpenEquOrderFragment)?.let { it.patientInfo = patientInfo; it.onRefrshPrice = openEquOrderFragment.onRefrshPrice; openEquOrderFragment = it }

        // Order fixes tab positions: 0 is medicine and 1 is equipment. It must match tabTitles and
        // the "f0"/"f1" tags that FragmentStateAdapter gives pages by default item id.
        val fragments = listOf<Fragment>(
            openMedicineOrderFragment,openEquOrderFragment)
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            // Returns the very instances held in the fields, so calls on them reach the displayed
            // pages.
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        viewPagerInOPenOrder.adapter = adapter
        val tabTitles = listOf<String>(
            "药品","器械"
        )
        TabLayoutMediator(tabLayoutInOPenOrder, viewPagerInOPenOrder) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // On each tab change the total is recomputed for the new tab and both fragments learn the
        // selected position.
        tabLayoutInOPenOrder.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshTotalPrice()
                openEquOrderFragment.setPos(tabLayoutInOPenOrder.selectedTabPosition)
                openMedicineOrderFragment.setPos(tabLayoutInOPenOrder.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        isModify = intent.getBooleanExtra(IS_MODIFY,false)
        isModifyMedicine = intent.getBooleanExtra(IS_MODIFY_MEDICINE,false)
        // In modify mode the pager opens on the page being edited, swiping is disabled and the
        // tabs are hidden, so only that kind can be submitted.
        if (isModify){
            if (isModifyMedicine){
                viewPagerInOPenOrder.setCurrentItem(0,false)
            }else{
                viewPagerInOPenOrder.setCurrentItem(1,false)
            }
            viewPagerInOPenOrder.isUserInputEnabled = false
            tabLayoutInOPenOrder.visibility = View.GONE
            refreshTotalPrice()

            // Recomputes once more after 200 ms, picking up data the page filled in after the
            // first call.
            Handler().postDelayed({
                refreshTotalPrice()
            },200)

        }

        // Runs after the modify block, so a nurse always ends on the equipment page.
        if (Entity.isNurse()){
            viewPagerInOPenOrder.setCurrentItem(1,false)
            viewPagerInOPenOrder.isUserInputEnabled = false
            tabLayoutInOPenOrder.visibility = View.GONE
        }

        //提交
        submitButton.setOnClickListener {

            // The mediator keeps the selected tab in step with setCurrentItem even while the tab
            // bar is hidden.
            if (tabLayoutInOPenOrder.selectedTabPosition==0){

                //判断临床诊断和过敏史是否为空
                if (openMedicineOrderFragment.getDiagnose().isEmpty()){
                    Utils.showToast("请输入临床诊断")
                }else if (openMedicineOrderFragment.getAllergy().isEmpty()){
                    Utils.showToast("请输入过敏史")
                }else if (openMedicineOrderFragment.getDataList().size<=0){
                    Utils.showToast("请添加药品")
                }else{

                    // needResult only reaches the new-prescription path.
                    if(isModify){
                        openMedicineOrderFragment.modifyPriScrition()
                    }else{
                        openMedicineOrderFragment.sendPriScrition(needResult)
                    }

                }

            }else{
                //判断器械列表是不是为空
                if (openEquOrderFragment.getDataList().size<=0){
                    Utils.showToast("请选择器械")
                }else{

                    if(isModify){
                        openEquOrderFragment.modifyPriScrition()
                    }else{
                        openEquOrderFragment.sendPriScrition(needResult)
                    }

                }


            }

        }
    }

    //刷新总价
    fun refreshTotalPrice(){
        // Only the selected tab's adapter rows are totalled.
        val array =
            if(tabLayoutInOPenOrder.selectedTabPosition==0){
                openMedicineOrderFragment.adapter.data
            }else{
                openEquOrderFragment.adapter.data
            }
        var totalPrice = 0f
        // Each row adds its unitPrice once; an empty list gives 0.00.
        for (model in array){
            totalPrice += model.unitPrice.toFloat()
        }

        // unitPrice is in hundredths: rows of 1250 and 300 sum to 1550, shown as 15.50. The format
        // uses the default locale.
        val price = String.format("%.2f", totalPrice/100);
        mediciOrderPrice.setText(price)
    }

    /**
     * Intent extra keys shared with callers of this screen.
     */
    companion object{
        const val PATIENT_INFO_STRING_KEY = "patientInfoString"
        const val IS_NEED_RESULT = "isNeedResult"
        const val IS_MODIFY = "is_modify"
        const val IS_MODIFY_MEDICINE = "is_medicine"
        const val MODIFY_SUCCESS = "modify_success"
    }
}
