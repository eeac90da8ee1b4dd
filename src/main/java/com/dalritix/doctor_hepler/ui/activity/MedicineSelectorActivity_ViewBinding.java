/*
 * Connects MedicineSelectorActivity's editText and recyclerView fields and its cancelClick handler
 * to views found under a root view, by default the activity's decor view. The constructor looks up
 * the views and puts a debouncing click listener on the cancel view. It keeps that view in
 * view2131296796 so that unbind() can remove the listener and clear each bound field.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.nim.uikit.R;

public class MedicineSelectorActivity_ViewBinding implements Unbinder {
  private MedicineSelectorActivity target;

  private View view2131296796;

  public MedicineSelectorActivity_ViewBinding(MedicineSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MedicineSelectorActivity_ViewBinding(final MedicineSelectorActivity target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.editText, "field 'editText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.cancel, "method 'cancelClick'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MedicineSelectorActivity target = this.target;
    // A second unbind() call throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.recyclerView = null;

    view2131296796.setOnClickListener(null);
    view2131296796 = null;
  }
}
