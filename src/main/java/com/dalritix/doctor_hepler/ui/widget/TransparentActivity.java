package com.dalritix.doctor_hepler.ui.widget;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity over a see-through window (its theme in the manifest), showing a sheet or dialog on
 * top of the screen below. It sets getLayout, then reads its extras in initData before initView
 * fills the views.
 */
public abstract class TransparentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initData();
        initView();
    }

    protected abstract int getLayout();

    protected void initData() {
    }

    protected void initView() {
    }
}
