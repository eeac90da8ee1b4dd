/*
 * Shows the current user's doctor team as one flat RecyclerView list in which group rows and,
 * under at most one expanded group, that group's member rows sit side by side in mItems. Tapping a
 * group collapses any other open group, strips every member row, and fetches the tapped group's
 * members to insert right after it. A member row's menu changes its role, moves it to another
 * group or deletes it; each step calls the server and then patches mItems in place and redraws.
 * Team info (the total member count) and the group list load together at start and again whenever
 * a REFRESH_GROUP_LIST event arrives.
 */
package com.dalritix.doctor_hepler.team.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragmentKt;
import com.dalritix.doctor_hepler.base.FragmentPage;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.InviteBackground;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.ApiService2;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.MyTeamItem;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.RoleInfo;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.team.activity.DoctorInfoActivity;
import com.dalritix.doctor_hepler.team.activity.InvitationActivity;
import com.dalritix.doctor_hepler.team.activity.TeamGroupManageActivity;
import com.dalritix.doctor_hepler.team.adapter.GroupCheckAdapter;
import com.dalritix.doctor_hepler.team.adapter.ItemGroupAdapter;
import com.dalritix.doctor_hepler.team.adapter.RulerCheckAdapter;
import com.dalritix.doctor_hepler.team.adapter.TeamItemGroupListAdapter;
import com.dalritix.doctor_hepler.ui.activity.CreateMyTeamActivity;
import com.dalritix.doctor_hepler.ui.activity.RoleListActivity;
import com.dalritix.doctor_hepler.ui.activity.SearchMyTeamMemberActivity;
import com.dalritix.doctor_hepler.ui.dialog.SimpleListDialog;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.simple.eventbus.Subscriber;

