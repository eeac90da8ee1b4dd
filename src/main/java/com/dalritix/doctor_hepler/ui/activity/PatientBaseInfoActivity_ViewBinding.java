/*
 * Binds seven patient detail text views from a view tree into PatientBaseInfoActivity's fields and
 * clears them again. The one-argument constructor uses the activity's decor view as that tree. The
 * other constructor then looks each view up by id and stores it. unbind() must run at most once,
 * after which the activity no longer holds the views.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrinex.socket.R;

public class PatientBaseInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind() so that a second unbind() call can
   * be detected.
   */
  private PatientBaseInfoActivity target;

  public PatientBaseInfoActivity_ViewBinding(PatientBaseInfoActivity target) {
    // The whole window's decor view is the search root, so the ids only need to exist somewhere in
    // the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public PatientBaseInfoActivity_ViewBinding(PatientBaseInfoActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the given field description when the id is
    // missing or the view is not a TextView, so a layout change surfaces here at bind time.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.phone, "field 'phoneText'", TextView.class);
    target.placeText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.place, "field 'placeText'", TextView.class);
    target.occupationText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.occupation, "field 'occupationText'", TextView.class);
    target.nationText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.nation, "field 'nationText'", TextView.class);
    target.marryText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.isMarry, "field 'marryText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.address, "field 'addressText'", TextView.class);
  }

  @Override
  public void unbind() {
    PatientBaseInfoActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of a layout that may be going
    // away.
    target.nameText = null;
    target.phoneText = null;
    target.placeText = null;
    target.occupationText = null;
    target.nationText = null;
    target.marryText = null;
    target.addressText = null;
  }
}
