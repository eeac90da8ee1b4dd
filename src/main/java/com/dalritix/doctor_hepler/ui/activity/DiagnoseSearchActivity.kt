/*
 * Lets the user choose a diagnosis text in four ways: typing it, picking a remote search result,
 * tapping one of up to ten previously saved entries shown as buttons, or picking from a popup list
 * read from the ICD10.json asset. Saved entries are kept as a JSON list in a private file named
 * from getType() and the user's medical id. getLocalSavedData sets dstFile, initItems then fills
 * itemList, and saving needs both. Typing runs refreshAdapter, while resetInputData sets the text
 * in code and uses isInput to skip the search that setText would start. Saving raises or adds the
 * entry, stores the list by descending use count, posts the text on the EventBus under
 * EVENT_ON_DIAGNOSE and closes the screen.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.dp2px
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.DiagnoseItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.StringAdapter
import com.dalritix.doctor_hepler.ui.customView.CommonSelectView
import com.zhouyou.http.callback.ProgressDialogCallBack

import java.io.File
import java.lang.reflect.Type

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.activity_search_diagonse_or_allery.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.simple.eventbus.EventBus

/**
 * Delegating to MainScope makes launched coroutines start on the main thread unless they switch
 * context; onDestroy cancels them.
 */
open class DiagnoseSearchActivity : BaseActivity(), CoroutineScope by MainScope() {

