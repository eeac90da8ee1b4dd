/*
 * Lets the user compose a service package (a name, a remark, a duration in days and a list of up
 * to seven priced items) and submit it either to create a new package or, when started with a JSON
 * "data" extra, to update an existing one. init wires the toolbar, the item list and the pickers.
 * Each item field is chosen from a bottom sheet filled from a string-array resource, and changing,
 * adding or deleting an item calls getTotalPrice so the total view holds the sum of price times
 * count. Saving runs getLackString first, and only an empty result lets addServerPackage or
 * updateServerPackage build the request, where displayed prices are multiplied by 100.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.ServerPackageItem
import com.dalritix.doctor_hepler.model.ServicePackage
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.ServerPackageItemAdapter
import com.dalritix.doctor_hepler.ui.dialog.NoticeDialog
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_server_package_add.*

import layout.DialogShowBottom

class ServerPackageAddActivity : BaseActivity() {

    /**
     * Set only when the "data" extra is present; the save button uses it to choose the update
     * request over the create request.
     */
    private var isModify = false
    val adapter = ServerPackageItemAdapter()
    /**
     * Filled from the loaded package in modify mode and sent as "id" by updateServerPackage; stays
     * empty when creating.
     */
    private var servicePackageId = ""
    private var intentData: ServicePackage? = null
    /**
     * These option lists are read from resources in init and must be assigned before addNewItem or
     * the modify-mode mapping runs, because both index into them.
     */
    private lateinit var itemNames: Array<String>
    private lateinit var itemTimes: Array<String>
    private lateinit var itemprices: Array<String>
    private lateinit var serverDays: Array<String>
    override fun getLayoutId(): Int {
        return R.layout.activity_server_package_add
    }

    override fun init(bundle: Bundle?) {
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        toolbar.setTitle(getString(R.string.server_package))
        // Validation runs before either request; getLackString is called a second time in the else
        // branch only to get the message to show.
        toolbar.addRightTextButton(R.string.save, QMUIViewHelper.generateViewId()).setOnClickListener {
            //检查是否存在未填项
            if (getLackString().isEmpty()) {
                if (isModify) {
                    updateServerPackage()
                } else {
                    addServerPackage()
                }
            } else {
                Toast.makeText(this, getLackString(), Toast.LENGTH_SHORT).show()
            }
        }


        serverPackageItemRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        //load the option lists from resources
        itemNames = resources.getStringArray(R.array.server_package_item_name)
        // itemTimes is indexed by count minus one, both when loading and in the picker, so its
        // order defines what each count means.
        itemTimes = resources.getStringArray(R.array.server_package_item_times)
        itemprices = resources.getStringArray(R.array.service_price)
        serverDays = resources.getStringArray(R.array.server_days)
        serverPackageItemRecyclerView.adapter = adapter

        //in modify mode, fill the views from the intent data

        val modifyData = intent.getStringExtra("data")
        // A "data" extra switches to modify mode and fills every field from the parsed package;
        // without it a new package starts with one default row.
        if (modifyData != null) {
            isModify = true
            intentData = JSON.parseObject(modifyData, ServicePackage::class.java)

            editTextDay.text = intentData?.serviceDays
            // Stored prices are integers 100 times the displayed value, so a servicePrice of
            // "15000" shows as 150, and integer division drops any remainder. A missing price or
            // id makes the !! throw.
            editTextPrice.text = (Integer.parseInt(intentData?.servicePrice!!) / 100).toString()
            templateNameEditText.setText(intentData?.serviceName)
            remarkEdit.setText(intentData?.remark)
            servicePackageId = intentData?.id!!


            // Each stored item becomes an editable row: amount "3" gives count 3 and the time
            // label itemTimes[2], and programPrice "2000" gives the price "20".
            val servicePackage = intentData?.servicePackageInfos?.map {
                val serverPackageItem = ServerPackageItem()
                serverPackageItem.serverPackageItemPrice = (Integer.parseInt(it.programPrice) / 100).toString()
                serverPackageItem.serverPackageItemTimeForCount = Integer.parseInt(it.amount)
                serverPackageItem.serverPackageItemName = it.programName
                serverPackageItem.serverPackageItemTime = itemTimes[serverPackageItem.serverPackageItemTimeForCount - 1]

                serverPackageItem

            }

            // In modify mode the total view keeps the stored servicePrice until a row is edited,
            // added or deleted, since only those paths call getTotalPrice here.
            adapter.setNewData(servicePackage)
        } else {
            //new package: start with one default item
            addNewItem()
        }



        // The three picker layouts open their option list with a type code (0 name, 1 time, 2
        // price); delete asks for confirmation; any other child id only shows a toast.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.serverTimeLayout -> {
                    onChileItemClicked(adapter as ServerPackageItemAdapter, position, itemTimes, 1)
                }
                R.id.serverNameLayout -> {
                    onChileItemClicked(adapter as ServerPackageItemAdapter, position, itemNames, 0)
                }
                R.id.serverPriceLayout -> {
                    onChileItemClicked(adapter as ServerPackageItemAdapter, position, itemprices, 2)
                }
                R.id.deletePackageSym -> {
                    //至少保留一项
                    if (adapter.data.size <= 1) {
                        // The list must keep at least one item, so deleting the last row is
                        // refused before any dialog opens.
                        Utils.showToast("最后的条目无发删除")
                        return@setOnItemChildClickListener
                    }

                    val dialog = NoticeDialog()
                    val bundle = Bundle()
                    bundle.putString(NoticeDialog.CONTENT_KEY, "确认删除该条目？")
                    bundle.putString(NoticeDialog.CONFIRM_KEY, "删除")
                    dialog.arguments = bundle
                    // Removes the position captured when the dialog opened, then recomputes the
                    // total from the remaining rows.
                    dialog.setOnConfirmListener {
                        adapter.remove(position)
                        getTotalPrice()
                    }
                    dialog.show(supportFragmentManager, null)

                }
                else -> {
                    Toast.makeText(this, "我不知道了", Toast.LENGTH_SHORT).show()
                }
            }
        }

        addNewItemText.setOnClickListener {
            // Adding is capped at seven rows; once seven exist, the tap shows the max_item message
            // instead.
            if (adapter.data.size < 7) {
                addNewItem()
            } else {
                Toast.makeText(this, getString(R.string.max_item), Toast.LENGTH_SHORT).show()
            }
        }

        serverDaysLayout.setOnClickListener {
            showServerDaysDislog(serverDays)
        }
    }

    /**
     * Passes the day options to the bottom sheet as a JSON array string; the chosen label has its
     * last character dropped before it goes into the day view.
     */
    private fun showServerDaysDislog(serverDays: Array<String>) {
        val dialogShowBottom = DialogShowBottom()
        val bundle = Bundle()
        val list = ArrayList<String>()
        serverDays.forEach { list.add(it) }
        bundle.putString(DialogShowBottom.INTENT_DATA, JSON.toJSONString(list))
        dialogShowBottom.arguments = bundle
        dialogShowBottom.setOnItemClickListener { content, item ->
            editTextDay.text = getServerDaysByServerDaysName(content)
        }
        dialogShowBottom.show(supportFragmentManager, "DialogShowBottom")
    }

    /**
     * Rows priced 20 with count 2 and 30 with count 1 give 70.0, shown as "70.0". If any row price
     * fails to parse as a number, the catch shows the unknown-error toast and the previous total
     * stays.
     */
    fun getTotalPrice() {
        try {

            var total = 0.0f
            adapter.data.forEach {
                total += (it.serverPackageItemPrice.toFloat()) * it.serverPackageItemTimeForCount
            }
            editTextPrice.text = total.toString()
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.un_known_err), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shared picker for one row field, where the type code selects which field receives the chosen
     * content. For times, the picked index plus one becomes the count, so the first entry gives
     * count 1. After the write, the row is redrawn and the total recomputed.
     */
    private fun onChileItemClicked(adapter: ServerPackageItemAdapter, position: Int, contents: Array<String>, type: Int) {
        val dialogShowBottom = DialogShowBottom()
        val bundle = Bundle()
        val list = ArrayList<String>()
        contents.forEach { list.add(it) }
        bundle.putString(DialogShowBottom.INTENT_DATA, JSON.toJSONString(list))
        dialogShowBottom.arguments = bundle
        dialogShowBottom.setOnItemClickListener { content, item ->

            when (type) {
                0 -> {
                    (adapter.getItem(position) as ServerPackageItem).serverPackageItemName = content
                }
                1 -> {
                    (adapter.getItem(position) as ServerPackageItem).serverPackageItemTime = content
                    (adapter.getItem(position) as ServerPackageItem).serverPackageItemTimeForCount = item + 1
                }
                2 -> {
                    // Only the first two characters of the price label are kept as the row price.
                    val priceOfThis = getServerPriceByServerPriceName(content)
                    (adapter.getItem(position) as ServerPackageItem).serverPackageItemPrice = priceOfThis
                }
            }
            adapter.notifyItemChanged(position)
            getTotalPrice()
        }
        dialogShowBottom.show(supportFragmentManager, "DialogShowBottom")
    }

    /**
     * The new row takes the first entry of each option list with count 1, then the total is
     * refreshed.
     */
    private fun addNewItem() {

        val serverPackageItem = ServerPackageItem().apply {
            serverPackageItemName = itemNames[0]
            serverPackageItemTime = itemTimes[0]
            serverPackageItemPrice = getServerPriceByServerPriceName(itemprices[0])
            serverPackageItemTimeForCount = 1
        }

        adapter.addData(serverPackageItem)
        getTotalPrice()
    }


    /**
     * Returns the first problem as a message, or an empty string when the form can be sent. Checks
     * run in order: each row price, package name, total price, days, then whether the total in
     * hundredths is above zero. For example, "0.004" times 100 truncates to 0 and is rejected.
     */
    private fun getLackString(): String {
        var isEmpty: Boolean
        adapter.data.forEach {
            isEmpty = it.serverPackageItemPrice.toString().isEmpty()
            if (isEmpty) {
                return@getLackString "服务价格填写错误"
            }
        }

        if (templateNameEditText.text.toString().isEmpty()) {
            return "请输入服务包名称"
        }

        if (editTextPrice.text.toString().isEmpty()) {
            return "请输入服务价格"
        }
        if (editTextDay.text.toString().isEmpty()) {
            return "请输入服务时常"
        }

        if ((editTextPrice.text.toString().toFloat() * 100).toInt() <= 0) {
            return "总服务价格小于0，请重新输入"
        }
        return ""
    }

    private fun addServerPackage() {
        // The map mixes plain strings with a list of per-item maps. servicePrice is the displayed
        // total times 100, truncated to an int, so "70.0" is sent as "7000".
        val map = mutableMapOf<String, Any>()
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        map["serviceDays"] = editTextDay.text.toString()
        map["servicePrice"] = ((editTextPrice.text.toString().toFloat()) * 100).toInt().toString()
        map["remark"] = remarkEdit.text.toString()
        map["serviceName"] = templateNameEditText.text.toString()
        val list = arrayListOf<Map<String, String>>()
        adapter.data.forEach {
            val workPackageChildItem = mutableMapOf<String, String>()
            workPackageChildItem["amount"] = it.serverPackageItemTimeForCount.toString()
            workPackageChildItem["programName"] = it.serverPackageItemName
            // Item prices are scaled the same way: a row price "20" is sent as "2000".
            workPackageChildItem["programPrice"] = (Integer.parseInt(it.serverPackageItemPrice) * 100).toString()
            workPackageChildItem["programCode"] = getServerCodeByServerName(it.serverPackageItemName)
            list.add(workPackageChildItem)
        }

        map["servicePackageInfos"] = list

        //开启进度条
        val progress = Utils.createProgress(this)
        // The callback receives the progress dialog. On success the activity returns result 10087
        // and closes; on error the exception goes to Utils.toast after the base handling.
        ApiService2.addServerPackage(map, object : ProgressDialogCallBack<String>(progress) {
            override fun onSuccess(data: String) {
                Toast.makeText(this@ServerPackageAddActivity, getString(R.string.add_success), Toast.LENGTH_SHORT).show()
                setResult(10087)
                finish()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })

    }

    /**
     * Maps the three known item names to program codes; any other name gives an empty code.
     */
    private fun getServerCodeByServerName(serverPackageItemName: String): String = when (serverPackageItemName) {
        "图文问诊" -> "10"
        "电话咨询" -> "20"
        "视频问诊" -> "30"
        else -> ""
    }

    /**
     * Needs a label of at least two characters or substring throws; a label starting with "30"
     * yields "30".
     */
    fun getServerPriceByServerPriceName(priceOfThis: String): String {
        return priceOfThis.substring(0, 2)
    }

    /**
     * 去掉名称末尾的一个字符
     *
     * @param serverDaysName
     * @return ServerDays
     */
    private fun getServerDaysByServerDaysName(serverDaysName: String): String {
        // An empty name makes the end index -1 and throws. A one-character name gives an empty
        // string, which getLackString then reports as missing days.
        return serverDaysName.substring(0, serverDaysName.length - 1)
    }

    //更新服务包
    fun updateServerPackage() {

        // Builds the same payload as addServerPackage plus the stored id, so a field added to one
        // request must be added to the other as well.
        val map = mutableMapOf<String, Any>()
        map["id"] = servicePackageId
        map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
        map["serviceDays"] = editTextDay.text.toString()
        map["servicePrice"] = ((editTextPrice.text.toString().toFloat()) * 100).toInt().toString()
        map["remark"] = remarkEdit.text.toString()
        map["serviceName"] = templateNameEditText.text.toString()
        val list = arrayListOf<Map<String, String>>()
        adapter.data.forEach {
            val workPackageChildItem = mutableMapOf<String, String>()

            workPackageChildItem["amount"] = it.serverPackageItemTimeForCount.toString()
            workPackageChildItem["programName"] = it.serverPackageItemName
            workPackageChildItem["programPrice"] = (Integer.parseInt(it.serverPackageItemPrice) * 100).toString()
            workPackageChildItem["programCode"] = getServerCodeByServerName(it.serverPackageItemName)

            list.add(workPackageChildItem)
        }

        map["servicePackageInfos"] = list

        //开启进度条
        val progress = Utils.createProgress(this)
        // Errors here are shown as the exception's string form instead of through Utils.toast.
        ApiService2.updataeServerPackage(map, object : ProgressDialogCallBack<String>(progress) {
            override fun onSuccess(data: String) {
                Toast.makeText(this@ServerPackageAddActivity, getString(R.string.modify_success), Toast.LENGTH_SHORT).show()
                setResult(10087)
                finish()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Toast.makeText(this@ServerPackageAddActivity, e.toString(), Toast.LENGTH_SHORT).show()
            }
        })


    }
}
