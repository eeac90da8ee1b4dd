/*
 * Binds the activity's annotated view fields by id when constructed, and routes clicks on the
 * submit view to submitClick through a debouncing listener. unbind reverses every step and can run
 * only once.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class ProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private ProfileEditActivity target;

  /**
   * Kept so unbind can detach the click listener from the submit view.
   */
  private View viewSubmit;

  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    // Looks the views up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.editIntro = Utils.findRequiredViewAsType(source, R.id.editIntro, "field 'editIntro'", EditText.class);
    target.limitIntro = Utils.findRequiredViewAsType(source, R.id.limitIntro, "field 'limitIntro'", TextView.class);
    target.editSkill = Utils.findRequiredViewAsType(source, R.id.editSkill, "field 'editSkill'", EditText.class);
    target.limitSkill = Utils.findRequiredViewAsType(source, R.id.limitSkill, "field 'limitSkill'", TextView.class);
    // The submit view is looked up once, cast into the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submitClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    viewSubmit = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.editIntro = null;
    target.limitIntro = null;
    target.editSkill = null;
    target.limitSkill = null;
    target.submit = null;

    // Clearing the listener stops the view from keeping a reference to the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
