/*
 * Wires ModifyAvatarFragment's views from a layout root: it fills mTopBar and avatar and routes
 * clicks on the confirm view to confirmClick through a debouncing listener. unbind reverses this
 * once, clearing the fields and detaching that listener.
 */
package com.dalritix.doctor_hepler.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class ModifyAvatarFragment_ViewBinding implements Unbinder {
  private ModifyAvatarFragment target;

  /**
   * Holds the confirm view so unbind can remove the click listener set on it.
   */
  private View view2131296999;

  public ModifyAvatarFragment_ViewBinding(final ModifyAvatarFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // Throws if the layout has no confirm view, so the layout must contain it.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirmClick'");
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyAvatarFragment target = this.target;
    // A second unbind throws, because target is cleared just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.avatar = null;

    view2131296999.setOnClickListener(null);
    view2131296999 = null;
  }
}
