/*
 * Lets the user search herbal drugs by keyword through a custom keyboard, collect hits into a
 * selection list, and see the count, grams and price in the top bar. The user can also save the
 * selection as a template or load one, and return the list to the caller as JSON. selectDrugList
 * is the shared state that every part reads. selectedDataNotify pushes the list to the adapter and
 * toggles the buttons, and showTotalPriceTitle recomputes the totals and re-flags the search hits.
 * Back presses go through isAlert, which may show a save dialog instead of closing. The screen is
 * opened through start(), and the caller reads RESULT_DATA on return.
 */
package com.dalritix.doctor_hepler.ui.activity

import com.dalritix.doctor_hepler.common.Callback
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.util.ViewUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.view.customview.KeyBoardUtil
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.medical.model.DrugTemplateModel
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

// 选择中药
class SelectTCMActivity : BaseToolbarActivity(), MyKeyboardViewContainer {

    /**
     * Read from the "data" extra in initData and sent with every keyword search.
     */
    private var mAgentId: String? = null
    /**
     * Read from the PATIENT_ID extra; while it is null, the load-template button does nothing.
     */
    private var mPatientId: String? = null
    /**
     * Looked up on every read; the !! throws if the layout lacks that view.
     */
    override val keyboardContainer: ViewGroup get() = findViewById(R.id.keyBoardNumberContainer)!!

    override fun getLayoutId() = R.layout.activity_select_ctm

