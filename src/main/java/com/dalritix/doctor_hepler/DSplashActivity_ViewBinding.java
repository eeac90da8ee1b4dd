/*
 * Finds the splash activity's pager and indicator container by id and stores them in its fields,
 * then clears those fields on unbind.
 */
package com.dalritix.doctor_hepler;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DSplashActivity_ViewBinding implements Unbinder {
  private DSplashActivity target;

  public DSplashActivity_ViewBinding(DSplashActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public DSplashActivity_ViewBinding(DSplashActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.DSViewpager, "field 'mViewPager'", ViewPager.class);
    target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicatorContainer, "field 'indicatorContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DSplashActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.indicatorContainer = null;
  }
}
