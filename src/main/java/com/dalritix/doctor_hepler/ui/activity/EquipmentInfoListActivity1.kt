/*
 * Lets the user pick a piece of equipment, set a quantity and see a reference total, then returns
 * the item as JSON to the caller. An item passed in the "data" extra puts the screen into update
 * mode, and the selector's EventBus event replaces the item. The confirm button checks the item
 * through getLackString, then sets ADD_MEDICINE or MOD_MEDICINE as the result code. Prices are
 * integer strings in hundredths, divided by 100 for display. A quantity change goes from the plus
 * and minus buttons through refreshAddAndReduceSym and refreshMedicineInfo into equipmentCount,
 * whose text watcher recomputes unitPrice as the line total.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.MedicineSelector
import com.dalritix.doctor_hepler.model.Medicine
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog

import kotlinx.android.synthetic.main.activity_equipment_info1.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class EquipmentInfoListActivity1 :BaseActivity(){
    /**
     * Set to true only by a data extra, and an isAdd extra resets it; it picks MOD_MEDICINE over
     * ADD_MEDICINE on confirm.
     */
    var isUpdate = false
    /**
     * Stays null until an item is passed in or chosen, and confirm is refused while it is null.
     * Its price holds the per-unit price and its unitPrice the line total, both in hundredths.
     */
    var medicineItem: Medicine? =null
    companion object{
        const val DELETE_SYM = "delete_sym"
        const val MEDICINE_DATA_KEY = "data"
        /**
         * The caller tells a new item from an edited one by these result codes.
         */
        const val ADD_MEDICINE = 10089
        const val MOD_MEDICINE = 10090
        const val IS_ADD = "isAdd"
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_equipment_info1
    }

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle("开器械")
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        intent.getStringExtra(MEDICINE_DATA_KEY)?.let{
            isUpdate = true
            medicineItem = JSON.parseObject(it,Medicine::class.java)
            // A missing amount becomes "1" so the division below and the counter have a value.
            if (medicineItem?.amount.isNullOrEmpty()){
                medicineItem?.amount="1"
            }
            equipmentCount.text = medicineItem?.amount
            if(medicineItem?.unitPrice != null ){
                // The incoming unitPrice is the line total, so integer division recovers the unit
                // price: unitPrice "3000" with amount "2" gives price "1500", shown as "15.00",
                // and a total of "1001" gives "500".
                medicineItem?.price =   (medicineItem?.unitPrice?.toInt()!!/ medicineItem?.amount?.toInt()!!) .toString()
                equipmentUnitPriceEdit.setText((String.format("%.2f",medicineItem!!.price!!.toFloat()/100)))
                refreshUnitPrice()
            }
            medicineItem?.sellUnit = medicineItem?.company
            refreshMedicineInfo()
        }
        val isAddExtra = intent.getStringExtra(IS_ADD)
        // An isAdd extra forces add mode even after a data extra. It hides delete and also turns
        // off the name picker below.
        isAddExtra?.let{
            isUpdate = false
            deleteButton.visibility = View.GONE
        }

        //删除按钮点击事件
        deleteButton.setOnClickListener {
            val dialog = NoticeDialog()
            val bundle = Bundle()
            bundle.putString(NoticeDialog.CONTENT_KEY,"确认删除${medicineItem?.genericName}?")
            bundle.putString(NoticeDialog.CONFIRM_KEY,"删除")
            dialog.arguments = bundle
            dialog.setOnConfirmListener {
                // The item goes back through EventBus under DELETE_SYM, not as an activity result,
                // and the screen closes right after.
                EventBus.getDefault().post(medicineItem,DELETE_SYM)
                finish()
            }
            dialog.showNow(supportFragmentManager, null)
        }

        //药品名称点击事件
        equipmentNameLayout.setOnClickListener {
            //是否是添加状态
            if (isAddExtra==null){
                // Opens the equipment search for the current user's hospital code; the chosen item
                // arrives in onEquiment.
                MedicineSelector.of(this).forEquipment()
                    .start(User.getSelf().userMedicalOrg.yznHosp.hospCode,"搜索器械")
            }

        }




        equipmentCount.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change to the count text recomputes the line total, including changes made
                // by refreshMedicineInfo.
                refreshUnitPrice()
            }
        })
        refreshAddAndReduceSym()
        //减号点击事件
        reduceSym.setOnClickListener {
            // Nothing happens while no item is selected, and the count never drops below 1.
            var count =medicineItem?.amount?.toInt() ?: return@setOnClickListener
            if(count>1){
                count--
                medicineItem!!.amount = count.toString()
                refreshAddAndReduceSym()
            }
        }
        //加号点击事件
        addSym.setOnClickListener {
            var count =medicineItem?.amount?.toInt() ?: return@setOnClickListener
            // Plus stops at 10; refreshAddAndReduceSym greys the buttons at these same bounds.
            if(count<10){
                count++
                medicineItem!!.amount = count.toString()
                refreshAddAndReduceSym()
            }

        }
        //开器械按钮点击事件
        confirmButton.setOnClickListener{
            // A non-empty message means the item is missing or its amount is out of range.
            if (getLackString().isNotEmpty()){
                var toast = Toast.makeText(this,getLackString(), Toast.LENGTH_SHORT)
                toast.show()
            }else{
                var resultCode = if(!isUpdate){
                    //新增药品
                    ADD_MEDICINE
                }else{
                    //修改药品
                    MOD_MEDICINE
                }
                val intent = Intent()
                // The whole item is serialized as the result, including the unitPrice recomputed
                // by refreshUnitPrice.
                intent.putExtra(MEDICINE_DATA_KEY,JSON.toJSONString(medicineItem))
                setResult(resultCode,intent)
                finish()
            }
        }

    }



    /**
     * The item chosen in the selector replaces the current one outright, amount included.
     */
    @Subscriber(tag = "EVENT_MEDICINE")
    fun onEquiment(medicine: Medicine){
        medicineItem = medicine
        medicine.productId = medicine.id
        this.refreshMedicineInfo();
        refreshUnitPrice()
    }

    private fun refreshMedicineInfo(){
        equipmentName.text = medicineItem?.genericName
        equipmentName.setTextColor(Color.BLACK)
        equipmentSpec.text = medicineItem?.spec
        equipmentSpec.setTextColor(Color.BLACK)
        // This needs price to be set. Unlike the update branch in init, it appends " 元".
        equipmentUnitPriceEdit.setText((String.format("%.2f",medicineItem!!.price!!.toFloat()/100)) + " 元")
        sellUnitTextEqu.text = medicineItem?.sellUnit
        equipmentCount.text = medicineItem?.amount
        companyName.text=medicineItem?.companyName
    }
    /**
     * Returns "请选择药品" when no item is chosen, the range message when the amount is missing or
     * outside 1..49, and an empty string otherwise. The let block yields Unit for a non-null item,
     * so the elvis return fires only on null.
     */
    fun getLackString (): String{
        medicineItem?.let{
            if( it.amount?.toInt()?:0  >=50 || it.amount?.toInt()?:0  <= 0){
                return "数量不能超过50或小于0"
             }
        }?:
            return  "请选择药品"
        return ""
    }



    private fun refreshUnitPrice() {
        if (equipmentCount.text.toString().isNotEmpty()){
            medicineItem?.price?.let{
                // For example, count 3 and price "1250" give 3750, which is stored as unitPrice
                // "3750" and shown as "参考总价：37.50元".
                val equPrice =equipmentCount.text.toString().toInt() * it.toFloat()
                medicineItem?.let { its ->
                    its.unitPrice = (its.price?.toInt()!! * equipmentCount.text.toString().toInt()).toString()
                }
                //参考总价
                val priceStr = java.lang.String .format("%.2f",equPrice/100)
                var spannableString = SpannableString("参考总价：" + priceStr + "元")
                // Index 5 skips the five-character label, and length-1 leaves the trailing 元
                // uncoloured.
                spannableString.setSpan(ForegroundColorSpan(Color.RED), 5, spannableString.length -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                equipmentPriceLayout.text = spannableString
            }
        }
    }



    /**
     * Greys out minus at 1 or less and plus at 10 or more, and otherwise restores both. A
     * non-numeric amount is swallowed by runCatching and skips the refresh.
     */
    fun refreshAddAndReduceSym(){
        medicineItem?.amount?.let{
            if (it.length>0){
                runCatching {
                    val number = it.toInt()
                    if (number <=1){
                        reduceSym.background = getDrawable(R.drawable.add_or_reduce_unuse)
                        reduceSym.setTextColor(getColor(R.color.gray7))
                    }
                    else if (number >= 10){
                        addSym.background = getDrawable(R.drawable.add_or_reduce_unuse)
                        addSym.setTextColor(getColor(R.color.gray7))
                    }
                    else{
                        addSym.background = getDrawable(R.drawable.add_or_reduce_use)
                        reduceSym.background = getDrawable(R.drawable.add_or_reduce_use)
                        reduceSym.setTextColor(getColor(R.color.black))
                        addSym.setTextColor(getColor(R.color.black))
                    }
                    // Writes the new amount into equipmentCount, which fires the text watcher and
                    // updates the total.
                    refreshMedicineInfo()
                }
            }
        }
    }

}
