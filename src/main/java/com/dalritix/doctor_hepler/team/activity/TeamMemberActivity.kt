/*
 * Shows the user's team as one flat RecyclerView list: group header rows from
 * selectTeamGroupListNew, with the members of at most one expanded group inserted right after its
 * header. mItems is the shared list behind multiTypeAdapter, and the class linker picks each row's
 * adapter from parentId, groupName and isAlertView. Clicking a header collapses the previous one,
 * strips every member row and fetches the new group's members. Member actions (set role, move
 * group, delete, remind) call the server and then patch mItems in place. The event-bus refresh and
 * start() reload everything.
 */
package com.dalritix.doctor_hepler.team.activity

import com.dalritix.doctor_hepler.common.Callback
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.annimon.stream.Stream
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.netease.yunxin.nertc.ui.utils.dip2Px
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.DialogUtils
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.MyTeamItem
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.team.adapter.GroupCheckAdapter
import com.dalritix.doctor_hepler.team.adapter.ItemGroupAdapter
import com.dalritix.doctor_hepler.team.adapter.RulerCheckAdapter
import com.dalritix.doctor_hepler.team.adapter.TeamAlertViewAdapter
import com.dalritix.doctor_hepler.team.adapter.TeamItemGroupListAdapter
import com.dalritix.doctor_hepler.team.adapter.TeamUnverifiedUserAdapter
import com.dalritix.doctor_hepler.ui.activity.SearchMyTeamMemberActivity
import com.dalritix.doctor_hepler.ui.dialog.SimpleListDialog
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import java.io.Serializable
import me.drakeet.multitype.MultiTypeAdapter
import org.simple.eventbus.Subscriber

/**
 * 团队成员
 */
class TeamMemberActivity : BaseToolbarActivity() {
    /**
     * Kept so a second tap on the title button dismisses the old popup before a new one is built.
     */
    private var mPopupWindow: PopupWindow? = null
    private val multiTypeAdapter = MultiTypeAdapter()
    private var mSheetDialog: BottomSheetDialog? = null
    /**
     * Group headers from the last non-empty load; these are the same objects as the header rows in
     * mItems. setGroup reads it, so it must be set by a successful getDataFromNet before that
     * dialog opens, or the lateinit access throws.
     */
    private lateinit var mTeamList: List<TeamGroupModel>
    /**
     * Header rows (empty parentId) come first, in server order; member rows and the alert row
     * (non-empty parentId) sit directly after the one expanded header.
     */
    internal val mItems = ArrayList<TeamGroupModel>()
    private var mMyTeamItem: MyTeamItem? = null
    /**
     * The last header clicked, so clicking a different header can clear the old one's isShow flag.
     */
    private var mProClickModel: TeamGroupModel? = null

    /**
     * Set from the "isOpenTeamMember" extra and cleared after the first load, so the auto-expand
     * in getDataFromNet runs at most once.
     */
    private var isPackOtherItem = false


    override fun getLayoutId() = R.layout.activity_team_member

    override fun initView() {
        setBlueTitle("团队成员")
        hideEmptyView()
        initListView()
        addRightImageButton(R.mipmap.icon_team_title_add) {
            showPopupWindow(it)
        }
        findViewById<QMUIRoundLinearLayout>(R.id.llSearch).setOnClickListener {
            search()
        }
    }

