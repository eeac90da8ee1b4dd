/*
 * Wires a UserCenterFragment to its layout. The constructor resolves nine views by id into the
 * fragment's package-visible fields, and unbind nulls them all so the fragment no longer
 * references the view hierarchy. Field names and ids differ in places: mSignCount is bound to
 * R.id.monitor and mServerCount to R.id.consult. unbind may be called once, and a second call
 * throws IllegalStateException.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  @UiThread
  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    this.target = target;

    // A lookup fails at once, naming the field, when an id is absent from source or the view found
    // is not of the requested class, so the fragment never receives a null or wrongly typed field.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.head, "field 'mAvatar'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUserName'", TextView.class);
    target.mRole = Utils.findRequiredViewAsType(source, R.id.role, "field 'mRole'", TextView.class);
    target.mSignCount = Utils.findRequiredViewAsType(source, R.id.monitor, "field 'mSignCount'", TextView.class);
    target.mServerCount = Utils.findRequiredViewAsType(source, R.id.consult, "field 'mServerCount'", TextView.class);
    target.mUserIntroduce = Utils.findRequiredViewAsType(source, R.id.user_introduce, "field 'mUserIntroduce'", TextView.class);
    target.mUserSkill = Utils.findRequiredViewAsType(source, R.id.user_skill, "field 'mUserSkill'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mAvatar = null;
    target.mUserName = null;
    target.mRole = null;
    target.mSignCount = null;
    target.mServerCount = null;
    target.mUserIntroduce = null;
    target.mUserSkill = null;
    target.mSex = null;
  }
}
