/*
 * Connects PrescriptionAuthDetailsFragment's fields and click handlers to views found inside a
 * given root view, and undoes this in unbind. The constructor looks up each view by id, assigns
 * the fields and attaches listeners to the pass and reject buttons. unbind nulls every field and
 * detaches those two listeners. One instance binds one fragment, and it can be unbound only once.
 */
package com.dalritix.doctor_hepler.prescription;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrescriptionAuthDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which marks the bindings as cleared.
   */
  private PrescriptionAuthDetailsFragment target;

  /**
   * The pass and reject buttons are kept so that unbind can remove their listeners.
   */
  private View passView;

  private View unPassView;

  public PrescriptionAuthDetailsFragment_ViewBinding(final PrescriptionAuthDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type throws, with the quoted
    // field or method name in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.hospName = Utils.findRequiredViewAsType(source, R.id.hospName, "field 'hospName'", TextView.class);
    target.deptName = Utils.findRequiredViewAsType(source, R.id.deptName, "field 'deptName'", TextView.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.taboo = Utils.findRequiredViewAsType(source, R.id.taboo, "field 'taboo'", TextView.class);
    target.diagnose = Utils.findRequiredViewAsType(source, R.id.diagnose, "field 'diagnose'", TextView.class);
    target.allergies = Utils.findRequiredViewAsType(source, R.id.allergies, "field 'allergies'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewButton = Utils.findRequiredView(source, R.id.viewButton, "field 'viewButton'");
    view = Utils.findRequiredView(source, R.id.unPass, "method 'unPassClick'");
    unPassView = view;
    // Clicks go through DebouncingOnClickListener, which ignores further clicks until the main
    // thread has handled the first, so a quick double tap reaches unPassClick or passClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unPassClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pass, "method 'passClick'");
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrescriptionAuthDetailsFragment target = this.target;
    // A second call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.name = null;
    target.info = null;
    target.hospName = null;
    target.deptName = null;
    target.doctorName = null;
    target.time = null;
    target.taboo = null;
    target.diagnose = null;
    target.allergies = null;
    target.recyclerView = null;
    target.viewButton = null;

    // Listeners are detached so the buttons no longer call into the fragment after unbinding.
    unPassView.setOnClickListener(null);
    unPassView = null;
    passView.setOnClickListener(null);
    passView = null;
  }
}
