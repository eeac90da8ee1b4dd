/*
 * Lists the doctors of a team, either as a flat member list or as groups that expand to show their
 * members. initData() reads the team id and calls getMedicalTeamConfig(), which loads one of the
 * two lists depending on the server config. All rows live in mItems, the list handed to
 * multiTypeAdapter. A non-empty parentId marks a row as a member, which the class linker renders
 * with TeamItemGroupListAdapter, while rows without one render as groups. Tapping a group goes
 * through clickListener, which collapses any other group, strips member rows via removeList() and
 * asks getDataInfo() to insert the group's members right after it.
 */
package com.dalritix.doctor_hepler.team.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.TeamGroupModel
import com.dalritix.doctor_hepler.model.TeamMyTeamBean
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.team.adapter.ItemGroupAdapter
import com.dalritix.doctor_hepler.team.adapter.TeamItemGroupListAdapter
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import me.drakeet.multitype.MultiTypeAdapter

class TeamDoctorActivity : BaseToolbarActivity() {
    companion object {
        private const val TEAM_ID = "team_id"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, teamId: String? = null) {
            val intent = Intent(context, TeamDoctorActivity::class.java)
            intent.putExtra(TEAM_ID, teamId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_team_doctor

    private var teamId: String? = null
    private var multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Backing list shared by the adapter and every load and expand step. Callers mutate it and
     * then call notifyDataSetChanged().
     */
    private val mItems = mutableListOf<TeamGroupModel>()
    /**
     * Last group tapped. getDataInfo() uses it to drop responses for a group that is no longer the
     * open one.
     */
    private var mProClickModel: TeamGroupModel? = null
    private var mTeamList: List<TeamGroupModel>? = null

    override fun initView() {
        multiTypeAdapter = MultiTypeAdapter()
        val adapter = TeamItemGroupListAdapter(null)
        // Member taps open the profile without the "my team" flag, so that screen looks up config
        // by the doctor's medicalId.
        adapter.setOnViewClickListener(OnViewClickListener { os ->
            DoctorInfoActivity.start(this, os[0] as TeamGroupModel)
        })
        // Rows without a parentId are groups; rows with one are members shown under a group
        multiTypeAdapter.register(TeamGroupModel::class.java)
                .to(ItemGroupAdapter(clickListener), adapter)
                .withClassLinker { position, model -> if (TextUtils.isEmpty(model.parentId)) ItemGroupAdapter::class.java else TeamItemGroupListAdapter::class.java }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = multiTypeAdapter
    }

    override fun initData() {
        teamId = intent.getStringExtra(TEAM_ID)
        mTopBar.setTitle("团队医生").setTextColor(resources.getColor(R.color.white))
        mTopBar.setBackgroundResource(R.color.main_color)
        hideEmptyView()
        // The list stays empty until one of the chained network callbacks fills mItems.
        getMedicalTeamConfig()
    }

    /**
     * The argument is ignored and light mode is always off, to suit the white title on the
     * main_color bar.
     */
    override fun setStatusBarLightMode(isLight: Boolean) {
        super.setStatusBarLightMode(false)
    }

    override fun addLeftBackImageButton(): QMUIAlphaImageButton {
        val button = mTopBar.addLeftImageButton(R.drawable.back_topbar_white, QMUIViewHelper.generateViewId())
        button.setOnClickListener { finish() }
        return button
    }

    private fun selectTeamGroupList() {
        ApiService.selectTeamGroupList(Entity.getMedicalId(), "1", object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(json: String) {
                val tagList = Entity.getTagList(json)
                // A null or empty result leaves the current rows untouched.
                if (tagList != null && tagList.size > 0) {
                    mTeamList = tagList
                    mItems.clear()
                    mItems.addAll(tagList)
                    multiTypeAdapter.setItems(mItems)
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    private fun getTeamFilterMemberList() {
        ApiService.getTeamFilterMemberList(User.getSelf().id, teamId, object : ProgressDialogCallBack<List<TeamGroupModel>>(null) {
            override fun onSuccess(modelList: List<TeamGroupModel>?) {
                modelList?.let {
                    it.forEach {
                        // Marking every row with a non-empty parentId makes all of them render as
                        // member rows under the linker.
                        it.parentId = "1"
                    }
                    mTeamList = it
                    mItems.clear()
                    mItems.addAll(it)
                    multiTypeAdapter.setItems(mItems)
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    private fun getMedicalTeamConfig() {
        ApiService.getMedicalTeamConfig(User.getSelf().id, teamId, object : ProgressDialogCallBack<TeamMyTeamBean>(null) {
            override fun onSuccess(bean: TeamMyTeamBean) {
                // Only "1" selects the flat member list. Any other value loads the group list.
                if (bean.isShowMember == "1") {
                    getTeamFilterMemberList()
                } else {
                    selectTeamGroupList()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    private fun getDataInfo(id: String, index: Int) {
        ApiService.selectTeamGroupUserForLeader(id, object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(json: String) {
                // Drops stale replies. For example, if group A is tapped and then B before A's
                // reply arrives, mProClickModel is B and A's members are ignored. A group that was
                // collapsed in the meantime is skipped the same way.
                if (mProClickModel?.id != id || mProClickModel?.isShow != true) return
                // Clears any member rows already present so that repeated replies do not stack
                // duplicates.
                removeList()
                val tagList = Entity.getTagList(json)
                if (tagList != null) {
                    tagList.forEach {
                        it?.parentId = id
                    }
                    // index is the group's position in the group-only list. For example, with
                    // groups [A, B, C] and B at 1, members m1 and m2 give [A, B, m1, m2, C].
                    mItems.addAll(index + 1, tagList)
                    multiTypeAdapter.setItems(mItems)
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    var clickListener = OnViewClickListener { os ->
        val model = os[0] as TeamGroupModel
        // Tapping the same group twice collapses it again.
        model.isShow = !model.isShow
        // When a different group is tapped, the previously open one is flagged closed so that only
        // one group is open at a time.
        if (mProClickModel?.id != model.id) {
            for (model in mItems) {
                if (model?.id == mProClickModel?.id && model != null) {
                    model.isShow = false
                }
            }
        }
        mProClickModel = model
        removeList()
        // The index is taken after member rows are removed, so it matches the position
        // getDataInfo() will insert after.
        val indexOf = mItems.indexOf(model)
        multiTypeAdapter.notifyDataSetChanged()
        // Only expanding triggers a fetch. Collapsing is done by the removeList() call above.
        if (model.isShow) {
            getDataInfo(model.id, indexOf)
        }
    }

    /**
     * Removes every row whose parentId is non-empty, leaving only group rows. The iterator allows
     * removal while looping without a ConcurrentModificationException.
     */
    private fun removeList() {
        val iterator = mItems.listIterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            if (!TextUtils.isEmpty(model?.parentId)) {
                iterator.remove()
            }
        }
    }
}
