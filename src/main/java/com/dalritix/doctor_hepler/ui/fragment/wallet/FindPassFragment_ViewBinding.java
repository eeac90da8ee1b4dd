/*
 * Connects a FindPassFragment to its inflated layout. The constructor looks up seven required
 * views in the source view and stores them in the fragment's fields. It also attaches debounced
 * click listeners to three of them, which forward to getCode, changeClick and confirmClick. The
 * binding keeps its own references to those three clicked views so unbind can detach their
 * listeners. unbind is meant to run once: it clears target first, so a second call throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;

public class FindPassFragment_ViewBinding implements Unbinder {
  private FindPassFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view; the fragment's own mGetCode
   * field is nulled separately.
   */
  private View mGetCodeClickView;

  private View eyeCheckClickView;

  private View confirmClickView;

  public FindPassFragment_ViewBinding(final FindPassFragment target, View source) {
    this.target = target;

    // Reused for each of the three clickable views; each one is found once, then cast into its
    // field and given a listener.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.textPhone = Utils.findRequiredViewAsType(source, R.id.textPhone, "field 'textPhone'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    target.editPass = Utils.findRequiredViewAsType(source, R.id.editPass, "field 'editPass'", EditText.class);
    // Found as a plain View and cast afterwards, rather than with findRequiredViewAsType, because
    // the same View instance also receives the click listener.
    view = Utils.findRequiredView(source, R.id.mGetCode, "field 'mGetCode' and method 'getCode'");
    target.mGetCode = Utils.castView(view, R.id.mGetCode, "field 'mGetCode'", QMUIRoundButton.class);
    mGetCodeClickView = view;
    // The anonymous listener captures the final target parameter, so it keeps the fragment
    // reachable until unbind replaces it with null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getCode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.eyeCheck, "field 'eyeCheck' and method 'changeClick'");
    target.eyeCheck = Utils.castView(view, R.id.eyeCheck, "field 'eyeCheck'", ImageView.class);
    eyeCheckClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirmClick'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindPassFragment target = this.target;
    // target doubles as the "still bound" flag, which is why it is read into a local and cleared
    // before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.textPhone = null;
    target.editCode = null;
    target.editPass = null;
    target.mGetCode = null;
    target.eyeCheck = null;
    target.confirm = null;

    // Listeners are removed before the stored views are dropped; otherwise the views would keep
    // the listeners, and through them the fragment.
    mGetCodeClickView.setOnClickListener(null);
    mGetCodeClickView = null;
    eyeCheckClickView.setOnClickListener(null);
    eyeCheckClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
  }
}