    private fun initListView() {
        // The constructor listener handles the row's action click and opens the manage dialog; the
        // one set next handles the row click itself.
        val itemGroupListAdapter = TeamItemGroupListAdapter(
            OnViewClickListener {
                (it[0] as TeamGroupModel?)?.let { showDialog(it) }
            })
        // The second argument tells the detail screen whether the current user owns the team; it
        // is false while mMyTeamItem has not loaded yet.
        itemGroupListAdapter.setOnViewClickListener(OnViewClickListener { args ->
            (args[0] as TeamGroupModel?)?.let {
                DoctorInfoActivity.start(
                    this,
                    it,
                    mMyTeamItem?.userId == User.getSelf().id
                )
            }
        })
        val teamUnverifiedUserAdapter = TeamUnverifiedUserAdapter()
        // Argument 0 is an action code and argument 1 is the member row; only code 1 (remind) is
        // handled.
        teamUnverifiedUserAdapter.setOnViewClickListener(OnViewClickListener { it ->
            val type = it[0] as Int
            val item = it[1] as TeamGroupModel
            // Sends the reminder, then resets isClicked to "0" on every row with the same id and
            // redraws. The cast is fine because only TeamGroupModel is registered.
            if (type == 1) {
                sendAlertToServer(item)
                multiTypeAdapter.items.forEach {
                    val data = it as TeamGroupModel
                    if (item!!.id == data.id) data.isClicked = "0"
                }
                multiTypeAdapter.notifyDataSetChanged()
            }
        })
        // Order matters in the linker. A row with no parentId is always a header; otherwise "未认证"
        // in groupName wins over isAlertView, and any other child row uses the normal member
        // layout.
        multiTypeAdapter.register(TeamGroupModel::class.java)
            .to(ItemGroupAdapter(mClickListener),
                itemGroupListAdapter,
                teamUnverifiedUserAdapter,
                TeamAlertViewAdapter()
            )
            .withClassLinker { position, item ->
                if (TextUtils.isEmpty(item.parentId))
                    ItemGroupAdapter::class.java
                else if ("未认证" == item.groupName) {
                    TeamUnverifiedUserAdapter::class.java
                } else if (item.isAlertView) {
                    TeamAlertViewAdapter::class.java
                } else
                    TeamItemGroupListAdapter::class.java
            }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = multiTypeAdapter
    }

