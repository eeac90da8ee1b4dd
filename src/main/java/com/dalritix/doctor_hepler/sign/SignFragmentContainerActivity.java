/*
 * Hosts any Fragment the caller picks. start packs the fragment's Class and an argument Bundle
 * into the intent. init creates that class by reflection, hands it the bundle, and puts it in the
 * content container.
 */
package com.dalritix.doctor_hepler.sign;

import ando.file.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dalritix.doctor_hepler.base.BaseActivity;

public class SignFragmentContainerActivity extends BaseActivity {

    public static void start(Context context, Class clazz,Bundle bundle) {
        Intent intent = new Intent(context, SignFragmentContainerActivity.class);
        intent.putExtra("clazz", clazz);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            // newInstance needs an accessible no-argument constructor. Any failure here, including
            // a missing class extra, is caught and only printed, so the container stays empty.
            Class<Fragment> clazz = (Class<Fragment>) intent.getSerializableExtra("clazz");
            Bundle bundle = intent.getBundleExtra("bundle");
            Fragment fragment = clazz.newInstance();
            // The bundle may be null when the caller passed none, and the fragment then has no
            // arguments.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.dalritix.doctor_hepler.R.layout.fragment_sign_patient;
    }
}
