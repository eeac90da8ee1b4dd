/*
 * Wires TeamMemberActivity's bound fields and click methods to views under a root view, and undoes
 * this in unbind. The one-argument constructor uses the window's decor view as the root. Each
 * required lookup throws if the id is missing or the view has the wrong type. Both buttons get
 * debouncing click listeners that forward to onOkBtn and onConsultationClick. The two button views
 * are kept in fields so that unbind can detach those listeners. unbind may run only once; a second
 * call throws IllegalStateException.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class TeamMemberActivity_ViewBinding implements Unbinder {
  /**
   * This is nulled in unbind, and that null is what marks the bindings as cleared.
   */
  private TeamMemberActivity target;

  /**
   * The OK button view, kept only so unbind can remove its listener.
   */
  private View view7f0901f1;

  /**
   * The consultation button view, kept only so unbind can remove its listener.
   */
  private View view7f0901ef;

  public TeamMemberActivity_ViewBinding(TeamMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeamMemberActivity_ViewBinding(final TeamMemberActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.top_bars, "field 'mTopBar'", QMUITopBarLayout.class);
    // This id comes from the uikit R class, matching the activity's own @BindView annotation.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.btn_ok, "field 'mOkBtn' and method 'onOkBtn'");
    target.mOkBtn = Utils.castView(view, com.dalritix.doctor_hepler.R.id.btn_ok, "field 'mOkBtn'", QMUIRoundButton.class);
    view7f0901f1 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so one tap starts one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkBtn(p0);
      }
    });
    target.mFlexboxLayout = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.flexboxLayout, "field 'mFlexboxLayout'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.btn_consultation, "field 'mBtnConsultation' and method 'onConsultationClick'");
    target.mBtnConsultation = Utils.castView(view, com.dalritix.doctor_hepler.R.id.btn_consultation, "field 'mBtnConsultation'", QMUIRoundButton.class);
    view7f0901ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConsultationClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TeamMemberActivity target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.mOkBtn = null;
    target.mFlexboxLayout = null;
    target.mBtnConsultation = null;

    // Removing the listeners stops the views from holding a reference back to the activity.
    view7f0901f1.setOnClickListener(null);
    view7f0901f1 = null;
    view7f0901ef.setOnClickListener(null);
    view7f0901ef = null;
  }
}
