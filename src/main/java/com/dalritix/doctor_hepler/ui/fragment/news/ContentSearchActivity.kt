/*
 * Runs a content search screen whose kind of content comes from a JSON ContentType passed in the
 * launching intent. That type picks which paged list API is called, which preference key holds the
 * search history, and the spacing between result items. Every text change calls searchData, which
 * resets to page 1 and either shows the history panel (empty query) or calls pullData. Pressing
 * the search key also saves the query to the history list stored in Preferences. Each network
 * callback drops its result if the query changed while the request was in flight, and tapping a
 * result opens its web page after an auth check.
 */
package com.dalritix.doctor_hepler.ui.fragment.news

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity1
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Preferences
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.Api
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.ContentLabelModel
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.ContentPosition
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.SearchHistoryModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.AsWebActivity
import com.dalritix.doctor_hepler.ui.adapter.ContentModelAdapter
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_content_search_list.*
import me.jessyan.autosize.utils.AutoSizeUtils

class ContentSearchActivity : BaseToolbarActivity1() {

    /**
     * Created with no data; initAdapter binds it to recyclerView, and each successful response
     * fills it through setNewsData for the current page.
     */
    private val mAdapter = ContentModelAdapter(null)

    private var mLabelModel: ContentLabelModel? = null

    /**
     * Chooses the API call, the history key and the item spacing; a null or other value falls into
     * the live branches.
     */
    private var mType: ContentType? = null


