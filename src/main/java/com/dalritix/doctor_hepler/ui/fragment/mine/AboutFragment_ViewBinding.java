/*
 * Binds an AboutFragment's views and click handlers from an inflated layout and releases them
 * later. The constructor looks up four views into the fragment's fields and wires seven clickable
 * views to the single onViewClick method. It keeps its own reference to each clickable view so
 * that unbind can detach that view's listener. unbind clears the fragment's fields and listeners,
 * and a second call throws.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class AboutFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which then uses that null as the sign that bindings were already
     * cleared.
     */
    private AboutFragment target;

    /**
     * Clickable views are held here only so unbind can remove their listeners; the fragment never
     * receives them as fields.
     */
    private View llCheckUpdateView;

    private View shareView;

    private View privacyProtocolView;

    private View serverProtocolView;

    private View useProtocolView;

    private View llPhoneView;

    private View cancellationView;

    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent from source or the view has another
        // type, and the quoted text names the field in the error. A layout change therefore fails
        // at bind time instead of leaving a null field.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
        target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", TextView.class);
        target.newVersion = Utils.findRequiredViewAsType(source, R.id.new_tag, "field 'newVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_check_update, "method 'onViewClick'");
        llCheckUpdateView = view;
        // The debouncing listener drops clicks that come in quick succession, so a double tap
        // triggers one action. All seven rows route to onViewClick, which must tell them apart by
        // the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onViewClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_protocol, "method 'onViewClick'");
        privacyProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.server_protocol, "method 'onViewClick'");
        serverProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.use_protocol, "method 'onViewClick'");
        useProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onViewClick'");
        llPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancellation, "method 'onViewClick'");
        cancellationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // The target is read into a local first so the field can be nulled before clearing; a
        // second call to unbind stops at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mVersion = null;
        target.phoneView = null;
        target.newVersion = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer reference it.
        llCheckUpdateView.setOnClickListener(null);
        llCheckUpdateView = null;

        shareView.setOnClickListener(null);
        shareView = null;
        privacyProtocolView.setOnClickListener(null);
        privacyProtocolView = null;
        serverProtocolView.setOnClickListener(null);
        serverProtocolView = null;
        useProtocolView.setOnClickListener(null);
        useProtocolView = null;
        llPhoneView.setOnClickListener(null);
        llPhoneView = null;
        cancellationView.setOnClickListener(null);
        cancellationView = null;
    }
}
