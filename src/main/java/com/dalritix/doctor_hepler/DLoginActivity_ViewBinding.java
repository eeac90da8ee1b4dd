/*
 * Connects the login activity to its layout. The constructor looks up each view by id, stores it
 * in the activity's fields, and attaches debounced click listeners that forward to the activity's
 * handler methods. unbind reverses all of it. Views that carry listeners are also kept in this
 * object's own fields, because unbind needs them to detach the listeners after the activity's
 * fields are cleared. unbind may run only once.
 */
package com.dalritix.doctor_hepler;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DLoginActivity_ViewBinding implements Unbinder {
  private DLoginActivity target;

  /**
   * Each of these fields holds a view that has a click listener, so unbind can remove the listener
   * without looking the view up again.
   */
  private View view7f09017f;

  private View view7f0902e6;

  private View view7f090088;

  private View view7f0902af;

  private View view7f0903c0;

  private View view7f090182;

  private View view7f090538;

  private View view7f09062f;

  public DLoginActivity_ViewBinding(DLoginActivity target) {
    // Binds against the window's decor view, so lookups search the whole activity layout; if the
    // content view is not yet set, the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public DLoginActivity_ViewBinding(final DLoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an IllegalStateException naming the field when the id is absent,
    // and the typed form also fails when the view has another class, so layout changes must keep
    // these ids and types.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editPass = Utils.findRequiredViewAsType(source, R.id.editPass, "field 'editPass'", EditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    target.loginType = Utils.findRequiredViewAsType(source, R.id.loginType, "field 'loginType'", RadioGroup.class);
    // One lookup serves three uses: the view is cast for the activity field, kept here for unbind,
    // and given the listener; the description names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'getCodeClick'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", QMUIRoundButton.class);
    view7f0902e6 = view;
    // The debouncing listener drops further clicks until the main thread's next pass, so a fast
    // double tap calls getCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCodeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'loginBtn' and method 'loginClick'");
    target.loginBtn = Utils.castView(view, R.id.login, "field 'loginBtn'", QMUIRoundButton.class);
    view7f0903c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick(p0);
      }
    });
    target.viewPass = Utils.findRequiredView(source, R.id.viewPass, "field 'viewPass'");
    target.viewCode = Utils.findRequiredView(source, R.id.viewCode, "field 'viewCode'");
    target.viewCodeOperation = Utils.findRequiredView(source, R.id.viewCodeOperation, "field 'viewCodeOperation'");
    target.eyeCheck = Utils.findRequiredViewAsType(source, R.id.eyeCheck, "field 'eyeCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clearPhone, "field 'clearPhone' and method 'clearClick'");
    target.clearPhone = view;
    view7f090182 = view;
    // clearPhone and clearCode both route to clearClick, so that method must tell them apart by
    // the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearCode, "field 'clearCode' and method 'clearClick'");
    target.clearCode = view;
    view7f09017f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearClick(p0);
      }
    });
    target.loginWithPass = Utils.findRequiredView(source, R.id.loginWithPass, "field 'loginWithPass'");
    target.loginWithCode = Utils.findRequiredView(source, R.id.loginWithCode, "field 'loginWithCode'");
    target.logoText = Utils.findRequiredView(source, R.id.logoText, "field 'logoText'");
    target.cutLine = Utils.findRequiredView(source, R.id.cutLine, "field 'cutLine'");
    view = Utils.findRequiredView(source, R.id.agree, "field 'agree' and method 'agreeClick'");
    target.agree = Utils.castView(view, R.id.agree, "field 'agree'", LinearLayout.class);
    view7f090088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agreeClick(p0);
      }
    });
    // privacy, service and eye have handlers but no activity field; only this binding holds them,
    // for unbind.
    view = Utils.findRequiredView(source, R.id.privacy, "method 'privacyClick'");
    view7f090538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.service, "method 'serviceClick'");
    view7f09062f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serviceClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eye, "method 'eyeCheckClick'");
    view7f0902af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eyeCheckClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DLoginActivity target = this.target;
    // A second unbind throws; nulling target first is what marks this binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view from the bound layout, and any code in it reading
    // these fields sees null.
    target.editPhone = null;
    target.editPass = null;
    target.editCode = null;
    target.loginType = null;
    target.getCode = null;
    target.loginBtn = null;
    target.viewPass = null;
    target.viewCode = null;
    target.viewCodeOperation = null;
    target.eyeCheck = null;
    target.clearPhone = null;
    target.clearCode = null;
    target.loginWithPass = null;
    target.loginWithCode = null;
    target.logoText = null;
    target.cutLine = null;
    target.agree = null;

    // Each anonymous listener captured target, so removing it breaks the link from the view back
    // to the activity.
    view7f0902e6.setOnClickListener(null);
    view7f0902e6 = null;
    view7f0903c0.setOnClickListener(null);
    view7f0903c0 = null;
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
    view7f09017f.setOnClickListener(null);
    view7f09017f = null;
    view7f090088.setOnClickListener(null);
    view7f090088 = null;
    view7f090538.setOnClickListener(null);
    view7f090538 = null;
    view7f09062f.setOnClickListener(null);
    view7f09062f = null;
    view7f0902af.setOnClickListener(null);
    view7f0902af = null;
  }
}
