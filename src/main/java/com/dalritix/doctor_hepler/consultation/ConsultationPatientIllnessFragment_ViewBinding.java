/*
 * Binds the single top bar of ConsultationPatientIllnessFragment: the constructor fills mTopBar
 * from source and unbind clears it.
 */
package com.dalritix.doctor_hepler.consultation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class ConsultationPatientIllnessFragment_ViewBinding implements Unbinder {
  private ConsultationPatientIllnessFragment target;

  public ConsultationPatientIllnessFragment_ViewBinding(
      ConsultationPatientIllnessFragment target, View source) {
    this.target = target;

    // Throws if source has no view with id topbar.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    ConsultationPatientIllnessFragment target = this.target;
    // Calling unbind twice throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
