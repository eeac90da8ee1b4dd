/*
 * Displays a patient's personal, family and past history from the first ElecMedRecord in a
 * PatientInfoResult handed over through newInstance. initial sets up the top bar, then refreshUI
 * reads the object back from the fragment arguments and copies the three history texts into the
 * bound views.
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
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.PatientInfoResult;

import java.util.List;

public class HealthyInfoFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read by refreshUI.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    @Override
    protected int getLayoutId () {
        return R.layout.fragment_patient_healthy_info;
    }

    @BindView(R.id.topBar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.personalHistory)
    TextView personalHistory;
    @BindView(R.id.familyHistory)
    TextView familyHistory;
    @BindView(R.id.pastHistory)
    TextView pastHistory;


    public static QMUIFragment newInstance(PatientInfoResult data ){
        HealthyInfoFragment fragment = new HealthyInfoFragment ();

        Bundle bundle = new Bundle ();

        bundle.putSerializable ( EXTRA_DATA , data ) ;
        fragment.setArguments ( bundle);

        return fragment;
    }

    @Override
    protected void initial ( View rootView ) {
        initTopBar ();
        refreshUI ();
    }

    private void initTopBar ( ) {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(R.string.healthy_info );
    }

    private void refreshUI (){
        // Relies on newInstance having set the arguments; without them, getArguments() returns
        // null and this line throws.
        PatientInfoResult result  = (PatientInfoResult) getArguments ().getSerializable ( EXTRA_DATA );

        if (result==null) return;
        List<ElecMedRecord> items = result.getEmrInfo ();

        // A null or empty record list leaves all three views at their layout defaults.
        if (items==null||items.size ()<=0) return;

        // Only the first record is shown; for example, with three records, the second and third
        // are ignored.
        ElecMedRecord record =items.get ( 0 );

        personalHistory.setText ( record.getPersonalHistory () );
        familyHistory.setText ( record.getFamilyHistory ());
        pastHistory.setText ( record.getPastHistory ());

    }

}
