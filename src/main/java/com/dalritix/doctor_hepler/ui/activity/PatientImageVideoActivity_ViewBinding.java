/*
 * Binds the imaging screen's top bar, five text views and image RecyclerView into
 * PatientImageVideoActivity's fields, and unbind() clears them. The one-argument constructor
 * searches the activity's decor view. The two-argument constructor searches a given view. Lookups
 * draw ids from several generated R classes, and each must resolve in the inflated layout.
 */
package com.dalritix.doctor_hepler.ui.activity;

import ando.file.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PatientImageVideoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind(); its nulling is how a repeated unbind() is
   * detected.
   */
  private PatientImageVideoActivity target;

  public PatientImageVideoActivity_ViewBinding(PatientImageVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PatientImageVideoActivity_ViewBinding(PatientImageVideoActivity target, View source) {
    // The target is stored before lookups, so unbind() can find it even though the fields are
    // filled one by one.
    this.target = target;

    // Each required lookup throws when the id is absent or the view is of another type, naming the
    // field in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.hosp = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.hosp, "field 'hosp'", TextView.class);
    target.dept = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.dept, "field 'dept'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, com.pelrinex.socket.R.id.name, "field 'name'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.details, "field 'details'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PatientImageVideoActivity target = this.target;
    // Calling unbind() twice throws here rather than clearing an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field releases the activity's hold on the view tree after its layout is
    // torn down.
    target.mTopBar = null;
    target.time = null;
    target.hosp = null;
    target.dept = null;
    target.name = null;
    target.details = null;
    target.recyclerView = null;
  }
}
