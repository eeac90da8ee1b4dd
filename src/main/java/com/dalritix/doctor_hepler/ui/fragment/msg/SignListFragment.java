/*
 * Shows the signed patients of the logged-in user as an expandable list of groups, with each
 * group's members as child rows. After the views are bound, initial sets up the top bar, the
 * header and the listeners, then fetchGroup loads the groups. System groups are filled with
 * members straight away, and other groups fill lazily on their first expand. Tapping a member
 * opens its electronic medical record, fetching and caching it on the child if needed. A long
 * press lets the user move the member to another group. The list reloads when the fragment becomes
 * visible with no data, when a group is created and when an event arrives on the update tag.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.sign.SignFragmentContainerActivity;
import com.dalritix.doctor_hepler.sign.SignGroupManageActivity;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.adapter.SignAdapter;
import com.dalritix.doctor_hepler.ui.group.GroupFragment;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.simple.eventbus.Subscriber;

public class SignListFragment extends BaseFragment {

    @BindView(R.id.searchView)
    View searchView;

    @BindView(R.id.mTopBar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    /**
     * Built in initAdapter, so it stays null until initial runs; setUserVisibleHint checks for
     * null because it can be called before then.
     */
    private SignAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_list;
    }

    @Override
    protected void initial(View root) {

        // initAdapter must run before fetchGroup, because the fetch callbacks write into mAdapter.
        initEdit();
        initAdapter();
        fetchGroup();
    }

    private void initEdit() {
        // The search box is never shown on this screen.
        searchView.setVisibility(View.GONE);

    }

    private void initAdapter() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> mActivity.finish());
        mTopBar.setTitle(getString(R.string.workSection3));

        // The right-hand button opens the group management screen.
        mTopBar.addRightImageButton(R.mipmap.patient_manage, QMUIViewHelper.generateViewId()).setOnClickListener(v -> {
            SignGroupManageActivity.start(getActivity());
        });

        // Starts with no data; fetchGroup or createGroup supplies the groups later.
        mAdapter = new SignAdapter(mActivity, null);

        View header = LayoutInflater.from(mActivity).inflate(R.layout.header_create_group, null);
        header.findViewById(R.id.addGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroup();
            }
        });
        // The header is added as a non-selectable row before the adapter is set, so every flat
        // list position is shifted by one; the long-click handler converts positions for this
        // reason.
        expandableListView.addHeaderView(header, null, false);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The toggle is done here by hand, and returning true stops the list from toggling
                // the group a second time.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                    SignGroup signGroup = mAdapter.getData().get(groupPosition);
                    // Members load only when the group holds none; a group whose fetch returned an
                    // empty list keeps no members and is fetched again on every expand.
                    if(signGroup.getSignChildList() == null || signGroup.getSignChildList().isEmpty()){
                        findContractedPatientGroupUser(signGroup,false);
                    }
                }
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SignGroup signGroup = mAdapter.getData().get(groupPosition);
                SignChild signChild = signGroup.getSignChildList().get(childPosition);

                // A record already cached on the child opens at once, and otherwise it is fetched
                // by the team's emrId and stored on the child so the next tap skips the network.
                if(signChild.getElecMedRecord() != null) {
                    ElectricRecordActivity.start(mActivity, signChild);
                } else {
                    // Without a sign team there is no emrId to fetch, so the click is consumed and
                    // nothing happens.
                    if(signChild.getSignTeam() == null){
                        return true;
                    }
                    ApiService.fetchPatientElecMedRecord(signChild.getSignTeam().getEmrId(),new ProgressDialogCallBack<ElecMedRecord>(Utils.createProgress(mActivity)) {
                        @Override
                        public void onSuccess(ElecMedRecord retBean) {
                            // The fetched record gets the chat id, sign type and in-hospital flag
                            // before the record screen opens with this child.
                            signChild.setElecMedRecord(retBean);
                            retBean.setChatId(signChild.getSignTeam().getSignPatientId());
                            retBean.setSignType(signChild.getSignTeam().getSignType());
                            retBean.setInHosp(true);
                            ElectricRecordActivity.start(mActivity, signChild);
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            Utils.toast(e);
                        }
                    });
                }

                return true;
            }
        });

        expandableListView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Only child rows get the dialog; long presses on groups or the header return false
            // and fall through.
            if(ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
                ExpandableListView listview = (ExpandableListView) parent;
                long packedPosition = listview.getExpandableListPosition(position);

                //获取这个item的group的位置和child的位置
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                SignGroup signGroup = mAdapter.getData().get(groupPosition);
                final SignChild signChild = signGroup.getSignChildList().get(childPosition);
                CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
                alertDialog.setTitle("操作");
                // The single dialog action hands the current group id and the patient id to
                // GroupFragment inside the container activity.
                alertDialog.addItem("分组", () -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_CURRENT_GROUP_ID", signGroup.getId());
                    bundle.putString("EXTRA_PATIENT_ID", signChild.getId());
                    SignFragmentContainerActivity.start(mActivity, GroupFragment.class, bundle);
                });
                alertDialog.show();
                return true;
            }
            return false;
        });


    }

    private void fetchGroup() {
        // Nothing is requested while no user is logged in.
        if(User.getSelf() == null) return;
        ApiService.findContractedPatientGroup(User.getSelf().getId(), new SimpleCallBack<List<SignGroup>>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(List<SignGroup> patientGroupList) {
                // A null or empty reply leaves the current list untouched, and errors are ignored
                // without any message.
                if (patientGroupList != null && patientGroupList.size() > 0) {
                    mAdapter.setNewData(patientGroupList);
                    for (SignGroup signGroup : patientGroupList) {
                        // Groups whose isSys is "1" get their members loaded at once instead of
                        // waiting for an expand.
                        if("1".equals(signGroup.getIsSys())) {
                            findContractedPatientGroupUser(signGroup, false);
                        }
                    }
                }
            }
        });
    }


    /**
     * When isExpand is true the last group is expanded, for example index 3 of four groups; the
     * shown callers always pass false. An empty reply leaves the group's child list as it was.
     */
    private void findContractedPatientGroupUser(SignGroup signGroup, boolean isExpand) {
        ApiService.findContractedPatientGroupUser(User.getSelf().getId(), signGroup.getId(), new ProgressDialogCallBack<List<SignChild>>(null) {
            @Override
            public void onSuccess(List<SignChild> patientList) {
                if (patientList != null && patientList.size() > 0) {
                    signGroup.setSignChildList(patientList);
                    mAdapter.notifyDataSetChanged();
                    if(isExpand){
                        expandableListView.expandGroup(mAdapter.getData().size() - 1);
                    }
                }
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the tab becomes visible and the adapter holds no groups yet.
        if(isVisibleToUser && mAdapter != null && mAdapter.getData().isEmpty()){
            fetchGroup();
        }
    }

    public void addGroup() {
        // The dialog returns the typed group name in the view's tag, and creation is skipped when
        // the user or their medical info is missing.
        DialogUtils.showCreateGroupDialog(mActivity, v -> {
            if (User.getSelf() == null || User.getSelf().getUserMedicalInfo() == null) return;
            createGroup(User.getSelf().getUserMedicalInfo().getUserMedicalId(), v.getTag().toString());
        });
    }

    private void createGroup(String medId, String groupName) {
        // The server replies with the full group list, which replaces the adapter data when it is
        // not empty.
        ApiService.createGroup(medId, groupName, new ProgressDialogCallBack<List<SignGroup>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<SignGroup> patientGroupList) {
                if (patientGroupList != null && patientGroupList.size() > 0) {
                    mAdapter.setNewData(patientGroupList);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Any post with this tag reloads the groups; the string argument is not used.
     */
    @Subscriber(tag = "TAG_SIGN_LIST_UPDATE")
    public void onRefresh(String emptyText) {
        fetchGroup();
    }
}