    private fun sendAlertToServer(item: TeamGroupModel) {
        val id = item.teamId
        val receiveId = item.medicalId
        val publishName = item.realName
        ApiService.remindAuth(id, receiveId, publishName, object : ProgressDialogCallBack<String>(
            Utils.createProgress(this)
        ) {
            override fun onSuccess(t: String?) {
                Utils.showToast(Utils.parseResponseResult(t!!).responseMsg)
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    override fun initData() {
        // A missing extra, or a null one stored by start(), reads back as false.
        isPackOtherItem = intent.getBooleanExtra("isOpenTeamMember", false)
        refreshData()
    }

    private fun refreshData() {
        getMyTeamInfo()
        getDataFromNet()
    }

    /**
     * The popup is focusable, so a touch outside it dismisses it. Dismissing fires the listener
     * below, which restores the window alpha dimmed here.
     */
    private fun showPopupWindow(v: View) {
        mPopupWindow?.dismiss()
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.popwindow_team_add, null)
        contentView.findViewById<View>(R.id.llInvalid).setOnClickListener {
            mPopupWindow?.dismiss()
            InvitationActivity.start(this, 0)
        }
        contentView.findViewById<View>(R.id.llGroupM).setOnClickListener {
            mPopupWindow?.dismiss()
            TeamGroupManageActivity.start(this)
        }
        mPopupWindow = PopupWindow(
            contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        val attributes = window.attributes
        attributes.alpha = 0.7f
        window.attributes = attributes
        mPopupWindow?.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        // The popup is offset 75dp to the left and 10dp below the anchor button.
        PopupWindowCompat.showAsDropDown(
            mPopupWindow!!, v, dip2Px(-75, this), dip2Px(10, this), Gravity.START
        )
    }

    /**
     * 刷新数据
     **/
    @Subscriber(tag = "REFRESH_GROUP_LIST")
    fun refreshGroupList(v: String?) {
        // Cleared because refreshData replaces mItems with new objects, so the old reference would
        // no longer match any row.
        mProClickModel = null
        refreshData()
    }

    private val mClickListener = OnViewClickListener {
        (it[0] as TeamGroupModel?)?.let {
            groupClick(it)
        }
    }

    /**
     * Toggles the clicked header, collapses the previous one, and removes all member rows. Its
     * members are then fetched only if it is now open. Clicking the same header twice closes it
     * and leaves it with no member rows.
     */
    private fun groupClick(item: TeamGroupModel) {
        item.isShow = !item.isShow
        // Only the header flag is reset here; its member rows go in removeList below.
        if (mProClickModel != null && mProClickModel!!.id != item.id) {
            for (mItem in mItems) {
                if (mItem.id == mProClickModel?.id) {
                    mItem.isShow = false
                }
            }
        }
        mProClickModel = item

        // removeList must run before indexOf, so the index counts header rows only, which is what
        // getDataInfo expects.
        removeList()
        val indexOf = mItems.indexOf(item)

        multiTypeAdapter.notifyDataSetChanged()
        if (item.isShow) {
            getDataInfo(indexOf, item)
        }
    }

    /**
     * 显示弹框
     */
    private fun showDialog(item: TeamGroupModel) {
        // The callback's argument 1 is the chosen index: 0 sets the role, 1 moves the member to
        // another group, 2 deletes them.
        SimpleListDialog().show(this, arrayOf("设置角色", "设置分组", "删除")) {
            when (it[1] as Int) {
                0 -> {
                    setRuler(item)
                }
                1 -> {
                    setGroup(item)
                }
                2 -> {
                    deleteMyTeamMember(item)
                }
            }
        }
    }

    private fun setRuler(mItem: TeamGroupModel) {
        ApiService2.getMyTeamRoleList(object :
            ProgressDialogCallBack<ArrayList<RoleInfo>>(null) {
            // The role list is fetched again each time with no progress dialog, then passed to the
            // sheet with the member's current role pre-checked.
            override fun onSuccess(t: ArrayList<RoleInfo>) {
                showRulerDialog(t, mItem)
            }
        })
    }

    /**
     * 显示角色项
     */
    private fun showRulerDialog(list: ArrayList<RoleInfo>, mItem: TeamGroupModel) {
        mSheetDialog?.dismiss()
        val adapter = RulerCheckAdapter()
        val view = View.inflate(this, R.layout.dialog_bottom_role, null)
        val listView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        listView.adapter = adapter
        // Marks the member's current role so the sheet opens with it selected; a roleId with no
        // match leaves nothing checked.
        Stream.of(list).forEach {
            it.isCheck = it.id == mItem.roleId
        }
        adapter.setData(list)
        tvConfirm.setOnClickListener {
            mSheetDialog?.dismiss()
            // Only the first checked role is sent; if none is checked, confirming just closes the
            // sheet.
            Stream.of(adapter.data).filter { t -> t.isCheck }.findFirstOrElse(null)?.let { it1 ->
                moveTeamRuler(it1, mItem)
            }
        }
        mSheetDialog = BottomSheetDialog(this)
        mSheetDialog!!.setContentView(view)
        mSheetDialog!!.show()
        val behavior: BottomSheetBehavior<*> = mSheetDialog!!.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun moveTeamRuler(
        checkData: RoleInfo,
        mItem: TeamGroupModel
    ) {
        val teamId = mItem.teamId
        val targetId = mItem.medicalId
        val roleId = checkData.id
        ApiService.moveMedicalGroup(teamId, targetId, roleId,
            object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
                override fun onSuccess(s: String) {
                    val result = Gson().fromJson(s, Result::class.java)
                    // Only code 0 patches the row in mItems: the first row with the member's id
                    // gets the new roleName and roleId.
                    if (result.code == 0) {
                        for (item in mItems) {
                            if (item.id == mItem.id) {
                                item.roleName = checkData.roleName
                                item.roleId = checkData.id
                                break
                            }
                        }
                        multiTypeAdapter.notifyDataSetChanged()
                        Utils.toast("修改成功")
                    } else {
                        Utils.toast("修改失败")
                    }
                }

            })

    }

    /**
     * 显示分组项
     * @param user
     */
    private fun setGroup(user: TeamGroupModel) {
        // Reuses mTeamList (the header objects) as choices and sets isSelect on the member's
        // current group, found from parentId.
        mSheetDialog?.dismiss()

        val mAdapter = GroupCheckAdapter()
        val view = View.inflate(this, R.layout.dialog_bottom_grop, null)
        val listView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)

        listView.adapter = mAdapter
        for (model in mTeamList) {
            model.isSelect = model.id == user.parentId
        }

        mAdapter.setData(mTeamList)

        tvConfirm.setOnClickListener {
            mSheetDialog?.dismiss()

            // The list is updated at once through moveGroupAndRefresh, before the server replies;
            // moveTeamMedical's result only shows a toast.
            val result =
                mAdapter.data.find { it.isSelect }
            if (result != null) {
                moveGroupAndRefresh(result.id, user)
                moveTeamMedical(result, user)
            }
        }
        mSheetDialog = BottomSheetDialog(this)
        mSheetDialog?.setContentView(view)
        mSheetDialog?.show()
        val behavior: BottomSheetBehavior<*> = mSheetDialog!!.behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

    }

    /***
     * 移动成功刷新数据
     */
    internal fun moveGroupAndRefresh(groupId: String?, user: TeamGroupModel) {
        // Precondition: user must be a row in mItems, because a missing row gives index -1 and
        // removeAt throws.
        val indexOf = mItems.indexOf(user)
        val teamGroupModel = mItems.removeAt(indexOf)
        var isHaveBrother = 0

        var parentItem: TeamGroupModel? = null

        // One pass over the remaining rows does three jobs: it counts siblings still under the old
        // group, lowers the old header's userNum, and raises the new header's userNum. Example:
        // old "3" becomes "2" and target "5" becomes "6".
        for (mItem in mItems) {
            //找兄弟
            if (teamGroupModel.parentId == mItem.parentId) {
                isHaveBrother++
            }
            //找父
            if (teamGroupModel.parentId == mItem.id) {
                // A count of 0 or an unparseable one (-1) is left as is, so it never goes
                // negative.
                var userNum = parseInt(mItem)
                if (userNum > 0) {
                    userNum--
                    mItem.userNum = userNum.toString()
                }
                parentItem = mItem
            }
            //找新的父
            if (!TextUtils.isEmpty(groupId) && groupId == mItem.id) {
                var userNum = parseInt(mItem)
                if (userNum != -1) {
                    userNum++
                    mItem.userNum = userNum.toString()
                }
            }

        }
        // If the moved member was the last child row of the old group, its header is marked
        // closed, since no rows remain under it.
        if (isHaveBrother == 0 && parentItem != null) {
            parentItem.isShow = false
        }
        multiTypeAdapter.notifyDataSetChanged()

    }

    /**
     * Returns -1 when userNum is not a valid integer; callers treat -1 as "leave the count
     * unchanged".
     */
    private fun parseInt(mItem: TeamGroupModel): Int {
        return try {
            mItem.userNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }


    private fun moveTeamMedical(
        result: TeamGroupModel,
        user: TeamGroupModel
    ) {
        // Sends the team id from mMyTeamItem, which is null until getMyTeamInfo has succeeded.
        ApiService.moveTeamMedical(
            mMyTeamItem?.id, user.medicalId, result.id,
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(s: String) {
                    val result1 = Gson().fromJson(s, Result::class.java)
                    if (result1.code == 0) {
                        Utils.toast("修改成功")
                    } else {
                        Utils.toast("修改失败")
                    }

                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    Utils.toast(e!!.message)
                }
            })
    }

    /**
     * 删除自建成员
     */
    private fun deleteMyTeamMember(item: TeamGroupModel) {
        // Asks for confirmation first; the server call runs only from the confirm callback.
        val dialogShowModel = DialogShowModel()
        dialogShowModel.content = "确定删除成员:" + item.realName + "?"
        dialogShowModel.cancel = "取消"
        dialogShowModel.confirm = "确定"
        dialogShowModel.confirmFunction = Callback {
            val medicalId: String = item.id
            ApiService2.deleteMyTeamMember(
                medicalId, object : ProgressDialogCallBack<String>(
                    Utils.createProgress(
                        this
                    )
                ) {
                    override fun onSuccess(s: String) {
                        val result = Utils.parseResponseResult(s)
                        // On success the row is removed from the list, its old group's count is
                        // lowered, and team info is reloaded.
                        if (result.responseCode == 0) {
                            moveGroupAndRefresh(null, item)
                            mItems.remove(item)
                            getMyTeamInfo()
                        } else {
                            Utils.showToast(result.responseMsg)
                        }
                    }

                }
            )
        }
        DialogUtils.showNoticeNewDialog(this, dialogShowModel)
    }

    internal fun getMyTeamInfo() {
        // Caches the team info whose userId the click handlers compare with the current user to
        // decide owner rights, then redraws.
        ApiService.findMyTeamInfo(User.getSelf().id, object :
            ProgressDialogCallBack<MyTeamItem>(null) {
            override fun onSuccess(myTeamItem: MyTeamItem?) {
                mMyTeamItem = myTeamItem
                multiTypeAdapter.notifyDataSetChanged()
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    private fun search() {
        // Fetches the team id fresh for the search screen, but the owner flag still comes from the
        // cached mMyTeamItem.
        val currentId = User.getSelf().id
        ApiService2.getMyTeamInfo(currentId, object :
            ProgressDialogCallBack<MyTeamItem>(Utils.createProgress(this)) {
            override fun onSuccess(myTeamItem: MyTeamItem) {
                SearchMyTeamMemberActivity.start(
                    this@TeamMemberActivity,
                    myTeamItem.id,
                    mMyTeamItem?.userId == User.getSelf().id
                )
            }
        })
    }

    /**
     * ###获取数据
     */
    private fun getDataFromNet() {
        ApiService.selectTeamGroupListNew(Entity.getMedicalId(),
            "",
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(json: String) {
                    // A null or empty response leaves the current list and mTeamList unchanged.
                    val tagList: MutableList<TeamGroupModel>? = Entity.getTagList(json)?.toMutableList()
                    if (tagList != null && tagList!!.size > 0) {
                        mTeamList = tagList!!
                        mItems.clear()
                        mItems.addAll(tagList!!)
                        multiTypeAdapter.items = mItems
                        multiTypeAdapter.notifyDataSetChanged()
                        // When opened with the flag, expands the system "未分组" group if it has
                        // members. The try covers a userNum that is not a number, and the flag is
                        // cleared even when no group matched.
                        if (isPackOtherItem) {
                            try {
                                Stream.of(mItems)
                                    .filter { r -> "未分组" == r.groupName && "1" == r.isSys }
                                    .findFirst()
                                    .ifPresent { r ->
                                        if (r.userNum.toInt() > 0) {
                                            groupClick(r)
                                        }
                                    }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            isPackOtherItem = false
                        }
                    }


                }

            })
    }

    private fun getDataInfo(index: Int, item: TeamGroupModel) {
        ApiService.selectTeamGroupUserNew(
            item.id,
            object : ProgressDialogCallBack<String>(
                null
            ) {
                override fun onSuccess(json: String) {
                    // Removes child rows again, so a late response cannot stack a second member
                    // block. index still points at the header because only child rows were
                    // removed.
                    removeList()
                    val tagList = Entity.getTagList(json)
                    if (tagList != null) {
                        var mIndex = index
                        for (model in tagList) {
                            model.parentId = item.id
                        }
                        // Unverified groups get an alert row at index+1 with the members after it.
                        // Example: header at 2 gives the alert at 3 and members from 4; other
                        // groups start at 3.
                        if ("未认证" == item.groupName || "未认证分组" == item.groupName) {
                            val alertView = TeamGroupModel()
                            alertView.isAlertView = true
                            alertView.parentId = item.id
                            mItems.add(mIndex + 1, alertView)
                            mItems.addAll(mIndex + 2, tagList)
                        } else {
                            mItems.addAll(mIndex + 1, tagList)
                        }
                        multiTypeAdapter.items = mItems
                        multiTypeAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Keeps only header rows. Anything with a parentId, and any alert row, is removed through the
     * iterator so the list can change during the loop.
     */
    private fun removeList() {
        val iterator = mItems.listIterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (TextUtils.isEmpty(item.parentId) && !item.isAlertView) {
                continue
            }
            iterator.remove()
        }
    }

    companion object {

        @JvmOverloads
        @JvmStatic
        fun start(context: Context, isOpenTeamMember: Boolean? = false) {
            // The Boolean is stored as a Serializable extra; initData reads it back with
            // getBooleanExtra.
            val intent = Intent(context, TeamMemberActivity::class.java).putExtra(
                "isOpenTeamMember",
                isOpenTeamMember as Serializable?
            )
            context.startActivity(intent)
        }
    }
}
