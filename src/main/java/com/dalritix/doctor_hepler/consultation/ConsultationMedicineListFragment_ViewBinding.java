/*
 * Connects ConsultationMedicineListFragment's two view fields to views found by id in the given
 * layout, and clears them again on unbind.
 */
package com.dalritix.doctor_hepler.consultation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.R;

public class ConsultationMedicineListFragment_ViewBinding implements Unbinder {
  private ConsultationMedicineListFragment target;

  public ConsultationMedicineListFragment_ViewBinding(ConsultationMedicineListFragment target,
      View source) {
    this.target = target;

    // Each lookup needs the view to exist with the expected type, and the quoted field name is
    // used in the failure message.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConsultationMedicineListFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the fragment's references to the views.
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
