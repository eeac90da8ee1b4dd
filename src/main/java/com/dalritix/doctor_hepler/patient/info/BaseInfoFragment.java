/*
 * Displays a patient's basic personal details, read from a serializable PatientInfoResult passed
 * in through newInstance. initial builds the top bar and then calls refreshUI, which takes the
 * object back out of the fragment arguments and fills the bound text views from its nested patient
 * info.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.model.PatientInfoResult;

public class BaseInfoFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance and refreshUI; both must use it for the data to be found.
     */
    private static final String EXTRA_PATIENT_DATA = "EXTRA_PATIENT_DATA";

    @Override
    protected int getLayoutId () {
        return R.layout.fragment_patient_base_info;
    }

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.name)
    TextView nameText;
    @BindView(R.id.phone)
    TextView phoneText;
    @BindView(R.id.place)
    TextView placeText;
    @BindView(R.id.occupation)
    TextView occupationText;
    @BindView(R.id.nation)
    TextView nationText;
    @BindView(R.id.marry)
    TextView marryText;
    @BindView(R.id.address)
    TextView addressText;


    /**
     * Passing the data as an argument lets it survive fragment re-creation; a null data leaves
     * every view blank.
     */
    public static QMUIFragment newInstance(PatientInfoResult data){
        BaseInfoFragment fragment = new BaseInfoFragment ();
        Bundle bundle = new Bundle ();
        bundle.putSerializable ( EXTRA_PATIENT_DATA , data );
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
        mTopBar.setTitle(R.string.base_info);

    }

    /**
     * 更新UI界面
     */
    private void refreshUI(){
        PatientInfoResult data = ( PatientInfoResult ) getArguments ().getSerializable ( EXTRA_PATIENT_DATA );
        // If either level is missing, every field keeps its layout default.
        if (data==null||data.getPatientInfo ()==null) return;

        // The details come from the nested PatientInfoResult, not the outer one.
        PatientInfoResult basicInfo = data.getPatientInfo ();

        nameText.setText ( basicInfo.getName ());
        phoneText.setText ( basicInfo.getPhone ());
        occupationText.setText (basicInfo.getOccupation ());
        nationText.setText ( basicInfo.getNation ());
        placeText.setText (basicInfo.getNativePlace ());
        addressText.setText (basicInfo.getAddress ());
        // Only an isMarry of exactly "1" shows married; any other value, including null, shows
        // unmarried.
        marryText.setText ( "1".equals (basicInfo.getIsMarry () )?"已婚":"未婚" );

    }



}
