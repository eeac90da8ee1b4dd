/*
 * Shows ConsultationDetailsFragment full screen for the Consultation passed to start, marking it
 * with setInActivity(true) before the fragment is created.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragmentActivity;
import com.dalritix.doctor_hepler.consultation.ConsultationDetailsFragment;
import com.dalritix.doctor_hepler.model.Consultation;

public class ContainerActivity extends BaseFragmentActivity {

    private static final String EXTRA_CONSULTATION = "EXTRA_CONSULTATION";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra is required: if it is absent, the cast yields null and setInActivity throws a
        // NullPointerException.
        Consultation consultation = (Consultation) intent.getSerializableExtra(EXTRA_CONSULTATION);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The flag is set before newInstance so the fragment receives the consultation already
        // marked.
        consultation.setInActivity(true);
        ft.replace(R.id.container, ConsultationDetailsFragment.newInstance(consultation));
        ft.commit();
    }

    /**
     * Consultation must go through putExtra under EXTRA_CONSULTATION, the same key init reads.
     */
    public static void start(Context context, Consultation consultation) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra(EXTRA_CONSULTATION, consultation);
        context.startActivity(intent);
    }
}
