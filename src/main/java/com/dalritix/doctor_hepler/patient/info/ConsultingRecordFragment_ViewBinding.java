/*
 * Binding class in the ButterKnife pattern: its constructor finds the fragment's top bar and
 * container under the given root view and assigns them to the fragment's fields, and unbind clears
 * them.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class ConsultingRecordFragment_ViewBinding implements Unbinder {
    private ConsultingRecordFragment target;

    public ConsultingRecordFragment_ViewBinding(ConsultingRecordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field when the id is missing or
        // the view has another type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ConsultingRecordFragment target = this.target;
        // A second unbind throws, because the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.container = null;
    }
}
