/*
 * Shows a screen with a top bar whose back button pops this fragment off the back stack and whose
 * title is the patient-illness string.
 */
package com.dalritix.doctor_hepler.consultation;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;

public class ConsultationPatientIllnessFragment extends BaseFragment {

    private final static String EXTRA_DATA = "EXTRA_DATA";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Stores result as a serializable argument under EXTRA_DATA.
     */
    public static QMUIFragment newInstance(String result) {
        ConsultationPatientIllnessFragment fragment = new ConsultationPatientIllnessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DATA, result);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean canDragBack() {
        // Returning true lets the user swipe back to the previous screen as well as tapping the
        // back button.
        return true;
    }

    @Override
    protected void initial(View view) {
        initTopBar();
    }

    private void initTopBar(){
        // The back button pops the back stack, just as swiping back does.
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle(R.string.patient_illness);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultaion_details;
    }
}
