/*
 * Splits a list of medical assets into pages of at most eight, each shown as a four-column
 * RecyclerView grid in a ViewPager. All pages are built up front and kept in mViews, and
 * instantiateItem and destroyItem only attach and detach those views. Tapping a grid item runs
 * checkAuthInfo, and its callback then opens the item's web page or native jump through
 * jumpWebPage. setData rebuilds every page and relies on getItemPosition to make the pager drop
 * the old ones.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration
import com.dalritix.doctor_hepler.common.Callback
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.JumpHelper
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.MedicalAssetModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.activity.TaskWebActivity

import me.jessyan.autosize.utils.AutoSizeUtils

class MyWorkstationVPAdapter(): PagerAdapter() {

    /**
     * context is lateinit and is set only here, so this constructor must be used before any page
     * is built. mViews is already initialised at this point because property initialisers run in
     * the primary constructor first.
     */
    constructor(tabList: List<MedicalAssetModel>, context: Context): this(){
        this.tabList = tabList
        this.context = context
        getPageViews(tabList)
    }

    private fun getPageViews(tabList: List<MedicalAssetModel>){
        if(tabList.isNotEmpty()){
            // For example, 19 assets give chunks of 8, 8 and 3, which makes three pages. An empty
            // list gives no pages, and getCount then returns 0.
            val listOfList = tabList.chunked(8)
            listOfList.forEach {
                mViews.add(initRecyclerView(it))
            }
        }
    }

    fun setData(tabList: List<MedicalAssetModel>){
        this.tabList = tabList
        mViews.clear()
        getPageViews(tabList)
        notifyDataSetChanged()
    }

    private lateinit var context: Context
    private var mViews: ArrayList<View> = ArrayList()
    private var tabList: List<MedicalAssetModel>? = null
    private val needCheckList = arrayListOf("fusion_task", "case", "qr")


    override fun getCount(): Int {
       return mViews.size
    }

    override fun getItemPosition(obj: Any): Int {
        // Views dropped by setData are no longer in mViews, so the pager removes them.
        val index = mViews.indexOf(obj)
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = mViews[position]
        container.addView(view)
        return view
    }

    /**
     * The view stays in mViews, so a later instantiateItem can attach the same instance again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        container.removeView(o as View)
    }


    private fun initRecyclerView(list: List<MedicalAssetModel>): RecyclerView {
        val rv = RecyclerView(context)
        // With four columns and at most eight items per page, each page has at most two rows.
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.setHasFixedSize(true)
        val appContentListAdapter = MyTaskAdapter()
        val itemPadding = AutoSizeUtils.dp2px(context, 20f)
        rv.addItemDecoration(SpacingDecoration(0, itemPadding, false))
        rv.adapter = appContentListAdapter

        appContentListAdapter.setOnItemClickListener { a, _, i ->
            val item = a.getItem(i) as MedicalAssetModel
            checkAuthInfo(item){
                jumpWebPage(item)
            }
        }
        appContentListAdapter.setNewData(list)
        return rv

    }


    private fun checkAuthInfo(model: MedicalAssetModel, callback: Callback) {
        // Only task types in needCheckList go through the job and ID number check. All other types
        // continue at once.
        if (needCheckList.contains(model.taskType)) {
            IntentHelper.checkJobAndIdNumber(context, callback)
        } else {
            callback.call()
        }

    }

    private fun jumpWebPage(item: MedicalAssetModel){
        // Nothing happens unless jumpFlag is 1 and the key check passes. The cast requires context
        // to be an Activity.
        val checkJumpForKey = JumpHelper.checkJumpForKey(context as Activity, item.appSourceVersionListVO?.sourceKey)
        if (item.jumpFlag == 1 && checkJumpForKey && hasPermissions()
        ) {
            var jumpSuccess = false
            item.jumpH5Url?.let {

                val formatExecutorUrl = ApiService.formatExecutorUrl(it)
                // Only pop_promotion tasks get the current user's id and a source parameter
                // appended.
                val sendWeb =  if("pop_promotion" == item.taskType ){
                    formatExecutorUrl + "&representId=" + User.getSelf()
                        .id + "&source=lead_doctor"
                }else{
                    formatExecutorUrl
                }

                jumpSuccess = true
                TaskWebActivity.startPage(context, sendWeb, null)
            }
            // A null jumpH5Url leaves jumpSuccess false, so the item falls back to its native
            // jump.
            if (!jumpSuccess) {
                item.jumpNative.invoke()
            }
        }
    }

    private fun hasPermissions(): Boolean{
        return true
    }
}