    override fun initView() {
        hideEmptyView()
        addRightTextButton()
        // Runs after a row in the selected list changes; totals are recomputed first so the title
        // matches the data before the list is redrawn.
        tcmDrugAdapter = TCMDrugAdapter(true, this, {
            //状态变更后，刷新一遍数据，重新计算数据
            showTotalPriceTitle()
            //再通知适配器刷新
            selectedDataNotify()
        }).apply {
            // Stable ids together with the disabled item animator make the frequent setNewData
            // calls redraw rows in place without animations.
            setHasStableIds(true)
        }
        findViewById<RecyclerView>(R.id.drugList).itemAnimator = null
        findViewById<RecyclerView>(R.id.drugList).adapter = tcmDrugAdapter

        //显示键盘
        val utl = KeyBoardUtil(
                this,
                R.xml.stock_word_keyboard,
                false,
                findViewById<LinearLayout>(R.id.KeyBoardViewContainer)
        )
        utl.attachTo(
                findViewById<EditText>(R.id.drugNameEdit)
        )

        findViewById<RecyclerView>(R.id.keyboardTipList).adapter = searchDrugAdapter
        // Each edit fires a search with the trimmed text; selectTcmDrugListByKey drops replies
        // whose key no longer matches the box, so only the latest query fills the hit list.
        findViewById<EditText>(R.id.drugNameEdit).addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    selectTcmDrugListByKey(s.toString().trim())
                }
            }
        })
        // A hit is added only while the list holds fewer than 30 entries; at 30, only a toast is
        // shown. Every existing entry loses isSelectAll and only a newly added one gets it. A hit
        // already contained (by equals) is not added twice, but the search box is still cleared.
        searchDrugAdapter.setOnItemClickListener { adapter, _, i ->
            val data = adapter.data[i] as TCMInfoModel
            if (selectDrugList.size < 30) {
                //更新所有状态为false
                selectDrugList.forEach { it.isSelectAll = false }
                if (!selectDrugList.contains(data)) {
                    //新建一个信息
                    data.isSelectAll = true
                    selectDrugList.add(
                            data
                    )
                }
                // Setting the text to "" triggers afterTextChanged, which sends another search
                // with an empty key.
                searchDrugAdapter.setNewData(null)
                findViewById<EditText>(R.id.drugNameEdit).setText("")
                selectedDataNotify()
                // showTotalPriceTitle right after resets every hit's isSelected from list
                // membership.
                data.isSelected = true

                showTotalPriceTitle()
            } else {
                Utils.toast("处方单药品数量已上限")
            }
        }

        //清空
        findViewById<TextView>(R.id.cleanDrug).setOnClickListener {
            // On confirm, the list is emptied, buttons and totals are refreshed, and every search
            // hit is unmarked; cancel leaves everything as it was.
            val model = DialogShowModel().apply {
                content = "确认清空当前页处方？清空后已选择的药材将无法恢复。"
                cancel = "取消"
                confirm = "清空"
                confirmFunction = Callback {
                    selectDrugList.clear()
                    selectedDataNotify()
                    //重新计算金额
                    showTotalPriceTitle()
                    searchDrugAdapter.data.forEach {
                        it.isSelected = false
                    }
                    searchDrugAdapter.notifyDataSetChanged()
                }
            }
            DialogUtilsKt.baseBottomDialog(
                    this,
                    model
            )
        }

        //保存模板
        findViewById<TextView>(R.id.saveTemplateBtn).setOnClickListener {
            // The callback gets an array: index 0 is the entered name and index 1 is the dialog.
            // An empty name keeps the dialog open with a toast; otherwise the dialog closes before
            // the request is sent.
            DialogUtils.showSaveTemplate(this) {
                val templateName = it[0] as String
                val dialog = it[1] as Dialog
                if (templateName.isEmpty()) {
                    Utils.toast("请输入模板名称")
                    return@showSaveTemplate
                }
                //保存处方
                dialog.dismiss()
                saveTemplate(templateName)
            }
        }

        //加载模板
        findViewById<TextView>(R.id.inputTemplate).setOnClickListener {
            mPatientId?.let {
                // The picked template comes back in onActivityResult under REQUEST_CODE.
                DrugTemplateActivity.start(this, mPatientId!!, REQUEST_CODE)
            }
        }

        // Posted so it runs after layout, when view positions for the highlight rectangles exist;
        // any exception is printed and the screen carries on.
        findViewById<TextView>(R.id.inputTemplate).post {
            try {
                showGuidePage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebuilt by addRightTextButton; showGuidePage reads it to place its second highlight.
     */
    var mRightTextButton: Button? = null
    /**
     * All right views are removed first, so repeated calls from selectedDataNotify leave one
     * button. Its colour is main_color when the list is non-empty and grey when empty. The click
     * stays live either way, and verifyTCM handles the empty case.
     */
    private fun addRightTextButton() {

        //首先计算是否显示背景
        val enableStyle = selectDrugList.size > 0
        val textColor =
                if (enableStyle) {
                    R.color.main_color
                } else {
                    R.color.colorB7B7B7
                }

        mTopBar.run {
            removeAllRightViews()
            val button = this.addRightTextButton("确认", QMUIViewHelper.generateViewId())
            button.setTextColor(this@SelectTCMActivity.resources.getColor(textColor))
            button.setOnClickListener {
                verifyTCM()
            }
            mRightTextButton = button
        }
    }

    companion object {

        /**
         * Key for the JSON of TCMSelectModel that setResultData returns.
         */
        const val RESULT_DATA = "RESULT_DATA"
        const val TAG = "SelectTCM"
        /**
         * onActivityResult acts only on this code.
         */
        const val REQUEST_CODE = 10001
        const val PATIENT_ID = "mPatientId"
        /**
         * Key for the JSON of a previous selection; a non-null value turns on isEditTemplate.
         */
        const val TCM_DATA = "tcmData"

        //获取小数位数
        @JvmStatic
        fun getNumberOfDecimalPlace(d: String): Int {
            // 转换为BigDecimal
            val bigDecimal = BigDecimal(d)
            // 获取非科学计数法的字符串
            val normalStr = bigDecimal.toPlainString()
            // 打印非科学计数法的字符串
            println(normalStr)

            // 获取小数点的位置
            val dotIndex = normalStr.indexOf('.')
            // 如果没有小数点，位数为0
            return if (dotIndex < 0) 0
            else normalStr.length - 1 - dotIndex
        }

        /**
         * agentId goes under "data", tcmData under TCM_DATA (null starts a new selection), and the
         * patient id under PATIENT_ID. The caller gets RESULT_DATA back under requestCode.
         */
        @JvmStatic
        fun start(context: Activity, agentId: String, tcmData: String?, mPatientId: String?, requestCode: Int) {
            context.startActivityForResult(
                    Intent(context, SelectTCMActivity::class.java)
                            .putExtra("data", agentId)
                            .putExtra(TCM_DATA, tcmData)
                            .putExtra(PATIENT_ID, mPatientId),
                    requestCode
            )
        }

        //拼接药品名称，以顿号分隔
        @JvmStatic
        fun getTcmName(needTcm: List<TCMInfoModel>): String {

            // Joins generic names with "、" and adds no separator after the last one. For example,
            // A, B and C give "A、B、C", and an empty list gives "".
            var namei = ""
            needTcm.forEachIndexed { index, it ->
                namei += it.genericName + if (index == needTcm.size - 1) "" else "、"
            }
            return namei
        }

        /**
         * Sets cTotal to dose × unit price, rounded half up to two places, with a null dose or
         * price read as "0". For example, dose "12.5" and price "0.333" give 4.1625 → "4.16". A
         * null model passes through the safe calls unchanged, and a non-numeric string makes
         * BigDecimal throw.
         */
        @JvmStatic
        fun itemTotalNum(it: TCMInfoModel?) {
            val useAmout = it?.useAmout ?: "0"
            //计算数量* 金额 计算总价
            val total = BigDecimal(
                useAmout
            ).multiply(
                BigDecimal(it?.unitPrice ?: "0")
            ).setScale(2, BigDecimal.ROUND_HALF_UP)
            it?.cTotal = total.toString()
        }
    }

    /**
     * If isAlert showed the save dialog, the screen stays open and the dialog's buttons decide
     * what happens.
     */
    override fun onLeftBackPass() {
        if (isAlert()) {
            return
        }
        finish()
    }

    private val gson = Gson()
    /**
     * Returning true consumes the back key, so the activity is not finished while the save dialog
     * is up.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isAlert())
                return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Parsed from TCM_DATA in showProData; isAlert compares its list against the current one.
     */
    var mTCMSelectModel: TCMSelectModel? = null
    /**
     * Returns true after showing the save dialog. In edit mode, a change is any difference between
     * the Gson JSON of the loaded list and the current list, flags included. In new mode, any
     * selected drug triggers the dialog.
     */
    fun isAlert(): Boolean {
        //弹窗保存
        if (isEditTemplate()) {
            //验证如果有发生修改，插入弹窗
            val loadedJson = gson.toJson(mTCMSelectModel?.tcmList)
            val currentJson = gson.toJson(selectDrugList)
            Log.d("TCMTemplate", "isAlert: $loadedJson")
            Log.d("TCMTemplate", "isAlert: $currentJson")
            if (currentJson != loadedJson) {
                showAlertDialog()
                return true
            }
        } else {
            if (selectDrugList.size > 0) {
                showAlertDialog()
                return true
            }
        }
        return false
    }

    private fun showAlertDialog() {
        // Confirm returns the current selection through setResultData; cancel closes the screen
        // without setting a result.
        val model = DialogShowModel().apply {
            content = "是否保存本次编辑内容"
            cancel = "取消"
            confirm = "确认"
            confirmFunction = Callback {
                setResultData()
            }
            cancelFunction = Callback {
                finish()
            }
        }
        DialogUtilsKt.baseBottomDialog(
                this,
                model
        )
    }

    /**
     * Edit mode depends only on the TCM_DATA extra being non-null.
     */
    fun isEditTemplate(): Boolean = intent.getStringExtra(TCM_DATA) != null

    /**
     * Rebuilds the left side of the top bar (back button plus title) on each call, so one title
     * remains. It sums each dose and each dose × unit price. A null or unparseable dose counts as
     * 0, a null price counts as 0, and a non-numeric price throws. Grams round half up and price
     * rounds up. For example, doses 10 and 5.5 with prices 0.1234 and 0.2 give "15.50" g and 1.234
     * + 1.1 = 2.334 → "2.34".
     */
    private fun showTotalPriceTitle() {
        mTopBar.run {

            removeAllLeftViews()
            addLeftBackImageButton()
            val button = this.addLeftTextButton("", QMUIViewHelper.generateViewId())
            button.setTextColor(this@SelectTCMActivity.resources.getColor(R.color.black))

            if (selectDrugList.size > 0) {
                var grams = "0"
                var price = "0"
                selectDrugList.forEach {
                    // A null or empty dose counts as 0, as in itemTotalNum and the adapter.
                    val useAmout = it.useAmout?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                    grams = BigDecimal(grams).add(useAmout).toString()
                    price = BigDecimal(price).add(
                            BigDecimal(it.unitPrice ?: "0").multiply(useAmout)
                    ).toString()
                }
                grams = BigDecimal(grams).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                price = BigDecimal(price).setScale(2, BigDecimal.ROUND_UP).toString()
                // Kept in tipText so setResultData returns the same text as the title.
                tipText =
                        "共${selectDrugList.size}味，${grams}g，￥${price}"
            } else {
                tipText =
                        "共0味，0g，￥0.00"
            }
            button.text = tipText
            //更新备选列表的选中状态
            searchDrugAdapter.data.forEach {
                it.isSelected = (selectDrugList.contains(it))
            }
            searchDrugAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        mAgentId = intent.getStringExtra("data")
        mPatientId = intent.getStringExtra(PATIENT_ID)
        // A null TCM_DATA starts with an empty selection and the zero title.
        showProData(intent.getStringExtra(TCM_DATA))
    }

    @Subscriber(tag = "EventKeyBoardOK")
    fun keyboardEvent(str: String) {
        findViewById<EditText>(R.id.drugNameEdit)?.requestFocus()
    }

    /**
     * Written by showProData and showTotalPriceTitle, and returned as tip by setResultData.
     */
    private var tipText: String? = null
    /**
     * In edit mode, the stored tip is shown as given rather than recomputed. A missing cTotal
     * defaults to the unit price rounded half up to two places (for example, "12.345" → "12.35"),
     * or "0" without a price. The default is written into the loaded item before the copy is
     * taken.
     */
    private fun showProData(tcmData: String?) {
        mTopBar.run {
            removeAllLeftViews()
            addLeftBackImageButton()
            val button = this.addLeftTextButton(
                    "",
                    QMUIViewHelper.generateViewId()
            )
            button.setTextColor(this@SelectTCMActivity.resources.getColor(R.color.black))
            if (tcmData != null) {

                mTCMSelectModel = gson.fromJson(tcmData, TCMSelectModel::class.java)
                tipText = mTCMSelectModel?.tip
                mTCMSelectModel?.tcmList?.apply {
                    forEach {
                        if (it.cTotal == null) {
                            it.cTotal = it.unitPrice?.let { BigDecimal(it).setScale(2, BigDecimal.ROUND_HALF_UP)?.toString() }
                                    ?: "0"
                        }
                        // Copies go into the working list, so edits leave mTCMSelectModel's list
                        // as loaded for isAlert to compare.
                        selectDrugList.add(it.copy())
                    }
                    selectedDataNotify()
                }
            } else {
                tipText = "共0味，0g，￥0.00"
            }
            button.text = tipText
        }
    }

    fun selectTcmDrugListByKey(word: String) {
        // Sends the key and the agent id and reads the "responseBody" array of the reply.
        ApiService.selectTcmDrugListByKey(
                word,
                mAgentId,
                object : ProgressDialogCallBack<String>(null) {
                    override fun onSuccess(tModel: String) {
                        // Drops the reply if the box text changed after the request, so a slow
                        // older reply cannot overwrite newer hits.
                        if (word != findViewById<EditText>(R.id.drugNameEdit).text.toString().trim()) return

                        // With no such array, Gson gets a null string and returns null, so orEmpty
                        // yields an empty hit list.
                        val optJSONArray = JSONObject(tModel).optJSONArray("responseBody")
                        val model = gson.fromJson<List<TCMModel>>(
                                optJSONArray?.toString(), object :
                                TypeToken<List<TCMModel>>() {}.type
                        )
                        // A reply without the array lists nothing.
                        model.orEmpty().map {
                            // Each product becomes an entry with dose "1", so cTotal is one unit's
                            // price rounded half up; for example, price "3.456" gives "3.46", and
                            // no price gives "0".
                            TCMInfoModel(
                                    null,
                                    it.sellUnit,
                                    null,
                                    it.productName,
                                    it.productId,
                                    null,
                                    "1",
                                    null,
                                    null,
                                    null,
                                    it.price,
                                    null,
                                    false,
                                    it.price?.let { BigDecimal(it).setScale(2, BigDecimal.ROUND_HALF_UP).toString() }
                                            ?: "0",
                                    -1,
                                    false
                            )
                        }.toList().apply {
                            //重写selected 校对状态
                            forEach {
                                // Hits already in the selection come back marked, via equals on
                                // TCMInfoModel.
                                it.isSelected = (selectDrugList.contains(it))
                            }
                            searchDrugAdapter.setNewData(this)
                            searchDrugAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * Adapter for the selected list; its callback keeps totals in step with edits made in rows.
     */
    var tcmDrugAdapter: TCMDrugAdapter? = null
    var searchDrugAdapter: SearchTCMAdapter =
            SearchTCMAdapter(true)

    /**
     * The working selection that the adapter, totals, checks and result all read. The search path
     * adds only while it holds fewer than 30; a template load replaces it with whatever the server
     * returns.
     */
    var selectDrugList = ArrayList<TCMInfoModel>()

    /**
     * Enables clear and save only when the list is non-empty and rebuilds the confirm button so
     * its colour follows the count. It does not recompute totals, so callers pair it with
     * showTotalPriceTitle.
     */
    fun selectedDataNotify() {
        // Clear and save-template are enabled only when the count is above zero.
        val selectedCount = selectDrugList.size

        tcmDrugAdapter?.setNewData(selectDrugList)
        findViewById<TextView>(R.id.cleanDrug).isEnabled = selectedCount > 0
        findViewById<TextView>(R.id.saveTemplateBtn).isEnabled = selectedCount > 0

        addRightTextButton()
    }

    /**
     * 保存模版
     */
    fun saveTemplate(templateName: String) {
        // The !! on user.id below throws when there is no logged-in user; hospital code and name
        // fall back to "".
        val user = User.getSelf()
        val drugs: ArrayList<TCMInfoModel> = ArrayList()
        selectDrugList.forEach {
            // Copies with unitPrice cleared, so the template stores drugs and doses without prices
            // and the live list keeps its prices.
            val cpMode = it.copy()
            cpMode.unitPrice = null
            drugs.add(cpMode)
        }
        val templateInfoModel = TemplateInfoModel(
                null
                , user?.userMedicalOrg?.yznHosp?.hospCode
                ?: ""
                , user?.userMedicalOrg?.yznHosp?.hospName
                ?: ""
                , templateName
                , drugs
                , user!!.id
                , null
                , null
                , null
                , false
        )

        val json = gson.toJson(templateInfoModel)
        Log.d(TAG, "saveTemplate: $json")
        val dialog = Utils.createProgress(this)
        ApiService.addTcmTemplate(json, object : ProgressDialogCallBack<String>(dialog) {
            override fun onSuccess(result: String) {
                val response = Utils.parseResponseResult(result)
                // Code 0 means saved; any other code shows the server's message.
                if (response.responseCode == 0) {
                    Utils.toast("保存成功")
                } else {
                    Utils.toast(response?.responseMsg)
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e?.message)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            //模板选择返回
            data?.getStringExtra("data")?.let {
                val model = gson.fromJson(it, DrugTemplateModel::class.java)
                getDrugInfo(model)
            }
        }
    }

    /**
     * Loads the template's drugs by id, type and user id. On success, the selection is replaced
     * outright, each cTotal is computed, and then the title and list refresh. On error, a toast is
     * shown and the current selection stays.
     */
    fun getDrugInfo(templateModel: DrugTemplateModel) {
        //查询模板药品信息
        val templateId = templateModel.id.toString()
        val templateType = templateModel.type
        // Throws if no user is logged in.
        val userId = User.getSelf()!!.id

        val dialog = Utils.createProgress(this)
        ApiService.getTcmDrugInfoByRelationCode(
                templateId,
                templateType,
                userId,
                object : ProgressDialogCallBack<List<TCMInfoModel>>(dialog) {
                    override fun onSuccess(models: List<TCMInfoModel>) {

                        selectDrugList.clear()
                        selectDrugList.addAll(models)
                        selectDrugList.forEach {
                            itemTotalNum(it)
                        }

                        showTotalPriceTitle()
                        selectedDataNotify()
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        Utils.toast(e?.message)
                    }
                })
    }

    /**
     * An empty list gets a toast. Otherwise, entries whose dose is null or numerically zero
     * (compareTo treats "0.00" as zero) are named in one toast. Only if there are none are entries
     * with a null or zero price named as out of stock. Only when both checks pass is the result
     * returned. A non-numeric dose or price throws.
     */
    fun verifyTCM() {
        if (selectDrugList.size == 0) {
            Utils.toast("请添加药品")
            return
        } else {
            // 剂量为空或为0的药品
            val list = ArrayList<TCMInfoModel>()
            selectDrugList.forEach {
                val zeroDose = it.useAmout?.let { BigDecimal.ZERO.compareTo(BigDecimal(it)) == 0 }
                        ?: true
                if (zeroDose) {
                    list.add(it)
                }
            }
            if (list.isNotEmpty()) {
                Utils.toast(getTcmName(list) + " 剂量需大于0")
            } else {
                val list1 = ArrayList<TCMInfoModel>()
                selectDrugList.forEach {
                    val noPrice = it.unitPrice?.let { BigDecimal.ZERO.compareTo(BigDecimal(it)) == 0 }
                            ?: true
                    if (noPrice) {
                        list1.add(it)
                    }
                }
                if (list1.isNotEmpty()) {
                    Utils.toast(getTcmName(list1) + " 缺少库存")
                } else {
                    setResultData()
                }
            }
        }
    }

    /**
     * Clears isSelectAll on every entry so no row comes back highlighted. It then packs tipText
     * and the live list into TCMSelectModel, returns it as JSON under RESULT_DATA with RESULT_OK,
     * and finishes.
     */
    private fun setResultData() {
        selectDrugList.forEach {
            it.isSelectAll = false
        }
        val model = TCMSelectModel().apply {
            tip = tipText
            tcmList = selectDrugList
        }
        val intent = Intent()
        intent.putExtra(RESULT_DATA, gson.toJson(model))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    //新手引导
    private fun showGuidePage() {
        val containerTopView = findViewById<QMUIWindowInsetLayout>(R.id.containerTopView)
        // Both highlights are measured relative to containerTopView; the first is the search box
        // inset 20 px on each side.
        val topView = ViewUtils.getLocationInView(containerTopView, findViewById<EditText>(R.id.drugNameEdit))

        val rectF1 = RectF(Rect(
                topView.left + 20,
                topView.top,
                topView.right - 20,
                topView.bottom
        ))

        // If the confirm button has not been created, no guide is shown.
        val topViewRightTextButton: View = mRightTextButton
                ?: return
        val locationInView = ViewUtils.getLocationInView(containerTopView, topViewRightTextButton)
        // Inside run, this is rectF1 and bottom is its bottom edge, so the first page's text block
        // sits 20 px below the search box.
        rectF1.run {

            // Highlight for the confirm button, trimmed 10 px at top and bottom.
            val rectF2 = RectF(
                    Rect(
                            locationInView.left,
                            locationInView.top + 10,
                            locationInView.right,
                            locationInView.bottom - 10
                    )
            )
            NewbieGuide.with(this@SelectTCMActivity)
                    .setLabel("select_tcm")
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .setEverywhereCancelable(false)
                                    .addHighLight(
                                            RectF(
                                                    this
                                            ), HighLight.Shape.ROUND_RECTANGLE, 20
                                    )
                                    .setLayoutRes(R.layout.layout_guide_select_tcm_view_1)
                                    .setOnLayoutInflatedListener { view, controller ->
                                        view.findViewById<View>(R.id.jumpToEnd)
                                                .setOnClickListener {
                                                    controller.remove()
                                                }
                                        view.findViewById<View>(R.id.jumpToNext)
                                                .setOnClickListener {
                                                    // "Next" on page one moves to page index 1; on page
                                                    // two, both buttons close the guide.
                                                    controller.showPage(1)
                                                }
                                        val topView =
                                                view.findViewById<ConstraintLayout>(R.id.topView)
                                        val layoutParams =
                                                topView.layoutParams as ViewGroup.MarginLayoutParams
                                        layoutParams.topMargin = bottom.toInt() + 20
                                        topView.layoutParams = layoutParams

                                    }
                    )
                    .addGuidePage(
                            GuidePage.newInstance()
                                    .setEverywhereCancelable(false)
                                    .addHighLight(
                                            rectF2,
                                            HighLight.Shape.ROUND_RECTANGLE, 20
                                    )
                                    .setLayoutRes(R.layout.layout_guide_select_tcm_view_2)
                                    .setOnLayoutInflatedListener { view, controller ->
                                        view.findViewById<View>(R.id.jumpToEnd)
                                                .setOnClickListener {
                                                    controller.remove()
                                                }
                                        view.findViewById<View>(R.id.jumpToNext)
                                                .setOnClickListener {
                                                    controller.remove()
                                                }
                                        val topView =
                                                view.findViewById<ConstraintLayout>(R.id.topView)
                                        val layoutParams =
                                                topView.layoutParams as ViewGroup.MarginLayoutParams
                                        // Aligns the second page's text block with the top of the
                                        // confirm-button highlight.
                                        layoutParams.topMargin = rectF2.top.toInt()
                                        topView.layoutParams = layoutParams

                                    }
                    )
                    .show()
        }
    }
}
