/*
 * Connects RecommendDoctorActivity to its views: the constructor finds the top bar and search
 * field by id under the given root and writes them into the activity's fields, then attaches
 * debouncing click listeners to the three filter views that forward to onClick. Those three views
 * are kept in fields so that unbind can detach their listeners. unbind releases everything and may
 * run only once; a second call throws.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class RecommendDoctorActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null here means the bindings have already been released.
   */
  private RecommendDoctorActivity target;

  private View view2131296909;

  private View view2131296910;

  private View view2131296911;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public RecommendDoctorActivity_ViewBinding(RecommendDoctorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecommendDoctorActivity_ViewBinding(final RecommendDoctorActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with a message naming the field if the id is absent or the view
    // has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.choose_type_1, "method 'onClick'");
    view2131296909 = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_type_2, "method 'onClick'");
    view2131296910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_type_3, "method 'onClick'");
    view2131296911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecommendDoctorActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the activity no longer holds these views.
    target.mTopBar = null;
    target.mEditText = null;

    // Removes each listener, since each one holds the target activity.
    view2131296909.setOnClickListener(null);
    view2131296909 = null;
    view2131296910.setOnClickListener(null);
    view2131296910 = null;
    view2131296911.setOnClickListener(null);
    view2131296911 = null;
  }
}
