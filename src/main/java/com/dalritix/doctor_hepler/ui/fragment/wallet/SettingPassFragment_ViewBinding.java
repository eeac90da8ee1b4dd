/*
 * Connects SettingPassFragment to its layout. The constructor looks up each required view by id,
 * assigns it to the fragment's fields, and attaches debounced click listeners that call confirm
 * and change. The clicked views are kept so unbind can detach their listeners before clearing
 * every field; a second unbind throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.renvevia.android.RenveViaView;
import com.dalritix.doctor_hepler.R;

public class SettingPassFragment_ViewBinding implements Unbinder {
  private SettingPassFragment target;

  /**
   * Holds the confirm view so unbind can remove its click listener.
   */
  private View view2131296999;

  /**
   * Holds the change toggle view for the same purpose.
   */
  private View view2131296831;

  public SettingPassFragment_ViewBinding(final SettingPassFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    // The confirm view is both a field and a click target, so it is looked up once and then cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm(p0);
      }
    });
    target.mKeyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'mKeyboard'", RenveViaView.class);
    view = Utils.findRequiredView(source, R.id.change, "method 'change'");
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingPassFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.editText = null;
    target.confirm = null;
    target.mKeyboard = null;

    view2131296999.setOnClickListener(null);
    view2131296999 = null;
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
  }
}