public class MyTeamFragment extends BaseFragmentKt implements FragmentPage {
    /**
     * Argument key; when true, the first non-empty group list load auto-expands the system
     * "ungrouped" group if it has any members.
     */
    public static final String IS_PACK_OTHER_ITEM = "is_pack_other_item";
    private InviteBackground mSignTeamInvite;
    private LinearLayout mTeamManagerLayout;
    private LinearLayout mTeamSetting;
    /**
     * Groups from the last non-empty load, offered as choices in setGroup; null until that load
     * succeeds. The objects are the same ones added to mItems.
     */
    private List<TeamGroupModel> mTeamList;
    /**
     * Backing list of the adapter: group rows (empty parentId), followed by member rows (parentId
     * set) directly after the one expanded group.
     */
    private List<TeamGroupModel> mItems = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter multiTypeAdapter;
    private View mSearchView;
    private TextView mNum;
    private TextView mBtnFz;
    /**
     * Group tapped last, kept so it can be collapsed when a different group is tapped; reset on
     * refresh because a reload replaces the group objects.
     */
    private TeamGroupModel mProClickModel;
    /**
     * Only one bottom sheet is kept; it is dismissed before a new one is built and again on
     * confirm.
     */
    private BottomSheetDialog mSheetDialog;
    /**
     * Team info from getMyTeamInfo; null until it arrives, and the settings button and group moves
     * do nothing while it is null.
     */
    private MyTeamItem mMyTeamItem;
    /**
     * One-shot flag, cleared after the first non-empty group list load has used it.
     */
    private boolean isPackOtherItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_team2;
    }

    @Override
    public String getTitle() {
        return "我的医生团队";
    }


    /**
     * Group row click; args[0] is the tapped group.
     */
    private final OnViewClickListener mClickListener = args -> groupClick((TeamGroupModel) args[0]);

    private void groupClick(TeamGroupModel model) {
        // Flip first so a second tap on the same group collapses it.
        model.isShow = !model.isShow;

        TeamGroupModel proClickModel = mProClickModel;
        // Collapse the previous group by matching its id in mItems rather than by reference.
        if (proClickModel != null && !proClickModel.id.equals(model.id)) {
            for (TeamGroupModel model2 : mItems) {
                if (model2.id.equals(mProClickModel.id)) {
                    model2.isShow = false;
                }
            }
        }
        mProClickModel = model;

        // Remove all member rows before taking the index, so indexOf points into a list of groups
        // only. Example: groups A, B, C with A open and two members shown; tapping C collapses A,
        // removes both members, gives index 2, and C's members are later inserted from index 3.
        removeList();
        int indexOf = mItems.indexOf(model);
        multiTypeAdapter.notifyDataSetChanged();
        if (model.isShow) {
            getDataInfo(model.id, indexOf);
        }
    }

    //查看成员
    private final OnViewClickListener mListenerChild = args -> {
        // args[0] is the member row; it opens that member's detail screen.
        TeamGroupModel model = (TeamGroupModel) args[0];
        DoctorInfoActivity.start(getActivity(), model, false);
    };


    @Override
    public void initView(View view) {
        mSignTeamInvite = view.findViewById(R.id.signTeamInvite);
        mTeamManagerLayout = view.findViewById(R.id.teamManagerLayout);
        mTeamSetting = view.findViewById(R.id.teamSetting);
        mNum = view.findViewById(R.id.num);
        mBtnFz = view.findViewById(R.id.btn_fz);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSearchView = view.findViewById(R.id.searchView);

        multiTypeAdapter = new MultiTypeAdapter();
        // Member rows get two callbacks: one opens the action menu, the other opens the detail
        // screen.
        TeamItemGroupListAdapter teamItemGroupListAdapter = new TeamItemGroupListAdapter(args -> showDialog((TeamGroupModel) args[0]));
        teamItemGroupListAdapter.setOnViewClickListener(mListenerChild);
        // The linker picks the row type only from parentId: empty means a group row, anything else
        // a member row. getDataInfo therefore has to stamp parentId on fetched members.
        multiTypeAdapter.register(TeamGroupModel.class)
                .to(new ItemGroupAdapter(mClickListener), teamItemGroupListAdapter)
                .withClassLinker((position, model) ->
                {
                    //分组
                    if (TextUtils.isEmpty(model.parentId)) {
                        return ItemGroupAdapter.class;
                    }
                    //成员
                    return TeamItemGroupListAdapter.class;
                });
        FragmentActivity activity = getActivity();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(multiTypeAdapter);

        // Search needs the team id, so it first fetches team info.
        mSearchView.setOnClickListener(e -> {
            search();
        });
        mTeamManagerLayout.setOnClickListener(e -> {
            activity.startActivity(new Intent(activity, RoleListActivity.class));
        });
        mTeamSetting.setOnClickListener(e -> {
            // Blank name or description is replaced with "" before both are passed to the edit
            // screen.
            if (mMyTeamItem == null) return;
            if (TextUtils.isEmpty(mMyTeamItem.getTeamName())) mMyTeamItem.setTeamName("");
            if (TextUtils.isEmpty(mMyTeamItem.getDescription()))
                mMyTeamItem.setDescription("");

            CreateMyTeamActivity.Companion.modifyStart(activity, mMyTeamItem.getTeamName(), mMyTeamItem.getDescription());
        });
        mBtnFz.setOnClickListener(e -> {
            TeamGroupManageActivity.start(activity);
        });

        mSignTeamInvite.setOnClickListener(e -> {
            InvitationActivity.start(getActivity(), 0);
        });
        // The flag is read before refreshData so the first group list reply sees it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isPackOtherItem = arguments.getBoolean(IS_PACK_OTHER_ITEM, false);
        }
        refreshData();
    }

    /**
     * Runs two independent requests; neither waits for the other.
     */
    private void refreshData() {
        //团队信息,刷新成员数
        getMyTeamInfo();
        //分组列表
        getDataFromNet();
    }

    /**
     * Event-bus subscriber that reloads both team info and the group list; the action string is
     * not read.
     */
    @Subscriber(tag = "REFRESH_GROUP_LIST")
    public void refreshGroupList(String action) {
        mProClickModel = null;
        refreshData();
    }


    private void showDialog(TeamGroupModel model) {
        // args[1] is the chosen position, in the label order: 0 sets the role, 1 sets the group, 2
        // deletes.
        new SimpleListDialog().show(getActivity(), new String[]{"设置角色", "设置分组", "删除"}, args -> {
            int index = (int) args[1];
            if (index == 0) {
                setRuler(model);
            } else if (index == 1) {
                setGroup(model);
            } else if (index == 2) {
                deleteMyTeamMember(model);
            }
        });
    }

    /**
     * 选择角色
     */
    private void setRuler(TeamGroupModel model) {
        // Loads the role list without a progress dialog, then opens the role picker.
        ApiService2.Companion.getMyTeamRoleList(new ProgressDialogCallBack<ArrayList<RoleInfo>>(null) {
            @Override
            public void onSuccess(ArrayList<RoleInfo> roleInfos) {
                showRulerDialog(roleInfos, model);
            }
        });
    }

    /**
     * Bottom sheet for picking a role. The member's current role starts checked, and on confirm
     * the first checked role is sent to the server; if none is checked, no request is made.
     */
    private void showRulerDialog(ArrayList<RoleInfo> list, TeamGroupModel model) {
        if (mSheetDialog != null) {
            mSheetDialog.dismiss();
        }
        RulerCheckAdapter rulerCheckAdapter = new RulerCheckAdapter();
        View view = View.inflate(getActivity(), R.layout.dialog_bottom_role, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView confirm = view.findViewById(R.id.tvConfirm);
        recyclerView.setAdapter(rulerCheckAdapter);

        // Checks the role whose id equals the member's roleId and unchecks every other role.
        Stream.of(list).forEach(model1 -> model1.setCheck(model1.getId().equals(model.roleId)));
        rulerCheckAdapter.setData(list);

        confirm.setOnClickListener(e -> {
            if (mSheetDialog != null) {
                mSheetDialog.dismiss();
            }
            RoleInfo checkData = Stream.of(rulerCheckAdapter.getData()).filter(RoleInfo::isCheck).findFirstOrElse(null);
            if (checkData != null) {
                moveTeamRuler(checkData, model);
            }
        });

        mSheetDialog = new BottomSheetDialog(getActivity());
        mSheetDialog.setContentView(view);
        mSheetDialog.show();
        // The sheet opens fully expanded instead of peeking.
        mSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void moveTeamRuler(RoleInfo checkData, TeamGroupModel model) {
        // Sends the member's team id, medicalId and the new role id. The reply is parsed as
        // Result, and code 0 means success.
        ApiService.moveMedicalGroup(model.teamId, model.medicalId, checkData.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(String result) {
                if (new Gson().fromJson(result, Result.class).getCode() == 0) {
                    // Updates only the first row in mItems with the same id, so the shown role
                    // name changes without a reload.
                    for (TeamGroupModel groupModel : mItems) {
                        if (groupModel.id.equals(model.id)) {
                            groupModel.roleName = checkData.getRoleName();
                            groupModel.roleId = checkData.getId();
                            break;
                        }
                    }
                    multiTypeAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 选择分组
     */
    private void setGroup(TeamGroupModel model) {
        if (mSheetDialog != null) {
            mSheetDialog.dismiss();
        }
        GroupCheckAdapter groupCheckAdapter = new GroupCheckAdapter();
        View view = View.inflate(getActivity(), R.layout.dialog_bottom_grop, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView confirm = view.findViewById(R.id.tvConfirm);
        recyclerView.setAdapter(groupCheckAdapter);

        for (TeamGroupModel groupModel : mTeamList) {
            // Preselects the member's current group, which is the group whose id equals its
            // parentId.
            groupModel.isSelect = groupModel.id.equals(model.parentId);
        }
        groupCheckAdapter.setData(mTeamList);

        confirm.setOnClickListener(e -> {
            if (mSheetDialog != null) {
                mSheetDialog.dismiss();
            }

            TeamGroupModel selectTeamGroup = null;
            List<TeamGroupModel> data = groupCheckAdapter.getData();
            for (TeamGroupModel teamGroupModel : data) {
                if (teamGroupModel.isSelect) {
                    selectTeamGroup = teamGroupModel;
                    break;
                }
            }
            // The row is moved locally before the server replies; the reply only decides which
            // toast is shown.
            if (selectTeamGroup != null) {
                moveGroupAndRefresh(selectTeamGroup.id, model);
                moveTeamMedical(selectTeamGroup, model);
            }
        });


        mSheetDialog = new BottomSheetDialog(getActivity());
        mSheetDialog.setContentView(view);
        mSheetDialog.show();
        mSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    /**
     * 分组列表移动成员
     *
     * @param groupId  移入分组id
     * @param teamItem 移动成员
     */
    private void moveGroupAndRefresh(String groupId, TeamGroupModel teamItem) {
        //修改列表
        int indexOf = mItems.indexOf(teamItem);
        // teamItem must be present in mItems: indexOf returns -1 otherwise, and remove(-1) throws.
        // The removed member is not re-inserted under its new group; it simply leaves the visible
        // list.
        TeamGroupModel remove = mItems.remove(indexOf);
        if (remove != null) {
            TeamGroupModel groupModel = null;
            int size = 0;
            // In one pass, this counts the remaining siblings of the old group, lowers the old
            // group's userNum (never below 0, left alone if not numeric) and raises the target
            // group's count if it parses. A null groupId, used for deletion, skips the raise.
            for (TeamGroupModel teamGroupModel : mItems) {
                if (remove.parentId.equals(teamGroupModel.parentId)) {
                    size += 1;
                }
                //移出分组人数减1
                if (remove.parentId.equals(teamGroupModel.id)) {
                    int i = parseInt(teamGroupModel);
                    if (i > 0) {
                        teamGroupModel.userNum = String.valueOf(i - 1);
                    }
                    groupModel = teamGroupModel;
                }
                //移动至新分组人数加1
                if (!TextUtils.isEmpty(groupId) && groupId.equals(teamGroupModel.id)) {
                    int i = parseInt(teamGroupModel);
                    if (i != -1) {
                        teamGroupModel.userNum = String.valueOf(i + 1);
                    }
                }

            }
            // If no member rows of the old group remain visible, it is marked collapsed. Example:
            // an open group with userNum "1" loses its only member, so size is 0, userNum becomes
            // "0" and isShow becomes false.
            if (size == 0 && groupModel != null) {
                groupModel.isShow = false;
            }
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns -1 when userNum is null or not numeric, because Integer.parseInt throws in both
     * cases; callers read -1 as an unknown count.
     */
    private int parseInt(TeamGroupModel teamGroupModel) {
        int i = -1;
        try {
            i = Integer.parseInt(teamGroupModel.userNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }


    /**
     * 组间移动
     */
    private void moveTeamMedical(TeamGroupModel selectTeamGroup, TeamGroupModel teamItem) {
        // Returns before the request when team info is missing, but by then moveGroupAndRefresh
        // has already changed the list.
        if (mMyTeamItem == null) return;
        // Sends the team id, the member's medicalId and the target group id. Code 0 shows success,
        // any other code shows failure, and network or API errors show the exception message.
        ApiService.moveTeamMedical(mMyTeamItem.getId(), teamItem.medicalId, selectTeamGroup.id, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String result) {
                if (new Gson().fromJson(result, Result.class).getCode() == 0) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除team成员
     *
     * @param model 团队成员
     */
    private void deleteMyTeamMember(TeamGroupModel model) {
        // Asks for confirmation. On confirm, the row is removed locally and the old group's count
        // lowered before the server delete, which uses the member row's id.
        DialogShowModel dialogModel = new DialogShowModel();
        dialogModel.content = "确定删除成员:" + model.realName + "?";
        dialogModel.cancel = "取消";
        dialogModel.confirm = "确定";
        dialogModel.confirmFunction = () -> {

            //修改列表
            moveGroupAndRefresh(null, model);
            //删除成员
            ApiService2.Companion.deleteMyTeamMember(model.id, new ProgressDialogCallBack<String>(Utils.createProgress(getActivity())) {
                @Override
                public void onSuccess(String result) {
                    ResponseResult responseResult = Utils.parseResponseResult(result);
                    // On code 0, team info is refetched to refresh the total count; otherwise the
                    // server message is shown and the local removal stays as it is.
                    if (responseResult.getResponseCode() == 0) {

                        mItems.remove(model);
                        getMyTeamInfo();
                    } else {
                        Utils.showToast(responseResult.getResponseMsg());
                    }
                }
            });
        };

        DialogUtils.showNoticeNewDialog(getActivity(), dialogModel);
    }


    private void getMyTeamInfo() {
        // Quiet load with no progress dialog; a null reply leaves the previous team info and label
        // as they were.
        ApiService.findMyTeamInfo(User.getSelf().getId(), new ProgressDialogCallBack<MyTeamItem>(null) {
            @Override
            public void onSuccess(MyTeamItem myTeamItem) {
                if (myTeamItem != null) {
                    mMyTeamItem = myTeamItem;
                    setCount();
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e);
            }
        });
    }

    private void search() {
        // Fetches team info only to read its id, then opens member search with that id under the
        // "teamid" extra.
        ApiService2.Companion.getMyTeamInfo(User.getSelf().getId(), new ProgressDialogCallBack<MyTeamItem>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(MyTeamItem myTeamItem) {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, SearchMyTeamMemberActivity.class);
                intent.putExtra("teamid", myTeamItem.getId());
                activity.startActivity(intent);
            }
        });
    }

    private void getDataFromNet() {
        // Loads groups for the current medical id. A null or empty reply leaves the current list
        // untouched; otherwise every row is replaced by the groups, which drops any expanded
        // member rows.
        ApiService.selectTeamGroupList(Entity.getMedicalId(), "", new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                List<TeamGroupModel> tagList = Entity.getTagList(s);
                if (tagList != null && tagList.size() > 0) {
                    mTeamList = tagList;
                    mItems.clear();
                    mItems.addAll(tagList);
                    multiTypeAdapter.setItems(mItems);
                    multiTypeAdapter.notifyDataSetChanged();
                    //展开有成员的系统"未分组"
                    if (isPackOtherItem) {
                        try {
                            // Looks for the system "ungrouped" group (isSys "1") and expands it
                            // only if its count parses above zero; a parse failure is caught and
                            // nothing is expanded.
                            TeamGroupModel teamGroupModel = Stream.of(mItems).filter(item -> "未分组".equals(item.groupName) && "1".equals(item.isSys)).findFirst().orElse(null);
                            if (teamGroupModel != null && Integer.parseInt(teamGroupModel.userNum) > 0) {
                                groupClick(teamGroupModel);
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        // Cleared only inside the non-empty branch, so an empty first reply keeps
                        // the flag for the next load.
                        isPackOtherItem = false;
                    }
                }
            }
        });
    }


    private void setCount() {
        // Shows the total as "(共N人)", meaning N people in all.
        String textStr = "(共" + mMyTeamItem.getMemberNum() + "人)";
        mNum.setText(textStr);
    }

    /**
     * indexOf is the group's position when it was tapped, and members are inserted right after it.
     * The position is assumed not to have shifted while the request was pending.
     */
    private void getDataInfo(String teamGroupId, int indexOf) {
        ApiService.selectTeamGroupUser(teamGroupId, new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {
                List<TeamGroupModel> tagList = Entity.getTagList(s);
                //clear
                removeList();

                // An empty reply inserts nothing, so the group stays marked open with no rows
                // under it.
                if (tagList != null && tagList.size() > 0) {
                    for (TeamGroupModel teamGroupModel : tagList) {
                        // Tags each member with its group id so the class linker draws it as a
                        // member row and removeList can find it later.
                        teamGroupModel.parentId = teamGroupId;
                    }
                    mItems.addAll(indexOf + 1, tagList);

                    multiTypeAdapter.setItems(mItems);
                    multiTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void removeList() {
        // Removing through the iterator avoids a ConcurrentModificationException; afterwards only
        // group rows remain.
        Iterator<TeamGroupModel> iterator = mItems.listIterator();
        while (iterator.hasNext()) {
            TeamGroupModel model = iterator.next();
            if (!TextUtils.isEmpty(model.parentId)) {
                iterator.remove();
            }
        }
    }

}
