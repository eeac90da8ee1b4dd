/*
 * Assigns the text field, counter and top bar into CommonUseAddActivity and routes clicks on the
 * confirm button to its onClick. unbind clears the fields and detaches that listener.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class CommonUseAddActivity_ViewBinding implements Unbinder {
  private CommonUseAddActivity target;

  /**
   * Keeps the confirm button so unbind can remove its listener later.
   */
  private View view2131300462;

  public CommonUseAddActivity_ViewBinding(CommonUseAddActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CommonUseAddActivity_ViewBinding(final CommonUseAddActivity target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_sure, "method 'onClick'");
    view2131300462 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first is
    // reset, so a quick double tap does not save the phrase twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CommonUseAddActivity target = this.target;
    // Unbinding works once per instance; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.num = null;
    target.mTopBar = null;

    // Detaching the listener stops the button from calling onClick on an activity whose bindings
    // are cleared.
    view2131300462.setOnClickListener(null);
    view2131300462 = null;
  }
}
