/*
 * Binds the top bar and group list of a TreatmentTemplateFragment from its layout and clears them
 * on unbind. A missing or wrongly typed view throws during binding, and unbinding twice throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.dalritix.doctor_hepler.R;

public class TreatmentTemplateFragment_ViewBinding implements Unbinder {

    private TreatmentTemplateFragment target;

    public TreatmentTemplateFragment_ViewBinding(TreatmentTemplateFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        TreatmentTemplateFragment target = this.target;
        // The nulled target marks a finished unbind, so a second call fails here instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;
    }
}
