/*
 * Binds SessionListFragment's four view fields from a root view, failing fast if a required id is
 * missing, and clears them again on unbind.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;

public class SessionListFragment_ViewBinding implements Unbinder {
  private SessionListFragment target;

  public SessionListFragment_ViewBinding(SessionListFragment target, View source) {
    this.target = target;

    target.notifyBar = Utils.findRequiredView(source, R.id.status_notify_bar, "field 'notifyBar'");
    target.notifyBarText = Utils.findRequiredViewAsType(source, R.id.status_desc_label, "field 'notifyBarText'", TextView.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", TextView.class);
    // The content view is found by the com.faceunity resource id, matching its @BindView
    // annotation.
    target.content = Utils.findRequiredView(source, com.faceunity.R.id.content, "field 'content'");
  }

  @Override
  public void unbind() {
    SessionListFragment target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyBar = null;
    target.notifyBarText = null;
    target.emptyBg = null;
    target.content = null;
  }
}
