/*
 * Binding class in the ButterKnife pattern: it looks up the three history TextViews by id and
 * assigns them to the activity's fields, and clears them again on unbind.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;

public class HealthyInfoActivity_ViewBinding implements Unbinder {
    private HealthyInfoActivity target;

    public HealthyInfoActivity_ViewBinding(HealthyInfoActivity target) {
        // The one-argument form searches the whole window by using its decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    public HealthyInfoActivity_ViewBinding(HealthyInfoActivity target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field if the id is absent from the layout or
        // is not a TextView.
        target.personalHistory = Utils.findRequiredViewAsType(source, R.id.personal_history, "field 'personalHistory'", TextView.class);
        target.familyHistory = Utils.findRequiredViewAsType(source, R.id.family_history, "field 'familyHistory'", TextView.class);
        target.pastHistory = Utils.findRequiredViewAsType(source, R.id.past_history, "field 'pastHistory'", TextView.class);
    }

    @Override
    public void unbind() {
        HealthyInfoActivity target = this.target;
        // Unbinding twice throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.personalHistory = null;
        target.familyHistory = null;
        target.pastHistory = null;
    }
}
