/*
 * Binds the prescription-auth fragment's views and click handlers from a root view, and later
 * undoes that binding. The constructor looks up each required view in source and stores it in a
 * field of target. For the time view and the three section views it also keeps the view in its own
 * field and attaches a debouncing listener that forwards clicks to the matching target method.
 * unbind must be called only once after construction: it clears the target's view fields, detaches
 * the four listeners and drops the held views, and a second call throws.
 */
package com.dalritix.doctor_hepler.prescription;

import ando.file.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PrescriptionAuthFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared, which unbind checks before
   * doing anything.
   */
  private PrescriptionAuthFragment target;

  /**
   * Kept only so unbind can remove the listener from the time view.
   */
  private View view7f0912aa;

  private View view7f0910ad;

  private View view7f0910ae;

  private View view7f0910af;

  /**
   * Each Utils.findRequired call fails with an exception naming the field if the id is absent from
   * source, so the layout must contain every id used here.
   */
  public PrescriptionAuthFragment_ViewBinding(final PrescriptionAuthFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.float_window, "field 'mTopBar'", QMUITopBarLayout.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.time, "field 'timeText' and method 'timeClick'");
    target.timeText = Utils.castView(view, R.id.time, "field 'timeText'", TextView.class);
    view7f0912aa = view;
    // The debouncing listener ignores a rapid second click, so timeClick is not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeClick(p0);
      }
    });
    // radioGroup and recyclerView only get fields, with no listener, so unbind has no view of
    // theirs to keep.
    target.radioGroup = Utils.findRequiredViewAsType(source, com.dalritix.doctor_hepler.R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.netease.nim.uikit.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.section1, "field 'section1' and method 'section1Click'");
    target.section1 = Utils.castView(view, com.dalritix.doctor_hepler.R.id.section1, "field 'section1'", LinearLayout.class);
    view7f0910ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.section1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.section2, "field 'section2' and method 'section2Click'");
    target.section2 = Utils.castView(view, com.dalritix.doctor_hepler.R.id.section2, "field 'section2'", LinearLayout.class);
    view7f0910ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.section2Click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dalritix.doctor_hepler.R.id.section3, "field 'section3' and method 'section3Click'");
    target.section3 = Utils.castView(view, com.dalritix.doctor_hepler.R.id.section3, "field 'section3'", LinearLayout.class);
    view7f0910af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.section3Click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrescriptionAuthFragment target = this.target;
    // Guards against a repeated unbind, which would otherwise fail when calling methods on the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.timeText = null;
    target.radioGroup = null;
    target.recyclerView = null;
    target.section1 = null;
    target.section2 = null;
    target.section3 = null;

    // Removing the listeners matters because each anonymous listener captures target, so a view
    // left with its listener would keep the fragment reachable.
    view7f0912aa.setOnClickListener(null);
    view7f0912aa = null;
    view7f0910ad.setOnClickListener(null);
    view7f0910ad = null;
    view7f0910ae.setOnClickListener(null);
    view7f0910ae = null;
    view7f0910af.setOnClickListener(null);
    view7f0910af = null;
  }
}
