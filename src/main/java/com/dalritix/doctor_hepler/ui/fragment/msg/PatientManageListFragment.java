/*
 * Lists the current user's patients by group in an expandable list and filters them by name.
 * onResume fetches the groups and then each group's children, storing the children on the
 * SignGroup objects the expandable adapter holds. Typing in the search box scans those loaded
 * children in memory and shows matches in a separate RecyclerView, with no request made. Expanding
 * a group that has no children yet fetches that group. Tapping a child opens its patient detail
 * page.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Patient;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.patient.info.PatientInfoFragment;
import com.dalritix.doctor_hepler.search.adapter.SearchPatientAdapter;
import com.dalritix.doctor_hepler.ui.fragment.msg.adapter.PatientMangeListAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class PatientManageListFragment extends BaseFragment {
    /**
     * Holds the SignGroup list for the expandable list and is also the data source for search, so
     * search finds only patients in groups whose children have loaded.
     */
    private PatientMangeListAdapter mAdapter;

    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;

    @BindView(com.netease.nim.uikit.R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.searchView)
    View searchView;

    @BindView(R.id.editText)
    EditText editText;

    /**
     * Search results adapter; it starts with null data and is refilled from scratch on every text
     * change.
     */
    private SearchPatientAdapter searchPatientAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.common_expand_list;
    }

    @Override
    protected void initial(View view) {
        initSearch();
        initAdapter();
    }

    private void initSearch(){
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        searchPatientAdapter = new SearchPatientAdapter(null);
        searchPatientAdapter.bindToRecyclerView(recyclerView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Results are cleared first so that each keystroke shows matches for the current
                // text only, not an accumulation.
                searchPatientAdapter.getData().clear();
                searchPatientAdapter.notifyDataSetChanged();
                String userName = editText.getText().toString().trim();
                // Because the text is trimmed, input of only spaces counts as empty and hides the
                // results.
                if (userName.length() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    if (mAdapter.getGroupCount() > 0){
                        for (SignGroup group : mAdapter.getData()) {
                            List<SignChild> children = group.getSignChildList();
                            if (children != null && children.size() > 0){
                                List<Patient> patients = new ArrayList<>();
                                for (SignChild child : children) {
                                    Patient patient = child.getUserPatientIdcard();
                                    // Case-sensitive substring match, as String.contains is: a
                                    // query of "ab" matches "Xabc" but not "XAB".
                                    if (patient != null && patient.getName().contains(userName)){
                                        // Tags the patient with its group's name for the result
                                        // row; this changes the same Patient object the expandable
                                        // list's data refers to.
                                        patient.setGroupName(group.getGroupName());
                                        patients.add(patient);
                                    }
                                }
                                // The results list becomes visible only when a group yields at
                                // least one match, and matches are appended group by group in list
                                // order.
                                if (patients.size() > 0){
                                    recyclerView.setVisibility(View.VISIBLE);
                                    searchPatientAdapter.addData(patients);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initAdapter(){
        // Created with no data; groups arrive through setNewData in listPatientGroupByUserId.
        mAdapter = new PatientMangeListAdapter(mActivity,null);
        expandableListView.setAdapter(mAdapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)){
                    parent.collapseGroup(groupPosition);
                }else {
                    parent.expandGroup(groupPosition);
                    SignGroup signGroup = mAdapter.getData().get(groupPosition);
                    // Children are fetched lazily, only when the group has none. A group whose
                    // request returned an empty list stays empty and is fetched again on every
                    // expansion.
                    if (signGroup.getSignChildList() == null || signGroup.getSignChildList().isEmpty())
                        listByGroupId(signGroup);
                }
                // Returning true consumes the click, so the expand and collapse above replace the
                // list's default toggle.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SignGroup group = mAdapter.getData().get(groupPosition);
                SignChild child = group.getSignChildList().get(childPosition);
                // The detail page receives both the sign record id and the patient id.
                startFragment(PatientInfoFragment.newInstance(child.getId(),child.getUserPatientIdcard().getUserPatientId()));
                return true;
            }
        });
    }

    private void listPatientGroupByUserId(){
        // The group request is given a null dialog, while each per-group request below builds one
        // with Utils.createProgress.
        ApiService.listPatientGroupByUserId(User.getSelf().getId(), new ProgressDialogCallBack<List<SignGroup>>(null){
            @Override
            public void onSuccess(List<SignGroup> list) {
                // Replaces the whole group list and then sends one child request per group. With 3
                // groups that means 3 follow-up requests, each filling its own SignGroup.
                mAdapter.setNewData(list);
                if (list != null && list.size() > 0){
                    for (SignGroup group : list) {
                        listByGroupId(group);
                    }
                }
            }
        });
    }

    private void listByGroupId(SignGroup item){
        ApiService.listByGroupId(item.getId(), new ProgressDialogCallBack<List<SignChild>>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(List<SignChild> list) {
                // A null or empty result is ignored and leaves the group's current children in
                // place. Otherwise the list is stored on the same SignGroup instance the adapter
                // holds, and the adapter is refreshed.
                if (list != null && list.size() > 0){
                    item.setSignChildList(list);
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail page refreshes both groups and
        // children.
        listPatientGroupByUserId();
    }

    @Subscriber(tag = "TAG_GROUP_ADD")
    public void onGroupAdd(String info){
        // Reloads only when groups are already shown. With zero groups the event is ignored, and
        // the next onResume fetch picks up the change.
        if (mAdapter.getGroupCount() != 0){
            listPatientGroupByUserId();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from the search box when the fragment leaves the foreground.
        QMUIKeyboardHelper.hideKeyboard(editText);
    }
}
