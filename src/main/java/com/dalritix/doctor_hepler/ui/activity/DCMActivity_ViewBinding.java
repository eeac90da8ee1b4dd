/*
 * Attaches DCMActivity's five view fields and its invite click handler to a layout, and detaches
 * them in unbind. Ids come from three R classes; the unqualified R is the imported UI kit one,
 * used for the recycler view. unbind can run only once; a second call throws.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class DCMActivity_ViewBinding implements Unbinder {
  private DCMActivity target;

  private View okBtnView;

  public DCMActivity_ViewBinding(DCMActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DCMActivity_ViewBinding(final DCMActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // btn_ok is both a field and a click target, so the view is found once, cast, and kept in
    // okBtnView for unbind.
    View view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.btn_ok, "field 'mOkBtn' and method 'onOkBtn'");
    target.mOkBtn = Utils.castView(view, com.dalritix.doctor_hepler.R.id.btn_ok, "field 'mOkBtn'", QMUIRoundButton.class);
    okBtnView = view;
    // Debounced clicks forward to onOkBtn, which opens the invite screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkBtn(p0);
      }
    });
    target.mAvatar = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.avatar, "field 'mAvatar'", ImageView.class);
    // The name id comes from com.pelrinex.socket.R, matching the R imported in DCMActivity.
    target.mName = Utils.findRequiredViewAsType(source, com.pelrinex.socket.R.id.name, "field 'mName'", TextView.class);
    target.mAgeAndSex = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.age_and_sex, "field 'mAgeAndSex'", TextView.class);
  }

  @Override
  public void unbind() {
    DCMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mOkBtn = null;
    target.mAvatar = null;
    target.mName = null;
    target.mAgeAndSex = null;

    // The OK button is the only bound view with a listener to remove.
    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