    companion object {
        const val TYPE = "TYPE"

        const val TAG = "MeetingListActivity"

        // 直播 活动
        @JvmStatic
        fun start(context: Context, type: String) {
            // The type string must be JSON that Gson can read as a ContentType, because initView
            // parses it that way.
            val intent = Intent(context, ContentSearchActivity::class.java)
                .putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun canDragBack(): Boolean = true

    override fun initView() {
        // Parsed before the adapter and listeners are set up, since preferencesKey and the item
        // spacing both read mType.
        mType = gson.fromJson(intent.getStringExtra(TYPE) ?: "", ContentType::class.java)
        setRefreshLayout(refreshView, true, true)
        setTitle("搜索")
        initAdapter()

        // searchData runs first so that saveSearchData sees the trimmed mTitle. Returning false
        // leaves the editor's default action handling in place.
        editView.setOnEditorActionListener { _, actionId: Int, _ ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                searchData()
                // 收起键盘
                hideSoftInput()
                // 保存历史搜索
                saveSearchData()
            }
            false
        }

        // Every keystroke restarts the search at page 1. Older in-flight responses are then thrown
        // away by the title check in the callbacks.
        editView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                searchData()
            }
        })

        // Gaining focus reloads the history from Preferences and shows the panel; losing focus
        // hides it.
        editView.setOnFocusChangeListener { _, hasFocus ->
            Log.d(TAG, "onFocusChange: hasFocus:$hasFocus")
            if (hasFocus) {
                loadSearchData()
            }
            showHistoryView(hasFocus)
        }

        clearInput.setOnClickListener {
            editView.setText("")
        }
        clearHistory.setOnClickListener {
            // Both the stored JSON and the in-memory list are cleared, so the next save starts
            // from an empty list.
            Preferences.getInstance().remove(preferencesKey)
            searchHistoryList.clear()
            labelView.setLabels(ArrayList<SearchHistoryModel>())
        }

        labelView.setOnLabelClickListener { _, data, _ ->
            val model = data as SearchHistoryModel
            // Setting the text fires the text watcher, so picking a history word runs the search;
            // the cursor is then moved to the end.
            editView.setText(model.word)
            editView.setSelection(editView.text.toString().length)
            // 收起历史面板
            showHistoryView(false)
        }
        labelView.setLabelBackgroundResource(R.drawable.shape_label_meeting_search)
    }

    // 收缩输入框
    private fun hideSoftInput() {
        // Moving focus to the list first makes editView lose focus, and its focus listener hides
        // the history panel; the keyboard is then hidden using the new focus view's window token.
        recyclerView.requestFocus()
        val inputMethodManager: InputMethodManager? =
            editView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val focusView = currentFocus
        if (focusView != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    var mTitle = ""
    /**
     * Example: input "  abc " gives mTitle "abc", shows the clear button, hides the panel and
     * pulls page 1. Input "   " trims to empty, so the history is shown instead and no request is
     * sent.
     */
    private fun searchData() {
        mPageIndex = 1
        mTitle = editView.text.trim().toString()
        val isEmpty = TextUtils.isEmpty(mTitle)
        clearInput.visibility = if (isEmpty) View.GONE else View.VISIBLE
        showHistoryView(isEmpty)
        if (isEmpty) {
            loadSearchData()
            return
        }
        pullData()
    }

    override fun onResume() {
        super.onResume()
        // Runs the current query again on every resume, so coming back from a result page reloads
        // page 1.
        searchData()
    }

    // 显示历史面板
    private fun showHistoryView(isShowView: Boolean) {
        historyLayout.visibility = if (isShowView) View.VISIBLE else View.GONE
    }

    // 历史搜索记录
    var searchHistoryList: MutableList<SearchHistoryModel> = ArrayList()

    val gson = Gson()

    // 保存搜索记录
    private fun saveSearchData() {
        // The id and time both come from the current millis. Whether a repeated word counts as
        // already present therefore depends on how SearchHistoryModel defines equality. New
        // entries go to index 0, and the whole list is rewritten as JSON.
        if (TextUtils.isEmpty(mTitle)) {
            return
        }
        val currentTimeMillis = System.currentTimeMillis()
        val searchHistoryModel =
            SearchHistoryModel("pl_${currentTimeMillis}", "$mTitle", "$currentTimeMillis")

        if (!searchHistoryList.contains(searchHistoryModel)) {
            searchHistoryList.add(0, searchHistoryModel)
            Preferences.getInstance().putString(preferencesKey, gson.toJson(searchHistoryList))
        }
    }

    private fun loadSearchData() {
        // A null parse result becomes an empty list. If parsing throws, the earlier list and
        // labels stay as they were. Focus is requested whether or not any history was stored.
        val value = Preferences.getInstance().getString(preferencesKey, null)
        if (value != null) {
            try {
                searchHistoryList = gson.fromJson(value, object : TypeToken<MutableList<SearchHistoryModel>>() {}.type) ?: ArrayList()
                labelView.setLabels(searchHistoryList) { _, _, model: SearchHistoryModel -> model.word }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        editView.requestFocus()
    }

    /**
     * Types other than the three named ones share the live history key.
     */
    private val preferencesKey: String get() = when (mType) {
        ContentType.INFORMATION -> "training_search_history"
        ContentType.VIDEO -> "information_search_history"
        ContentType.LIVE -> "meeting_search_history"
        else -> "meeting_search_history"
    }

    private fun initAdapter() {
        recyclerView.adapter = mAdapter
        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Each item gets a top offset of 10dp when the type's value matches ACTIVITY and
                // 18dp otherwise, and this includes the first item.
                val topMagin = when (mType?.value) {
                    ContentType.ACTIVITY.value -> 10f
                    else -> 18f
                }
                outRect.top = AutoSizeUtils.dp2px(this@ContentSearchActivity, topMagin)
            }
        })
        mAdapter.bindToRecyclerView(recyclerView)
        showEmptyView(mAdapter, "暂无相关内容哦！")
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = mAdapter.getItem(position) ?: return@setOnItemClickListener
            // Items whose isAuth is "1" open only for an authenticated user; otherwise the auth
            // notice dialog is shown.
            if ("1" == item.isAuth && !Utils.isAuth()) {
                DialogUtils.showAuthNoticeDialog(this)
            } else {
                jumpWebUrl(item)
            }
        }
    }

    private fun jumpWebUrl(item: ContentModel?) {
        // A null item or an empty h5Url shows a toast and opens nothing.
        val url = item?.h5Url
        if (url.isNullOrEmpty()) {
            Utils.toast("数据异常，请联系管理员")
            return
        }
        val imUser = User.getSelf().imUser
        // the chat token, account and phone go only to the app's own pages
        val appendUrl = if (imUser != null && (url.startsWith(Api.HOST_MEETING + "/") || url.startsWith(Api.HOST_MEDICAL_PROJECT + "/"))) "$url&userType=1&accid=${Uri.encode(imUser.imAccid)}&imAccid=${Uri.encode(imUser.imAccid)}&mobile=${Uri.encode(User.getSelf().phone)}&token=${Uri.encode(imUser.token)}&name=${Uri.encode(imUser.name)}" else url
        AsWebActivity.start(this, item, appendUrl, null)
    }

    // ================== Network Request ==================
    // 获取资讯
    private fun contentForInformationPageList() {
        // The query is captured when the request starts. Example: a response for "ab" that arrives
        // after the user typed "abc" is dropped, leaving the list and the refresh state untouched.
        val title = mTitle
        ApiService.contentForInformationPageList(User.getSelf(), mTitle, "LM", ContentPosition.DIS_MOD.value, mType?.value, mLabelModel?.labelId?.toString(), "", "", mPageIndex, mPageSize, object : ProgressDialogCallBack<MutableList<ContentModel>>(null) {
            override fun onSuccess(data: MutableList<ContentModel>) {
                if (title != mTitle) return
                refreshFinish()
                data.forEach {
                    it.setItemType(mType?.value ?: "")
                }
                mAdapter.setNewsData(mPageIndex, data)
            }

            override fun onError(e: ApiException) {
                // A failed load-more steps the page back, so the next load-more asks for the same
                // page again; page 1 never goes below 1.
                if (mPageIndex > 1) mPageIndex--
                refreshFinish()
                Utils.toast(e)
            }
        })
    }

    // 获取视频
    private fun contentForVideoPageList() {
        val title = mTitle
        // Uses the same flow as the information list, including the stale-title check and the page
        // rollback on error.
        ApiService.contentForVideoPageList(User.getSelf(), mTitle, "LM", ContentPosition.DIS_MOD.value, mType?.value, mLabelModel?.labelId?.toString(), "", "", mPageIndex, mPageSize, object : ProgressDialogCallBack<MutableList<ContentModel>>(null) {
            override fun onSuccess(data: MutableList<ContentModel>) {
                if (title != mTitle) return
                refreshFinish()
                data.forEach {
                    it.setItemType(mType?.value ?: "")
                }
                mAdapter.setNewsData(mPageIndex, data)
            }

            override fun onError(e: ApiException) {
                if (mPageIndex > 1) mPageIndex--
                refreshFinish()
                Utils.toast(e)
            }
        })
    }

    // 获取直播
    private fun contentForLivePageList() {
        val title = mTitle
        // Takes one fewer empty string argument than the other two list calls.
        ApiService.contentForLivePageList(User.getSelf(), mTitle, "LM", ContentPosition.DIS_MOD.value, mType?.value, mLabelModel?.labelId?.toString(), "", mPageIndex, mPageSize, object : ProgressDialogCallBack<MutableList<ContentModel>>(null) {
            override fun onSuccess(data: MutableList<ContentModel>) {
                if (title != mTitle) return
                refreshFinish()
                data.forEach {
                    it.setItemType(mType?.value ?: "")
                }
                mAdapter.setNewsData(mPageIndex, data)
            }

            override fun onError(e: ApiException) {
                if (mPageIndex > 1) mPageIndex--
                refreshFinish()
                Utils.toast(e)
            }
        })
    }

    private fun refreshFinish() {
        // Both are finished because the same callback serves pull-to-refresh and load-more.
        mSmartRefreshLayout.finishRefresh()
        mSmartRefreshLayout.finishLoadMore()
    }

    override fun pullData() {
        super.pullData()

        // Only one request is sent per call; mPageIndex must already be set by searchData or by
        // the base class's paging.
        when (mType) {
            ContentType.INFORMATION -> contentForInformationPageList()
            ContentType.VIDEO -> contentForVideoPageList()
            ContentType.LIVE -> contentForLivePageList()
            else -> contentForLivePageList()
        }
    }

    // ================== Network END ==================

    override fun getLayoutId(): Int = R.layout.activity_content_search_list

    /**
     * Left empty because loading is driven by onResume calling searchData.
     */
    override fun initData() {

    }

}
