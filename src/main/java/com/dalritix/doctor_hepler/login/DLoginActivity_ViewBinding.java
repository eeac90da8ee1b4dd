/*
 * Connects a login screen's views to fields of DLoginActivity, routes clicks from six of them to
 * its onViewClick method, and reverses both in unbind. The constructor finds each view by id under
 * a root view and stores it on the activity. Clickable views are also kept in the private view
 * fields so unbind can later remove their listeners. The target reference is the shared state: it
 * is set on construction and cleared on the first unbind, so a second unbind throws.
 */
package com.dalritix.doctor_hepler.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;

/**
 * Holds the only links from this binding to the activity and to its clickable views, so nulling
 * them in unbind lets both be released.
 */
public class DLoginActivity_ViewBinding implements Unbinder {
  private DLoginActivity target;

  /**
   * Each of these six fields keeps one view that got a click listener so unbind can detach it.
   * Unbind dereferences all six without checks, which works because construction assigns every
   * one.
   */
  private View view2131297530;

  private View view2131298088;

  private View view2131296941;

  private View view2131296934;

  private View view2131297828;

  private View view2131297440;

  /**
   * Searches from the activity window's decor view, so the activity's content view must already be
   * set, or the required lookups fail.
   */
  public DLoginActivity_ViewBinding(DLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id or a view of the wrong type makes construction
   * fail with an exception rather than leave a field null. The quoted description strings only
   * feed that error message.
   */
  public DLoginActivity_ViewBinding(final DLoginActivity target, View source) {
    this.target = target;

    View view;
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editPass = Utils.findRequiredViewAsType(source, R.id.editPass, "field 'editPass'", EditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    target.loginType = Utils.findRequiredViewAsType(source, R.id.loginType, "field 'loginType'", RadioGroup.class);
    // For a view that is both a field and a click source, the view is found once, cast for the
    // field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'onViewClick'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", QMUIRoundButton.class);
    view2131297530 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding. onViewClick receives
    // the clicked view and must tell the six sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'loginBtn' and method 'onViewClick'");
    target.loginBtn = Utils.castView(view, R.id.login, "field 'loginBtn'", TextView.class);
    view2131298088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.viewPass = Utils.findRequiredView(source, R.id.viewPass, "field 'viewPass'");
    target.viewCode = Utils.findRequiredView(source, R.id.viewCode, "field 'viewCode'");
    target.viewCodeOperation = Utils.findRequiredView(source, R.id.viewCodeOperation, "field 'viewCodeOperation'");
    target.eyeCheck = Utils.findRequiredViewAsType(source, 2131297441, "field 'eyeCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.clearPhone, "field 'clearPhone' and method 'onViewClick'");
    // clearPhone and clearCode are stored as plain View, so no cast step is needed here.
    target.clearPhone = view;
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearCode, "field 'clearCode' and method 'onViewClick'");
    target.clearCode = view;
    view2131296934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.loginWithPass = Utils.findRequiredViewAsType(source, R.id.loginWithPass, "field 'loginWithPass'", TextView.class);
    target.loginWithCode = Utils.findRequiredViewAsType(source, R.id.loginWithCode, "field 'loginWithCode'", TextView.class);
    target.logoText = Utils.findRequiredView(source, R.id.logoText, "field 'logoText'");
    target.cutLine = Utils.findRequiredView(source, R.id.cutLine, "field 'cutLine'");
    view = Utils.findRequiredView(source, R.id.iv_agree_check, "field 'ivAgree' and method 'onViewClick'");
    target.ivAgree = Utils.castView(view, R.id.iv_agree_check, "field 'ivAgree'", ImageView.class);
    view2131297828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.protocolText = Utils.findRequiredViewAsType(source, R.id.protocolText, "field 'protocolText'", TextView.class);
    // The eye view only gets a click listener and has no activity field of its own; after this it
    // is reachable only through view2131297440.
    view = Utils.findRequiredView(source, R.id.eye, "method 'onViewClick'");
    view2131297440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this before clearing the fields makes the guard above fire on any later call.
    this.target = null;

    // After these assignments the activity no longer references the layout's views.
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
    target.ivAgree = null;
    target.protocolText = null;

    // Each anonymous listener holds the activity, so the listeners are removed to keep the views
    // from keeping the activity reachable.
    view2131297530.setOnClickListener(null);
    view2131297530 = null;
    view2131298088.setOnClickListener(null);
    view2131298088 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131296934.setOnClickListener(null);
    view2131296934 = null;
    view2131297828.setOnClickListener(null);
    view2131297828 = null;
    view2131297440.setOnClickListener(null);
    view2131297440 = null;
  }
}
