/*
 * Shows a patient's consultation history as a vertical stack of cards, one per consultation, built
 * from the PatientInfoResult handed in through newInstance. initial sets up the top bar, then
 * refreshUI reads the argument and inflates a card for each Consultation, filling time, type label
 * and description. Each card also gets a horizontal image list and a vertical prescription list,
 * both created with no data, so each shows its placeholder empty view. Cards are added straight
 * into the bound LinearLayout container rather than through an adapter.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.PatientInfoResult;
import com.dalritix.doctor_hepler.patient.adapter.PatientInfoPrescriptionAdapter;
import com.dalritix.doctor_hepler.ui.adapter.ImageAdapter;

public class ConsultingRecordFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance and refreshUI; both must use the same string.
     */
    private static final String EXTRA_PATIENT_DATA = "EXTRA_PATIENT_DATA";

    /**
     * The fragment must be created here so that its arguments hold the serialized
     * PatientInfoResult read later in refreshUI.
     */
    public static QMUIFragment newInstance(PatientInfoResult data) {
        QMUIFragment fragment = new ConsultingRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PATIENT_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.top_bar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.container)
    LinearLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_info_container;
    }

    @Override
    protected void initial(View view) {
        // Top bar first, then content; both rely on the views bound before initial runs.
        initTopBar();
        refreshUI();
    }


    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("咨询记录");
    }

    private void refreshUI() {
        // getArguments returns null if the fragment was not built through newInstance, and this
        // call would then fail.
        PatientInfoResult data = (PatientInfoResult) getArguments().getSerializable(EXTRA_PATIENT_DATA);
        // No data, no consult list or an empty one leaves the container with no cards.
        if (data == null || data.getConsult() == null || data.getConsult().isEmpty()) {
            return;
        }
        for (Consultation consultation : data.getConsult()) {
            // Inflating with a null parent ignores the card root's layout params; addView then
            // gives it the container's defaults.
            View content = LayoutInflater.from(mActivity).inflate(R.layout.common_consulting_record, null);
            ((TextView)content.findViewById(R.id.time)).setText(consultation.getCreateTime());
            ((TextView)content.findViewById(R.id.type)).setText(getTypeText(consultation));
            ((TextView)content.findViewById(R.id.describe)).setText(consultation.getIllDescribe());

            // 图片
            RecyclerView picRecycler = content.findViewById(R.id.picList);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            picRecycler.setLayoutManager(manager);
            // The adapter gets null data, so setEmptyView's placeholder is what the image row
            // displays.
            ImageAdapter imageAdapter = new ImageAdapter(null);
            imageAdapter.setEmptyView(Utils.createHolderView(mActivity));
            imageAdapter.bindToRecyclerView(picRecycler);
            // 处方
            RecyclerView preRecycler = content.findViewById(R.id.preList);
            preRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
            PatientInfoPrescriptionAdapter adapter = new PatientInfoPrescriptionAdapter(null);
            adapter.setEmptyView(Utils.createHolderView(mActivity));
            adapter.bindToRecyclerView(preRecycler);

            // Cards are appended in the order of getConsult().
            container.addView(content);
        }
    }

    /**
     * Maps the type string to a label: imageTextConsult and phoneConsult get their own labels, and
     * anything else, including null, falls through to the video label.
     */
    private String getTypeText(Consultation consultation) {
        if ("imageTextConsult".equals(consultation.getType())) {
            return "图文咨询";
        } else if ("phoneConsult".equals(consultation.getType())) {
            return  "电话咨询";
        }
        return "视频咨询";
    }
}
