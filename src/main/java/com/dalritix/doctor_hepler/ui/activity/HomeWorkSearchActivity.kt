/*
 * Drives a search screen with two states. While the input is empty or shorter than two characters,
 * it shows search history, which is stored in Preferences as a JSON list of strings. At two or
 * more characters, it asks ApiService for recommendations and lists the first highlight content of
 * each one. Submitting a term saves it at the front of the history and opens
 * HomeWorkSearchResultActivity. The disposable field holds the one pending recommendation request,
 * and it is disposed before each new request, when the text is cleared, and in onDestroy.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.HomeRecommendModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.RecommendAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.dalritix.doctor_hepler.ui.widget.SpacingDecoration
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_home_work_search.*

import me.jessyan.autosize.utils.AutoSizeUtils

class HomeWorkSearchActivity : BaseActivity() {

    private var recommendAdapter = RecommendAdapter()
    private var gson = Gson()

    companion object {
        // Preferences key whose value is the Gson-serialised history list; an empty string means
        // no history.
        const val HOME_WORK_HISTORY = "HOME_WORK_HISTORY"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, HomeWorkSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        recommendRecyclerView.adapter = recommendAdapter
        recommendAdapter.setOnItemChildClickListener { adapter, view, position ->
            var content = (view as? TextView)?.text?.toString()
            if (null != content) {
                // The "show all results" placeholder searches for the typed text instead
                if ("查看全部相关结果" == content) {
                    content = edit.text.toString()
                }
                // setText fires the text watcher, so a new recommendation request starts before
                // the result screen opens.
                edit.setText(content)
                searchEvent(content)
            }
        }
        recommendRecyclerView.addItemDecoration(
            SpacingDecoration(
                0,
                AutoSizeUtils.dp2px(this, 20f),
                true
            )
        )
        edit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the text cancels any request in flight, so a late reply cannot replace
                // the history view with recommendations.
                val empty = edit.text.isNullOrEmpty()
                if (empty) {
                    disposable?.dispose()
                    loadingView.isGone = true
                    appHomeSearchRecord()
                } else appHomeRecommendationList()
                clearImg.isGone= empty
            }
        })
        edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchEvent(edit.text.toString())
            }
            // Returning false lets the default editor action handling run after the search.
            false
        }
        searchBtn.setOnClickListener {
            searchEvent(edit.text.toString())
        }
        clearHistory.setOnClickListener {
            deleteSearchRecord()
        }
        // A tapped history label opens results without calling saveData, so the history order
        // stays the same.
        labelView.setOnLabelClickListener { _, data, _ ->
            val content = data.toString()
            edit.setText(content)
            HomeWorkSearchResultActivity.start(this, content)
        }
        clearImg.setOnClickListener { edit.setText("") }
        back.setOnClickListener { finish() }
        // Start in the history state, because the input is empty on creation.
        appHomeSearchRecord()
    }

    override fun onResume() {
        super.onResume()
        edit.requestFocus()
        // Puts the cursor after any existing text, so typing appends to it.
        edit.setSelection(edit.text.length)
    }

    private fun searchEvent(workStr: String) {
        // An empty term only shows a toast; nothing is saved and no screen opens.
        if (workStr.isEmpty()){
            Utils.toast("请输入搜索内容")
            return
        }
        saveData(workStr)
        HomeWorkSearchResultActivity.start(this, workStr)
    }

    private fun mockData() {
        val list: MutableList<String> = arrayListOf()
        list.add("李华<span style='background-color:red'><span style='color:#7167f5'>团队</span></span>")
        list.add("李华<span style='background-color:red'><span style='color:#7167f5'>团队</span></span>")
        list.add("李华<span style='background-color:red'><span style='color:#7167f5'>团队</span></span>")
        recommendAdapter.setNewData(list)
        labelView.isGone = true
        emptyLayout.isGone = true
        recommendRecyclerView.isVisible = true
    }

    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_home_work_search
    }

    private fun appHomeSearchRecord() {
        val json = Preferences.getInstance().getString(HOME_WORK_HISTORY, "")
        var historyList: MutableList<String> = arrayListOf()
        // With no stored JSON, the history stays an empty list, which shows the empty layout.
        if (json.isNotEmpty()) {
            historyList = gson.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        }
        viewLabelList(historyList)
    }

    private fun saveData(workStr: String) {
        val preferences = Preferences.getInstance()
        val json = preferences.getString(HOME_WORK_HISTORY, "")
        var historyList: MutableList<String> = arrayListOf()
        if (json.isNotEmpty()) {
            historyList = gson.fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
        }
        // Removing before inserting keeps each term once and moves it to the front, e.g. [a, b, c]
        // after searching b becomes [b, a, c].
        historyList.remove(workStr)
        historyList.add(0, workStr)
        preferences.putString(HOME_WORK_HISTORY, gson.toJson(historyList))
    }

    private fun deleteSearchRecord() {
        Preferences.getInstance().remove(HOME_WORK_HISTORY)
        viewLabelList(arrayListOf())
    }

    private fun viewLabelList(arr: MutableList<String>) {
        labelView.setLabels(arr) { label, _, data ->
            label.ellipsize = TextUtils.TruncateAt.END
            label.maxLines = 1
            // Labels longer than 10 characters are cut, so "abcdefghijkl" is shown as
            // "abcdefghij...", while the stored term keeps its full text.
            if (data.length > 10) data.substring(0, 10) + "..." else data
        }
        // The history labels and the empty layout are mutually exclusive, and the recommendation
        // list is always hidden in this state.
        labelView.isVisible = arr.isNotEmpty()
        emptyLayout.isGone = arr.isNotEmpty()
        recommendRecyclerView.isGone = true
    }

    private fun appHomeRecommendationList() {
        // Cancels the previous request, so only the reply for the latest text updates the list.
        disposable?.dispose()
        val medicalId = User.getSelf().id
        val keyWord = edit.text.toString()
        // A one-character input clears the suggestions and falls back to history without calling
        // the server.
        if (keyWord.length < 2) {
            recommendAdapter.setNewData(arrayListOf())
            loadingView.isGone = true
            appHomeSearchRecord()
            return
        }
        loadingView.isVisible = true
        disposable = ApiService.appHomeRecommendationList(medicalId, keyWord,
            object : ProgressDialogCallBack<List<HomeRecommendModel>>(null) {
                override fun onSuccess(model: List<HomeRecommendModel>?) {
                    // Each model gives the first entry of its highlight content, or null if
                    // highlight or content is missing.
                    var list = model?.map {
                        it.highlight?.content?.get(0)
                    }
                    // A null or empty reply shows the single show-all entry, which the item click
                    // turns into a search for the typed text.
                    if (list.isNullOrEmpty()) list = arrayListOf("查看全部相关结果")
                    recommendAdapter.setNewData(list)
                    labelView.isGone = true
                    emptyLayout.isGone = true
                    recommendRecyclerView.isVisible = true
                    loadingView.isGone = true
                }

                // On error, only the loading view is hidden; the previous list and visibility stay
                // as they were.
                override fun onError(e: ApiException?) {
                    super.onError(e)
                    loadingView.isGone = true
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the callback from touching views after the activity is destroyed.
        disposable?.dispose()
    }
}
