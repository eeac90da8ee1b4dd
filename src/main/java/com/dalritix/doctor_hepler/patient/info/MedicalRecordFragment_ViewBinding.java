/*
 * Connects the top bar of MedicalRecordFragment to the topBar id under the given root, and clears
 * it on unbind.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class MedicalRecordFragment_ViewBinding implements Unbinder {
  private MedicalRecordFragment target;

  public MedicalRecordFragment_ViewBinding(MedicalRecordFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    MedicalRecordFragment target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
