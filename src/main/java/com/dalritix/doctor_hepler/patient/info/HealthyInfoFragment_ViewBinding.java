/*
 * Connects the top bar and three history text views of HealthyInfoFragment to the matching ids
 * under the given root, and clears them on unbind.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class HealthyInfoFragment_ViewBinding implements Unbinder {
  private HealthyInfoFragment target;

  /**
   * Each lookup throws and names the field if its id is absent or the view has another class.
   */
  public HealthyInfoFragment_ViewBinding(HealthyInfoFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.personalHistory = Utils.findRequiredViewAsType(source, R.id.personalHistory, "field 'personalHistory'", TextView.class);
    target.familyHistory = Utils.findRequiredViewAsType(source, R.id.familyHistory, "field 'familyHistory'", TextView.class);
    target.pastHistory = Utils.findRequiredViewAsType(source, R.id.pastHistory, "field 'pastHistory'", TextView.class);
  }

  @Override
  public void unbind() {
    HealthyInfoFragment target = this.target;
    // A repeated unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.personalHistory = null;
    target.familyHistory = null;
    target.pastHistory = null;
  }
}
