/*
 * Opens the patient info screen for one account as a fragment instead of its own layout. start()
 * passes the account in the intent. init() reads it back and creates a PatientInfoFragment with
 * it. That fragment is added into main_container and pushed onto the back stack.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragmentActivity;
import com.dalritix.doctor_hepler.patient.info.PatientInfoFragment;

public class PatientHomePageActivity extends BaseFragmentActivity {

	private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	public static void start(Context context, String account) {
		Intent intent = new Intent(context, PatientHomePageActivity.class);
		intent.putExtra(PatientHomePageActivity.EXTRA_ACCOUNT, account);
		context.startActivity(intent);
	}

	@Override
	protected int getContextViewId() {
		// The fragment container id; init() reuses it as the target of the fragment transaction.
		return R.id.main_container;
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
		QMUIFragment patientInfoFragment = PatientInfoFragment.newInstance(null, account);
		// The back stack entry is named after the fragment's simple class name, which gives a
		// known tag for popping it later.
		getSupportFragmentManager().beginTransaction().add(getContextViewId(), patientInfoFragment)
				.addToBackStack(patientInfoFragment.getClass().getSimpleName()).commit();
	}
}
