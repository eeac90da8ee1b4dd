/*
 * Injects the top bar, recycler view and refresh layout into DoctorSelectorFragment by id and
 * nulls them on unbind. A missing id or a view of the wrong type makes the constructor throw.
 * Because of this clearing, the fragment checks smartRefreshLayout for null in its late network
 * callbacks.
 */
package com.dalritix.doctor_hepler.ui.fragment.sign;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class DoctorSelectorFragment_ViewBinding implements Unbinder {
  private DoctorSelectorFragment target;

  @UiThread
  public DoctorSelectorFragment_ViewBinding(DoctorSelectorFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorSelectorFragment target = this.target;
    // Only one unbind is allowed; the target is cleared below, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any late callback in the fragment sees null views, which is why it checks before
    // using them.
    target.mTopBar = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
