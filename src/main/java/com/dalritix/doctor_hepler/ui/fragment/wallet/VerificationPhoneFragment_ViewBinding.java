/*
 * Connects VerificationPhoneFragment to its layout. The constructor looks up six views by id and
 * assigns them to the fragment's fields. It also attaches debounced click listeners that forward
 * to getCode, clearClick and confirmClick. The three clickable views are kept in fields so unbind
 * can detach their listeners. unbind clears target first, so a second call fails with
 * IllegalStateException instead of touching views that were already released.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;

public class VerificationPhoneFragment_ViewBinding implements Unbinder {
    private VerificationPhoneFragment target;

    /**
     * These hold the views that received click listeners, so unbind can remove the listeners and
     * drop the references.
     */
    private View view6ec8;
    private View view6db4;
    private View view6f85;

    @UiThread
    public VerificationPhoneFragment_ViewBinding(final VerificationPhoneFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails at bind time if the id is missing from the layout or has
        // another type. The description string names the field in that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.textPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'textPhone'", TextView.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
        // The get_code view serves both a field and a click method. It is looked up once, then
        // cast for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.get_code, "field 'mGetCode' and method 'getCode'");
        target.mGetCode = Utils.castView(view, R.id.get_code, "field 'mGetCode'", QMUIRoundButton.class);
        view6db4 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so one tap starts one code
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getCode(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'clearClick'");
        target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
        view6ec8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirmClick'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        view6f85 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied locally and nulled first, so the fields below can still be cleared
        // while any later unbind call hits the check.
        VerificationPhoneFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.textPhone = null;
        target.editCode = null;
        target.mGetCode = null;
        target.clear = null;
        target.confirm = null;

        // Removing the listeners ensures the views no longer hold references to the fragment's
        // handlers.
        view6db4.setOnClickListener(null);
        view6db4 = null;
        view6ec8.setOnClickListener(null);
        view6ec8 = null;
        view6f85.setOnClickListener(null);
        view6f85 = null;
    }
}
