/*
 * Connects the top bar and seven detail text views of BaseInfoFragment to the views with matching
 * ids under the given root, and clears them on unbind.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class BaseInfoFragment_ViewBinding implements Unbinder {
  private BaseInfoFragment target;

  public BaseInfoFragment_ViewBinding(BaseInfoFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws and names the
    // field, so the layout must define all eight ids.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneText'", TextView.class);
    target.placeText = Utils.findRequiredViewAsType(source, R.id.place, "field 'placeText'", TextView.class);
    target.occupationText = Utils.findRequiredViewAsType(source, R.id.occupation, "field 'occupationText'", TextView.class);
    target.nationText = Utils.findRequiredViewAsType(source, R.id.nation, "field 'nationText'", TextView.class);
    target.marryText = Utils.findRequiredViewAsType(source, R.id.marry, "field 'marryText'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressText'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseInfoFragment target = this.target;
    // Guards against a second unbind: target is nulled below, so another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets those views be freed once the layout is gone.
    target.mTopBar = null;
    target.nameText = null;
    target.phoneText = null;
    target.placeText = null;
    target.occupationText = null;
    target.nationText = null;
    target.marryText = null;
    target.addressText = null;
  }
}
