package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

/**
 * Binds the six views the fragment reads. Any missing id throws during construction.
 */
public class IncomeDetailsFragment_ViewBinding implements Unbinder {
  private IncomeDetailsFragment target;

  public IncomeDetailsFragment_ViewBinding(IncomeDetailsFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.radioDate = Utils.findRequiredViewAsType(source, R.id.radioDate, "field 'radioDate'", RadioGroup.class);
    target.radioType = Utils.findRequiredViewAsType(source, R.id.radioType, "field 'radioType'", RadioGroup.class);
    target.textTotal = Utils.findRequiredViewAsType(source, R.id.textTotal, "field 'textTotal'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    IncomeDetailsFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no views after its view is destroyed.
    target.mTopBar = null;
    target.radioDate = null;
    target.radioType = null;
    target.textTotal = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
