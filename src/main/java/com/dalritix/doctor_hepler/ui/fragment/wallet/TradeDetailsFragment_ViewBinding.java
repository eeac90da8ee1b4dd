/*
 * Connects TradeDetailsFragment to its layout by looking up each required view by id and assigning
 * it to the matching field, with typed views checked against their class. No click listeners are
 * set, so unbind only has to clear the fields.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class TradeDetailsFragment_ViewBinding implements Unbinder {
  private TradeDetailsFragment target;

  /**
   * The description strings name the field in the error raised when a required view is missing.
   */
  public TradeDetailsFragment_ViewBinding(TradeDetailsFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.type, "field 'textType'", TextView.class);
    target.textSerial = Utils.findRequiredViewAsType(source, R.id.serialNum, "field 'textSerial'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'textDate'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'textTime'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.name, "field 'textName'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'textStatus'", TextView.class);
    target.textTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'textTotal'", TextView.class);
    // The content area is bound as a plain View, since only its visibility is changed.
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
  }

  @Override
  public void unbind() {
    TradeDetailsFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.textType = null;
    target.textSerial = null;
    target.textDate = null;
    target.textTime = null;
    target.textName = null;
    target.textStatus = null;
    target.textTotal = null;
    target.content = null;
  }
}