    var userId: String? = null
    /**
     * Only the coroutine in initItems uses this handler, so a failure while loading saved data is
     * only printed, itemList stays unset, and the save button then does nothing.
     */
    val exception: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println("error_ $exception")
        }
    }

    companion object {
        const val EVENT_ON_DIAGNOSE = "on_diagnose"
    }

    override fun init(savedInstanceState: Bundle?) {

        // When the check returns false, no listeners or lists are set up.
        if (!User.checkUserAndReLogin(this)) return
        userId = User.getSelf()?.id ?: ""
        toolbarInSearchDiagnose.setTitle(getTittle())
        toolbarInSearchDiagnose.addLeftBackImageButton().setOnClickListener { finish() }
        initItems()
        recyclerViewUp.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerViewUp.adapter = adapter
        // Choosing a search result re-enables every saved-item button, and resetInputData strips
        // the highlight tags from the row text.
        adapter.setOnItemClickListener { _, view, position ->
            val i = wrapLayout.childCount - 1
            (0..i).forEach {
                wrapLayout.getChildAt(it).isEnabled = true
            }
            resetInputData(adapter.data[position] as String)

        }
        saveButton.setOnClickListener {
            if (inputEditText.text.toString().isEmpty()) {
                Utils.showToast("请输入内容")
                return@setOnClickListener
            }
            // itemList is assigned only after getLocalSavedData has set dstFile, so passing this
            // check also means saveItem has a file to write.
            if (!this::itemList.isInitialized) return@setOnClickListener
            // An existing entry only gets its count raised inside isItemExist, while a new entry
            // starts with a use count of 1.
            if (isItemExist()) {
                saveItem()
                return@setOnClickListener
            }
            itemList.add(SearchItem(userId = userId ?: "", content = inputEditText.text.toString(), useAmount = 1,type = getType()))
            saveItem()
        }
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                println("doAfterTextChanged_0  $s")
                // The first change after a programmatic setText does not trigger a search
                if (!isInput) {
                    isInput = true
                    return
                }
                println("doAfterTextChanged_1  $s")
                val str = s.toString()
                if (str.isNotEmpty()) {
                    println("doAfterTextChanged_2  $s")
                    refreshAdapter(s.toString())
                } else {
                    // An empty field clears the results and re-enables all saved-item buttons.
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    val i = wrapLayout.childCount - 1
                    (0..i).forEach {
                        wrapLayout.getChildAt(it).isEnabled = true
                    }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        val commonSelectView: CommonSelectView<SearchItem> =
            CommonSelectView(this)
        commonSelectView.setTittle(getAreaTittle())
        // The list is loaded off the main thread, and each click creates a new PopupWindow around
        // the same commonSelectView.
        morePic.setOnClickListener {
            launch {
                val dataList = getMoreData()
                if (dataList.isNotEmpty()) {
                    commonSelectView.setList(dataList)
                    val popWindow = PopupWindow(commonSelectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                    popWindow.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.white)))
                    commonSelectView.setOnCancelListener {
                        popWindow.dismiss()
                    }
                    commonSelectView.setOnSelectListener {
                        popWindow.dismiss()
                        // Picking an entry copies its content into the field without starting a
                        // search.
                        resetInputData(it.content)
                    }
                    popWindow.showAtLocation(saveButton, Gravity.BOTTOM, 0, 0)
                } else {
                    Utils.showToast("无数据")
                }
            }
        }
    }

    /**
     * Reading this before initItems has assigned it throws, which is why the save handler checks
     * isInitialized first.
     */
    open lateinit var itemList: MutableList<SearchItem>

    /**
     * Besides reading, this assigns dstFile, which saveItem later overwrites. A missing or empty
     * file gives an empty list.
     */
    suspend fun getLocalSavedData(): MutableList<SearchItem> = withContext(Dispatchers.IO) {
        val dir = getDir("saveItemData", Context.MODE_PRIVATE)
        dstFile = File(
            dir.path, getType() + "_" + User.getSelf().userMedicalInfo.userMedicalId
        )
        return@withContext if (dstFile.exists() && dstFile.length() > 0) Gson().fromJson(
            dstFile.readText(), gsonType
        )
        else mutableListOf()
    }

    lateinit var dstFile: File
    private fun initItems() {
        launch(exception) {
            itemList = getLocalSavedData()
            // Shows at most the first ten saved items
            for (index in 0 until itemList.size) {
                val item = itemList[index]

                val view = TextView(this@DiagnoseSearchActivity)
                view.setPadding(
                    this@DiagnoseSearchActivity.dp2px(16f),
                    this@DiagnoseSearchActivity.dp2px(11f),
                    this@DiagnoseSearchActivity.dp2px(16f),
                    this@DiagnoseSearchActivity.dp2px(11f)
                )
                view.text = item.content
                view.setBackgroundResource(R.drawable.selector_diagnose_button)
                view.setTextSize(this@DiagnoseSearchActivity.dp2px(3.5f).toFloat())
                view.setTextColor(Color.parseColor("#ffffff"))
                view.paint.isFakeBoldText = true
                view.setOnClickListener {
                    val i = wrapLayout.childCount - 1
                    (0..i).forEach {
                        wrapLayout.getChildAt(it).isEnabled = true
                    }
                    resetInputData(item.content)
                    // Disabling the tapped button marks it as the current choice, since every
                    // other button was re-enabled just before.
                    view.isEnabled = false
                }
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.topMargin = 15
                params.leftMargin = 15
                view.layoutParams = params
                wrapLayout.addView(view)
                // The loop breaks after adding index 9, so a list of twelve entries shows indexes
                // 0 through 9, which is ten buttons.
                if (index >= 9) break
            }
        }
    }

    var isInput = true
    fun resetInputData(str: String) {
        // With isInput false, the afterTextChanged fired by the setText below resets the flag and
        // skips the search.
        isInput = false
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        // For example "c<font color='…'>ab</font>d" becomes "cabd", the plain text the user sees.
        val cutTag = str.replace(tagStart, "", false).replace(tagEnd, "", false)
        inputEditText.setText(cutTag)
        inputEditText.setSelection(cutTag.length)
    }

    /**
     * Matching is exact and case-sensitive. Only the first equal entry is counted up, and that
     * change is made in place as a side effect of this check.
     */
    private fun isItemExist(): Boolean {

        itemList.forEach {
            if (inputEditText.text.toString() == it.content) {
                it.useAmount += 1
                return true
            }
        }
        return false
    }

    open fun saveItem() {
        launch {
            withContext(Dispatchers.IO) {
                // Sorting in ascending order and then reversing gives descending use counts, so
                // counts 1,3,2 become 3,2,1. Entries with equal counts end up in the reverse of
                // their previous order.
                itemList.sortBy {
                    it.useAmount
                }
                itemList.reverse()
                val str = Gson().toJson(itemList)
                dstFile.writeText(str)
            }

            // This runs back on the main thread once the file is written, and it reads the field
            // before the screen closes.
            postResult()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine of this scope, including a load or save that is still running.
        cancel()

    }

    /**
     * The property is lazy because getString needs the activity's resources, which exist only
     * after the activity is created.
     */
    val tagStart by lazy { "<font color='${getString(R.string.main_color)}'>" }
    var tagEnd = "</font>"
    open fun refreshAdapter(text: String) {
        println("doAfterTextChanged_3  $text")
        ApiService2.getDiagnose(text, object : ProgressDialogCallBack<ArrayList<DiagnoseItem>>(null) {
            override fun onSuccess(t: ArrayList<DiagnoseItem>?) {
                // A response whose query no longer matches the field is dropped, so a slow earlier
                // request cannot overwrite newer results.
                if (text != inputEditText.text.toString()) return
                adapter.data.clear()
                t?.forEach {
                    val diseaseName = it.diseaseName
                    // Every case-sensitive occurrence of the query is wrapped, so the query "ab"
                    // in "cabab" gives "c" followed by two tagged "ab" parts.
                    val replace = diseaseName.replace(text, tagStart + text + tagEnd, false)
                    adapter.addData(replace)
                }
            }

        })

    }

    open fun postResult() {
        // Subscribers registered for the EVENT_ON_DIAGNOSE tag receive the final field text.
        EventBus.getDefault().post(inputEditText.text.toString(), EVENT_ON_DIAGNOSE)
    }

    open val adapter = StringAdapter()
    open fun getAreaTittle(): String = "全部诊断"
    open fun getTittle(): String = "临床诊断"
    open fun getType() : String = "diagonse"
    override fun getLayoutId(): Int = R.layout.activity_search_diagonse_or_allery
    /**
     * These classes match the asset's JSON: an object whose RECORDS array holds objects with a
     * disease_name field.
     */
    data class ICD10(val RECORDS: List<ICD10Item>)
    data class ICD10Item(val disease_name: String) {

        override fun toString(): String {
            return disease_name
        }
    }

    open val localSearchDataList = mutableListOf<SearchItem>()
    open suspend fun getMoreData() = withContext(Dispatchers.IO) {
        // The asset is parsed only while the list is empty, and later calls return the cached
        // list.
        if (localSearchDataList.size <= 0) {
            val json = resources.assets.open("ICD10.json").use { it.readBytes() }.toString(Charsets.UTF_8)
            val icd10 = Gson().fromJson(json, ICD10::class.java)
            icd10.RECORDS.forEach {
                // return@forEach skips just one record, so adding stops once the list holds 101
                // entries, while the loop still runs over the remaining records.
                if (localSearchDataList.size > 100) return@forEach
                // Asset entries start at a use count of 0, unlike the count of 1 given to typed
                // entries on saving.
                localSearchDataList.add(SearchItem(userId ?: "",it.disease_name,type = getType(),useAmount =  0))
            }
        }
        localSearchDataList
    }
    /**
     * The TypeToken keeps the element type, so Gson builds SearchItem objects rather than maps.
     */
    private val gsonType: Type = object : TypeToken<List<SearchItem?>?>() {}.type
    /**
     * Gson stores all four fields in the saved file, while toString returns only content.
     */
    data class SearchItem(val userId: String, val content: String, var useAmount: Int,val type : String) {
        override fun toString(): String {
            return content
        }
    }
}
