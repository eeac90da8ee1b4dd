/*
 * Binds the equipment form's views to the activity's fields by id. It sends clicks on the name
 * field and the clear control to equipmentNameClick and clearInputClick through debouncing
 * listeners. The two clickable views are kept so unbind can detach them; unbind also nulls every
 * bound field and may run only once.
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

public class CreatePrescriptionEquipmentActivity_ViewBinding implements Unbinder {
    private CreatePrescriptionEquipmentActivity target;

    private View viewEquipmentName;

    private View viewClearInput;

    public CreatePrescriptionEquipmentActivity_ViewBinding(CreatePrescriptionEquipmentActivity target) {
        // Searches for views from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public CreatePrescriptionEquipmentActivity_ViewBinding(
            final CreatePrescriptionEquipmentActivity target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
        // The name view is both a bound field and a click target, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.textEquipmentName, "field 'textEquipmentName' and method 'equipmentNameClick'");
        target.textEquipmentName = Utils.castView(view, R.id.textEquipmentName, "field 'textEquipmentName'", TextView.class);
        viewEquipmentName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.equipmentNameClick(p0);
            }
        });
        target.textStandards = Utils.findRequiredViewAsType(source, R.id.textStandards, "field 'textStandards'", TextView.class);
        target.editNum = Utils.findRequiredViewAsType(source, R.id.editNum, "field 'editNum'", EditText.class);
        // The clear control has a listener but no field.
        view = Utils.findRequiredView(source, R.id.clearInput, "method 'clearInputClick'");
        viewClearInput = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearInputClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CreatePrescriptionEquipmentActivity target = this.target;
        // Throws on a second call because the target reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.textEquipmentName = null;
        target.textStandards = null;
        target.editNum = null;

        // Detaching listeners stops the kept views from calling into the activity after unbind.
        viewEquipmentName.setOnClickListener(null);
        viewEquipmentName = null;
        viewClearInput.setOnClickListener(null);
        viewClearInput = null;
    }
}
