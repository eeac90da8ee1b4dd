/*
 * A consultation-record page that takes a PatientInfoResult through newInstance and shows a top
 * bar with a back button.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.model.PatientInfoResult;

public class MedicalRecordFragment extends BaseFragment {

    private static final String EXTRA_PATIENT_DATA = "EXTRA_PATIENT_DATA";


    @Override
    protected int getLayoutId () {
        // Uses the shared list layout, and the binding needs only its top bar.
        return R.layout.common_list_with_top_bar;
    }

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;

    /**
     * Stores the data under EXTRA_PATIENT_DATA, the key refreshUI reads it back with.
     */
    public static QMUIFragment newInstance(PatientInfoResult data ){
        MedicalRecordFragment fragment = new MedicalRecordFragment ();
        Bundle bundle = new Bundle ();
        bundle.putSerializable ( EXTRA_PATIENT_DATA , data ) ;
        fragment.setArguments ( bundle);
        return fragment;
    }

    @Override
    protected void initial ( View rootView ) {
        initTopBar ();
        refreshUI ();
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar ( ){

        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("咨询记录");
    }

    /**
     * 更新UI界面
     */
    private void refreshUI(){

        // Relies on newInstance having set the arguments; without them, getArguments() returns
        // null and this line throws.
        PatientInfoResult result  = (PatientInfoResult) getArguments ().getSerializable ( EXTRA_PATIENT_DATA );

        if (result==null||result.getPatientInfo ()==null) return;



    }



}
