/*
 * Shows the logged-in doctor's patient groups in a pull-to-refresh list where groups can be
 * created, renamed and deleted. initial sets up the top bar and the adapter, then loads the list
 * through fetchGroup. A successful rename or delete posts the TAG_SIGN_LIST_UPDATE event and
 * reloads through fetchGroup. A successful create posts the same event but shows the returned list
 * directly. Both load paths drop groups whose isSys is "1" before handing the list to mAdapter,
 * which every callback shares. Pulling down also calls fetchGroup, and each of its outcomes ends
 * the refresh animation.
 */
package com.dalritix.doctor_hepler.patient;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.patient.adapter.PatientGroupManageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 分组管理页面
 */

public class GroupManageFragment extends BaseFragment {

    /**
     * Its refresh indicator is ended by every outcome of fetchGroup; load-more is switched off in
     * initAdapter.
     */
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    /**
     * This list layout must contain the topBar, smartRefreshLayout and recyclerView ids, since the
     * binding requires all three.
     */
    @Override
    protected int getLayoutId () {
        return R.layout.common_list_with_top_bar;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created empty in initAdapter; each load or create replaces its contents through setNewData,
     * and child clicks read its data by position.
     */
    private PatientGroupManageAdapter mAdapter;

    /**
     * Lets the user leave this page with a back-swipe gesture.
     */
    @Override
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Order matters: the adapter must exist before fetchGroup runs, because its callbacks call
     * setNewData on it.
     */
    @Override
    protected void initial ( View rootView ) {
        initTopBar ();
        initAdapter ();
        fetchGroup ();
    }

    private void initTopBar ( ) {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(R.string.group_manage);
    }

    private void initAdapter(){

        recyclerView.setLayoutManager( new LinearLayoutManager (mActivity ) );
        // Starts with no data; the first successful load fills it.
        mAdapter = new PatientGroupManageAdapter ( null );
        // The add-group row is a footer, so it stays below the groups however many are loaded.
        View view = Utils.createView (mActivity, R.layout.item_adapter_group_add );
        view.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                DialogUtils.showCreateGroupDialog (mActivity , new View.OnClickListener () {
                    @Override
                    public void onClick ( View view ) {
                        // The new name comes back as the tag of the view passed to this listener,
                        // and the group is created for the current user's id.
                        createGroup (User.getSelf ().getId (), view.getTag ().toString ());
                    }
                });
            }
        });
        mAdapter.addFooterView (view);
        // Attaches the adapter to recyclerView so that child clicks inside rows reach the listener
        // set below.
        mAdapter.bindToRecyclerView (recyclerView);
        mAdapter.setOnItemChildClickListener ( new BaseQuickAdapter.OnItemChildClickListener () {
            @Override
            public void onItemChildClick ( BaseQuickAdapter adapter , View view , final int position ) {

                // Captured as final so the dialog and network callbacks below can still use this
                // group after the click returns.
                final SignGroup signGroup = mAdapter.getData ().get(position );

                if (view.getId () ==R.id.delete){

                    // Nothing is sent until the confirm listener of this notice fires.
                    DialogUtils.showNoticeDialog (mActivity, "删除分组", "删除该分组后，组内联系人将移至未分组。", null, new View.OnClickListener () {
                        @Override
                        public void onClick ( View v ) {
                            ApiService.deletePatientGroup (
                                    signGroup.getId (),
                                    new ProgressDialogCallBack<String> ( Utils.createProgress ( mActivity ) ) {
                                        @Override
                                        public void onSuccess ( String s ) {
                                            ResponseResult result = Utils.parseResponseResult (s);

                                            // The server message is toasted whether or not the
                                            // delete succeeded.
                                            Utils.showToast (result.getResponseBody ());

                                            // Code 0 means success; only then is the event posted
                                            // and the list reloaded. For example, a code of 1
                                            // still shows its message but leaves the list as it
                                            // was.
                                            if (result.getResponseCode ()==0){

                                                EventBus.getDefault ().post ( "TAG_SIGN_LIST_UPDATE","TAG_SIGN_LIST_UPDATE" );

                                                fetchGroup ();
                                            }
                                        }
                                    }
                            );
                        }
                    });

                    // Returning here keeps a delete click from also reaching the edit check.
                    return;
                }

                if (view.getId ()== R.id.edit){

                    final String name = signGroup.getGroupName ();
                    DialogUtils.showEditGroupDialog (mActivity, name, new View.OnClickListener () {
                        @Override
                        public void onClick ( View view ) {

                            // An unchanged name sends no request; for example, renaming "A" to "A"
                            // does nothing.
                            if (view.getTag ().toString().equals (name)) return;

                            ApiService.editPatientGroup (
                                    signGroup.getId (),
                                    User.getSelf ().getId (),
                                    view.getTag ().toString (),
                                    new ProgressDialogCallBack<String> ( Utils.createProgress ( mActivity ) ) {
                                        @Override
                                        public void onSuccess ( String s ) {
                                            ResponseResult result = Utils.parseResponseResult (s);
                                            // Unlike delete, no toast is shown, so a non-zero code
                                            // changes nothing on screen.
                                            if (result.getResponseCode ()==0){
                                                EventBus.getDefault ().post ( "TAG_SIGN_LIST_UPDATE","TAG_SIGN_LIST_UPDATE" );
                                                fetchGroup ();
                                            }
                                        }
                                    }
                            );
                        }
                    });

                }


            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener () {
            @Override
            public void onRefresh ( RefreshLayout refreshLayout ) {
                fetchGroup ();
            }
        });


        // Only pull-to-refresh is used; the whole list is loaded at once, with no paging.
        smartRefreshLayout.setEnableLoadMore (false);

    }


    private void createGroup(String userId,String name){

        // The returned list replaces the adapter's data directly, so no extra fetchGroup round
        // trip is made.
        ApiService.createGroup (userId,name,new ProgressDialogCallBack<List<SignGroup>> ( Utils.createProgress ( mActivity ) ) {
            @Override
            public void onSuccess ( List<SignGroup> signGroups ) {

                // A null or empty reply posts no event and leaves the list as it was.
                if (signGroups!=null&&signGroups.size ()>0){


                    EventBus.getDefault ().post ( "TAG_SIGN_LIST_UPDATE", "TAG_SIGN_LIST_UPDATE");

                    Iterator<SignGroup> it = signGroups.iterator ();

                    // Removal goes through the iterator because removing inside a for-each loop
                    // would throw ConcurrentModificationException. For example, [A (isSys "1"), B,
                    // C] becomes [B, C].
                    while (it.hasNext ()){
                            SignGroup g = it.next ();
                            if ("1".equals (g.getIsSys ())) it.remove ();
                    }
                    mAdapter.setNewData ( signGroups);
                }

            }

            @Override
            public void onError ( ApiException e ) {
                super.onError ( e );
                // Shows the failure message after the base callback has handled the error.
                Utils.showToast (e.getMessage ());
            }
        });

    }

    /**
     * Requests nothing unless a user with medical info is logged in; a pending refresh is still
     * finished.
     */
    private void fetchGroup(){

        // This check only ends the refresh; the request below runs only when both the user and the
        // medical info are present.
        if ( User.getSelf ()== null || User.getSelf ().getUserMedicalInfo ()== null ){
            if (smartRefreshLayout!= null) smartRefreshLayout.finishRefresh ();
        }

        if ( User.getSelf ()!= null ){

            if (User.getSelf ().getUserMedicalInfo ()!= null){
                ApiService.findContractedPatientGroup ( User.getSelf ().getUserMedicalInfo ().getUserMedicalId (), new SimpleCallBack<List<SignGroup>> () {
                    @Override
                    public void onError ( ApiException e ) {
                        // Errors only end the refresh; the list keeps its previous contents.
                        if (smartRefreshLayout!= null) smartRefreshLayout.finishRefresh ();
                    }
                    @Override
                    public void onSuccess ( List<SignGroup> signGroups ) {

                        if (smartRefreshLayout!= null) smartRefreshLayout.finishRefresh ();

                        // A null result keeps the previous list on screen.
                        if (signGroups!=null){
                            Iterator<SignGroup> it = signGroups.iterator ();
                            while (it.hasNext ()){
                                    SignGroup g = it.next ();
                                    // Same filter as in createGroup, so both paths display the
                                    // same kind of list.
                                    if ("1".equals (g.getIsSys ())) it.remove ();
                            }
                            mAdapter.setNewData ( signGroups);
                        }
                    }
                } );

            }

        }
    }
}
