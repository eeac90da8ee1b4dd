/*
 * Binds VerificationFragment's top bar, keyboard, password box container, confirm button and
 * checkbox image from its root view. It also attaches a debouncing click listener to five views,
 * and each listener forwards the click to viewClick. The five clickable views are kept in their
 * own fields so unbind can detach their listeners. unbind also clears the fields set on the
 * target, and a second call throws IllegalStateException.
 */
package com.dalritix.doctor_hepler.ui.fragment.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.renvevia.android.RenveViaView;
import com.dalritix.doctor_hepler.R;

public class VerificationFragment_ViewBinding implements Unbinder {

    private VerificationFragment target;

    /**
     * Held only so unbind can remove the click listener; findPass, check_tv and clause have no
     * matching field on the fragment.
     */
    private View confirmView;
    private View checkIvView;
    private View findPassView;
    private View checkTvView;
    private View clauseView;

    public VerificationFragment_ViewBinding(final VerificationFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mKeyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'mKeyboard'", RenveViaView.class);
        target.passView = Utils.findRequiredViewAsType(source, R.id.passView, "field 'passView'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'viewClick'");
        // confirm is fetched as a plain View first, to attach the listener, and then cast to
        // TextView for the fragment field.
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view;
        // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, which
        // limits repeated walletPassCheck calls from a rapid double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_iv, "field 'check' and method 'viewClick'");
        // check stays a plain View, since the fragment only reads and sets its selected state.
        target.check = view;
        checkIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.findPass, "method 'viewClick'");
        findPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_tv, "method 'viewClick'");
        checkTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clause, "method 'viewClick'");
        clauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VerificationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the rest, so a repeated call is caught by the check above.
        this.target = null;

        target.mTopBar = null;
        target.mKeyboard = null;
        target.passView = null;
        target.confirm = null;
        target.check = null;

        // Listeners are removed so the detached views no longer call back into the fragment.
        confirmView.setOnClickListener(null);
        confirmView = null;
        checkIvView.setOnClickListener(null);
        checkIvView = null;
        findPassView.setOnClickListener(null);
        findPassView = null;
        checkTvView.setOnClickListener(null);
        checkTvView = null;
        clauseView.setOnClickListener(null);
        clauseView = null;
    }
}
