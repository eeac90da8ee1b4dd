/*
 * Binds the prescription screen's views to the activity's fields by id. It routes the add,
 * template and send buttons to addClick, templateClick and sendClick through debouncing click
 * listeners. The button views are also kept here so unbind can detach their listeners and null the
 * activity's fields; unbind may run only once.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class CreatePrescriptionActivity_ViewBinding implements Unbinder {
  private CreatePrescriptionActivity target;

  private View viewBtnAdd;

  private View viewTemplate;

  private View viewBtnSend;

  /**
   * Uses the window's decor view as the root when searching for views.
   */
  public CreatePrescriptionActivity_ViewBinding(CreatePrescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreatePrescriptionActivity_ViewBinding(final CreatePrescriptionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, so a layout
    // mismatch fails at bind time rather than later.
    target.mTopBar = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.btnAdd, "field 'btnAdd' and method 'addClick'");
    target.btnAdd = Utils.castView(view, com.dalritix.doctor_hepler.R.id.btnAdd, "field 'btnAdd'", Button.class);
    viewBtnAdd = view;
    // Debouncing drops clicks that follow too quickly, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick(p0);
      }
    });
    target.textTotal = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.textTotal, "field 'textTotal'", TextView.class);
    // The template button gets only a listener; no field holds it.
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.btnTemplate, "method 'templateClick'");
    viewTemplate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.templateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.btnSend, "method 'sendClick'");
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreatePrescriptionActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.btnAdd = null;
    target.textTotal = null;

    // Listeners are detached so the kept views no longer call back into the activity.
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewTemplate.setOnClickListener(null);
    viewTemplate = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
  }
}
