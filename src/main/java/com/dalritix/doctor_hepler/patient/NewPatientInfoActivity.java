/*
 * Activity on the shared base class with an empty init hook and a layout id of 0.
 */
package com.dalritix.doctor_hepler.patient;

import android.os.Bundle;

import com.dalritix.doctor_hepler.base.BaseActivity;

public class NewPatientInfoActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
