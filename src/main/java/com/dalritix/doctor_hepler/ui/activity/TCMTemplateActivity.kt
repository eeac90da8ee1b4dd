/*
 * Lets the user build or edit a named template of traditional Chinese medicine drugs, then saves
 * it to the server through ApiService. initData reads an optional JSON template from the launching
 * intent: if it is present the screen edits that template, and if not it creates a new one. Typing
 * in the drug search field queries the server and fills searchDrugAdapter. Tapping a result adds
 * it to selectDrugList, which is the shared state behind tcmDrugAdapter, the running total in the
 * toolbar and the save button's color. Leaving the screen compares the current state with the
 * loaded template and offers to save when the two differ.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.view.customview.KeyBoardUtil
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.TCMInfoModel
import com.dalritix.doctor_hepler.medical.model.TemplateInfoModel
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.TCMModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.SearchTCMAdapter
import com.dalritix.doctor_hepler.ui.adapter.TCMDrugAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import java.math.BigDecimal

import kotlin.jvm.JvmStatic

import org.json.JSONObject
import org.simple.eventbus.Subscriber

class TCMTemplateActivity : BaseToolbarActivity(), MyKeyboardViewContainer {


    private var mTemplateInfoModel: TemplateInfoModel? =null
    companion object {
        const val TAG = "TCMTemplate"
        @JvmStatic
        fun start(context: Activity, json: String?) {
            val intent = Intent(context, TCMTemplateActivity::class.java)
                .putExtra("data", json)
            context.startActivityForResult(intent, 10001)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tcm_template
    }
    private var tipText:String? = null
    /**
     * Also wires the drug search field to the stock keyboard, so drug names come from KeyBoardUtil
     * rather than the system keyboard.
     */
    override fun initView() {
        hideEmptyView()
        addRightTextButton()

        // Changes made inside the drug list, such as a dosage edit or a removal, refresh both the
        // toolbar total and the save button.
        tcmDrugAdapter = TCMDrugAdapter(false,this,call = { i->
            showTotalPriceTitle()
            selectedDataNotify()
        })
        tcmDrugAdapter?.setHasStableIds(true)

        findViewById<RecyclerView>(R.id.drugList).itemAnimator = null
        findViewById<RecyclerView>(R.id.drugList).adapter = tcmDrugAdapter
        KeyBoardUtil(this, R.xml.stock_word_keyboard, false, findViewById<LinearLayout>(R.id.KeyBoardViewContainer))
            .attachTo(findViewById<EditText>(R.id.drugNameEdit))
        findViewById<RecyclerView>(R.id.keyboardTipList).adapter = searchDrugAdapter
        findViewById<EditText>(R.id.drugNameEdit).addTextChangedListener(object : SimpleTextWatcher() {
            // Each edit starts a new search with the trimmed text, including an empty string when
            // the field is cleared.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    selectTcmDrugListByKey(s.toString().trim())
                }

            }
        })

        searchDrugAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as TCMInfoModel
            // Caps a template at 30 drugs; the 31st tap only shows a limit toast.
            if (selectDrugList.size < 30) {
                selectDrugList.forEach {
                    it.isSelectAll = false
                }
                // Only the newly tapped drug is marked isSelectAll, and the flag is cleared on all
                // others first. A drug already in the list is not added twice, by the model's own
                // equality.
                if (selectDrugList.contains(model).not()){
                    model.isSelectAll = true
                    selectDrugList.add(model)
                }
                searchDrugAdapter.setNewData(null)
                // Clearing the text fires the watcher above, which searches again with an empty
                // key.
                findViewById<EditText>(R.id.drugNameEdit).setText("")
                selectedDataNotify()
                model.isSelected= true
                showTotalPriceTitle()
            } else {
                Utils.toast("处方单药品数量已上限")
            }
        }
        findViewById<EditText>(R.id.tcmName).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Shows a character count against 15, for example "7/15", and rebuilds the save
                // button so its color tracks whether a name exists.
                findViewById<TextView>(R.id.textNum).text = (s?.length ?: 0).toString() + "/15"
                addRightTextButton()
            }
        })
    }

    /**
     * Supplies the layout that holds the number keyboard, as MyKeyboardViewContainer requires.
     */
    override val keyboardContainer: ViewGroup get() {
        return findViewById<LinearLayout>(R.id.keyBoardNumberContainer);
    }

    var tcmDrugAdapter: TCMDrugAdapter? = null

    var searchDrugAdapter = SearchTCMAdapter(false)

    /**
     * Single source of truth for the template contents. The adapter, the totals, the
     * unsaved-changes check and saveTemplate all read this list.
     */
    var selectDrugList: ArrayList<TCMInfoModel> = ArrayList()


    /**
     * Returns focus to the drug search field when the keyboard's OK event is posted on the event
     * bus.
     */
    @Subscriber(tag = "EventKeyBoardOK")
    fun keyboardEvent(s:String){
        findViewById<EditText>(R.id.drugNameEdit)?.requestFocus()
    }

    /**
     * Replaces the save button each time it runs, because other views are removed first. The
     * button is rebuilt on every name or selection change, so the name captured in tcmNameStr is
     * current when it is tapped.
     */
    private fun addRightTextButton() {
        val tcmNameStr = findViewById<EditText>(R.id.tcmName).text.toString().trim()
        // Grey means the template is not yet savable, because it has no drugs or no name. The
        // click handler still checks both cases and shows a toast for each.
        val saveColor: Int = if (selectDrugList.size > 0 && tcmNameStr.isNotEmpty()) {
            R.color.main_color
        } else {
            R.color.colorB7B7B7
        }
        mTopBar.removeAllRightViews()
        val saveButton = mTopBar.addRightTextButton("保存", QMUIViewHelper.generateViewId())
        saveButton.setTextColor(resources.getColor(saveColor))
        saveButton.setOnClickListener {
            if (findViewById<EditText>(R.id.tcmName).text.toString().trim().isEmpty()) {
                Utils.toast("请输入模板名称")
                return@setOnClickListener
            }
            if (selectDrugList.size==0){
                Utils.toast("请添加药品")
                return@setOnClickListener
            }


            // Drugs whose dosage is missing or zero
            val filter = selectDrugList.filter {
                if (it.useAmout != null) {
                    // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero and
                    // block the save.
                    BigDecimal.ZERO.compareTo(it.useAmout!!.toBigDecimal()) == 0
                } else {
                    true
                }
            }
            if (filter.isNotEmpty()) {
                val tcmName =  SelectTCMActivity.getTcmName(filter)
                Utils.toast("${tcmName} 剂量需大于0")
                return@setOnClickListener
            }
            saveTemplate(tcmNameStr)
        }
    }

    override fun onLeftBackPass() {
        if (!isAlert()){
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isAlert()){
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private var gson = Gson()
    /**
     * Returns true when it showed the save prompt, so callers must not close the screen themselves
     * in that case.
     */
    fun isAlert():Boolean{
        val name = findViewById<EditText>(R.id.tcmName).text.toString().trim()
        if (isEditTemplate()){
            // In edit mode, changes are found by comparing Gson JSON of the original list with the
            // current one. Any change in drug order, dosage or flags counts as a modification.
            val localJStr = gson.toJson(mTemplateInfoModel?.tcmPrescriptionInfoTemplateList)
            val updateJStr = gson.toJson(selectDrugList)
            Log.d(TAG, "isAlert: $localJStr")
            Log.d(TAG, "isAlert: $updateJStr")
            if (mTemplateInfoModel?.name != name || updateJStr != localJStr) {
                showAlertDialog(name)
                return true
            }
        } else {
            // A new template prompts only when it has both a name and at least one drug. Otherwise
            // back closes the screen at once.
            if (name.isNotEmpty() && selectDrugList.size>0) {
                showAlertDialog(name)
                return true
            }
        }
        return false
    }

    private fun showAlertDialog(name: String) {
        val content = if (isEditTemplate()){
            "是否保存当前处方模板的修改？"
        } else{
            "是否保存当前处方模板？"
        }

        val model = DialogShowModel()
        model.content = content
        model.cancel = "取消"
        model.confirm = "确认"
        model.confirmFunction = Callback {
            /**
             * 保存模板
             */
            saveTemplate(name)
        }
        // Declining the prompt discards all edits and closes the screen.
        model.cancelFunction = Callback {
            finish()
        }
        DialogUtilsKt.baseBottomDialog(this, model)
    }

    /**
     * In edit mode, sends the original template id with the request, so the server updates it
     * instead of creating a new one.
     */
    fun saveTemplate(title: String) {
        val self = User.getSelf()
        val hospName = self?.userMedicalOrg?.yznHosp?.hospName ?: ""
        val hospCode = self?.userMedicalOrg?.yznHosp?.hospCode ?: ""

        val mselectDrugList: ArrayList<TCMInfoModel> = ArrayList()
        // unitPrice is cleared on copies rather than on the items shown, so the list on screen
        // keeps its prices.
        selectDrugList.forEach { item ->
            val model = item.copy()
            model.unitPrice = null
            mselectDrugList.add(model)
        }

        val model = TemplateInfoModel(
            null,
            hospCode,
            hospName,
            title,
            mselectDrugList,
            self.id,
            null,
            null,
            null,
            false)
        if (isEditTemplate()){
            model.id = mTemplateInfoModel?.id
            val request = gson.toJson(model)
            ApiService.editTcmTemplate(request,object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(t: String?) {
                    val result = Utils.parseResponseResult(t)
                    // A responseCode of 0 is success. The caller gets RESULT_OK and can reload its
                    // templates; any other code shows the server message and keeps the screen
                    // open.
                    if (result.responseCode == 0) {
                        Utils.toast("保存成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Utils.toast(result?.responseMsg)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.toast(e?.message)
                }
            })
        } else {
            val request = gson.toJson(model)
            ApiService.addTcmTemplate(request, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(t: String?) {
                    val result = Utils.parseResponseResult(t)
                    if (result.responseCode == 0) {
                        Utils.toast("保存成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Utils.toast(result?.responseMsg)
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.toast(e?.message)
                }
            })
        }



    }

    /**
     * Copies each stored item into selectDrugList, so later edits do not change
     * mTemplateInfoModel. That keeps isAlert's comparison meaningful.
     */
    override fun initData() {
        val data = intent.getStringExtra("data")
        if (data != null) {
            selectDrugList.clear()
            val drugModel = Gson().fromJson(data, TemplateInfoModel::class.java)
            mTemplateInfoModel = drugModel
            drugModel?.tcmPrescriptionInfoTemplateList?.forEach { item ->
                val model = item.copy()
                selectDrugList.add(model)
            }
            val nameStr = drugModel?.name ?: ""
            findViewById<EditText>(R.id.tcmName).setText(nameStr)
            // Places the cursor after the loaded name.
            findViewById<EditText>(R.id.tcmName).setSelection(nameStr.length)
        }
        showTotalPriceTitle()

        selectedDataNotify()
    }


    /**
     * Rebuilds the left side of the toolbar, so the back button has to be added again before the
     * summary label. The label shows the number of drugs and the sum of their useAmout values in
     * grams.
     */
    private fun showTotalPriceTitle() {
        mTopBar.removeAllLeftViews()
        addLeftBackImageButton()
        val tipButton: Button = mTopBar.addLeftTextButton("", QMUIViewHelper.generateViewId())
        tipButton.setTextColor(resources.getColor(R.color.black))
        if (selectDrugList.size > 0) {
            var totalMoney = "0"
            selectDrugList.forEach {
                // Values that cannot be parsed count as zero. For example, "3", "4.5" and "" sum
                // to 7.5, which the next line rounds half up to "7.50".
                totalMoney = totalMoney.toBigDecimal().add(it.useAmout?.toBigDecimalOrNull() ?: BigDecimal.ZERO).toString()
            }
            val totalMoneyStr = totalMoney.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            tipText = "共" + selectDrugList.size + "味，" + totalMoneyStr + "g"
        } else {
            tipText = "共" + selectDrugList.size + "味，0.00g"
        }
        tipButton.text = tipText
        // Re-marks the visible search results, so drugs removed from the template no longer appear
        // selected.
        searchDrugAdapter.data.forEach {
            it.isSelected = selectDrugList.contains(it)
        }
        searchDrugAdapter.notifyDataSetChanged()
    }

    /**
     * Gives the adapter the same list instance, so its view and selectDrugList always refer to the
     * same items.
     */
    fun selectedDataNotify() {
        tcmDrugAdapter?.setNewData(selectDrugList)
        this.addRightTextButton()
    }


    fun selectTcmDrugListByKey(word: String) {
        ApiService.selectTcmDrugListByKey(
            word,
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(t: String) {
                    // Drops replies for a key the user has since changed. For example, a late
                    // reply for "ab" is ignored once the field reads "abc".
                    if (word != findViewById<EditText>(R.id.drugNameEdit).text.toString().trim()) return
                    val responseListBean = JSONObject(t).optJSONArray("responseBody")?.toString()
                    val model = gson.fromJson<List<TCMModel>>(responseListBean,object : TypeToken<List<TCMModel>>() {}.getType())
                    // Each search hit becomes a TCMInfoModel holding the product name, id, sell
                    // unit and price from the response. The remaining fields get fixed defaults.
                    val map = model.map {
                        TCMInfoModel(
                            null,
                            it.sellUnit,
                            null,
                            it.productName,
                            it.id,
                            null,
                            "1",
                            null,
                            null,
                            null,
                            it.price,
                            null,
                            false,
                            it.price,
                            -1,
                            false
                        )
                    }
                    val toList = map.toList()
                    // Marks results that are already in the template, so the list can show them as
                    // chosen.
                    toList.forEach { item ->
                        item.isSelected = selectDrugList.contains(item)
                    }
                    searchDrugAdapter.setNewData(toList)
                    searchDrugAdapter.notifyDataSetChanged()
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    e?.let {
                        Utils.toast(it.message)
                    }
                }
            })
    }

    /**
     * Edit mode depends only on whether the launch intent carried the "data" extra.
     */
    fun isEditTemplate():Boolean{
        return intent.getStringExtra("data") != null
    }

    /**
     * Asks the server to delete the template with the given id. A server message is shown only on
     * success, and a failed request shows the exception message.
     */
    fun deleteTcmTemplate(id: String){
        ApiService.deleteTcmTemplate(id, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String?) {
                val result = Utils.parseResponseResult(t)
                if (result.responseCode == 0) {
                    Utils.toast(result.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let {
                    Utils.toast(it.message)
                }
            }
        })
    }
}
