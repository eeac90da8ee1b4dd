/*
 * Binds BankCardAddFragment's fields to views found in the inflated layout and sends clicks on the
 * clear and next views to clearClick and nextClick. The constructor does all the lookups, and each
 * of them is required. unbind reverses this by detaching both click listeners and nulling every
 * bound field.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class BankCardAddFragment_ViewBinding implements Unbinder {
  private BankCardAddFragment target;

  /**
   * Kept so that unbind can remove the click listener from the clear view.
   */
  private View view7f0902a5;

  /**
   * Kept so that unbind can remove the click listener from the next view.
   */
  private View view7f090893;

  public BankCardAddFragment_ViewBinding(final BankCardAddFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.editIdNumber = Utils.findRequiredViewAsType(source, R.id.editIdNumber, "field 'editIdNumber'", EditText.class);
    target.editCard = Utils.findRequiredViewAsType(source, R.id.editCard, "field 'editCard'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'editPhone'", EditText.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clearClick'");
    target.clear = view;
    view7f0902a5 = view;
    // A debouncing listener is used so that rapid repeated taps collapse into a single call to the
    // fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'nextClick'");
    // next is found as a plain view first, for the click listener, and then cast to TextView for
    // the field.
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    view7f090893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BankCardAddFragment target = this.target;
    // A second unbind fails fast here instead of reaching the already-nulled listener holders
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.name = null;
    target.editIdNumber = null;
    target.editCard = null;
    target.editPhone = null;
    target.bankName = null;
    target.clear = null;
    target.next = null;

    view7f0902a5.setOnClickListener(null);
    view7f0902a5 = null;
    view7f090893.setOnClickListener(null);
    view7f090893 = null;
  }
}
