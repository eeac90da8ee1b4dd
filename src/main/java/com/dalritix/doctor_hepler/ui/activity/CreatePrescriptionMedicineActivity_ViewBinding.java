/*
 * Connects CreatePrescriptionMedicineActivity's view fields and click handlers to the views of a
 * layout, and undoes that in unbind. The constructor looks up each required id in the source view
 * and stores the result in the activity's field. For the four clickable views it also keeps its
 * own reference and installs a listener that forwards to the matching handler. unbind clears both
 * the fields and the listeners, and it can run only once.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class CreatePrescriptionMedicineActivity_ViewBinding implements Unbinder {
    private CreatePrescriptionMedicineActivity target;

    /**
     * These references are kept so unbind can detach the listeners; the activity has no field for
     * clearInput.
     */
    private View medicineNameView;
    private View usageView;
    private View rateView;
    private View clearInputView;

    public CreatePrescriptionMedicineActivity_ViewBinding(CreatePrescriptionMedicineActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CreatePrescriptionMedicineActivity_ViewBinding(final CreatePrescriptionMedicineActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        // This is a required lookup, so a missing id fails at bind time; the text names the field
        // and method that needed the view.
        View view = Utils.findRequiredView(source, R.id.textMedicineName, "field 'textMedicineName' and method 'medicineNameClick'");
        target.textMedicineName = Utils.castView(view, R.id.textMedicineName, "field 'textMedicineName'", TextView.class);
        medicineNameView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap starts one
        // picker instead of two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.medicineNameClick(p0);
            }
        });
        target.textStandards = Utils.findRequiredViewAsType(source, R.id.textStandards, "field 'textStandards'", TextView.class);
        target.editNum = Utils.findRequiredViewAsType(source, R.id.editNum, "field 'editNum'", EditText.class);
        target.editAmount = Utils.findRequiredViewAsType(source, R.id.editAmount, "field 'editAmount'", EditText.class);
        view = Utils.findRequiredView(source, R.id.textUsage, "field 'textUsage' and method 'usageClick'");
        target.textUsage = Utils.castView(view, R.id.textUsage, "field 'textUsage'", TextView.class);
        usageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.usageClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textRate, "field 'textRate' and method 'rateClick'");
        target.textRate = Utils.castView(view, R.id.textRate, "field 'textRate'", TextView.class);
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rateClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clearInput, "method 'clearInputClick'");
        clearInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearInputClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CreatePrescriptionMedicineActivity target = this.target;
        // The target doubles as a bound marker, so a second unbind call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.textMedicineName = null;
        target.textStandards = null;
        target.editNum = null;
        target.editAmount = null;
        target.textUsage = null;
        target.textRate = null;

        // Listeners are removed as well as references, so the views no longer call back into the
        // activity.
        medicineNameView.setOnClickListener(null);
        medicineNameView = null;
        usageView.setOnClickListener(null);
        usageView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        clearInputView.setOnClickListener(null);
        clearInputView = null;
    }
}
