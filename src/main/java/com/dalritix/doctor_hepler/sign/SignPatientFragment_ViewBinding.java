/*
 * ButterKnife binding that looks up mTopBar in the root view on construction and clears it on
 * unbind. Calling unbind a second time throws IllegalStateException because the target is already
 * null.
 */
package com.dalritix.doctor_hepler.sign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class SignPatientFragment_ViewBinding implements Unbinder {
  private SignPatientFragment target;

  public SignPatientFragment_ViewBinding(SignPatientFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    SignPatientFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
