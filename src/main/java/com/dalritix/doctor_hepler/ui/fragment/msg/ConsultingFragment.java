/*
 * Subclass of SessionListFragment that keeps its session-list loading and only swaps in the
 * fragment_consulting layout.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.view.View;

import com.dalritix.doctor_hepler.R;

public class ConsultingFragment extends SessionListFragment{
    @Override
    protected void initial(View view) {
        super.initial(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consulting;
    }
}
