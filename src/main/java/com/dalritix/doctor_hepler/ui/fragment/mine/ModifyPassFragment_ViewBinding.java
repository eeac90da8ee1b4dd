/*
 * Binds ModifyPassFragment's view fields and routes three button clicks to its handler methods,
 * then undoes all of it on unbind. The constructor finds each required view in source. It keeps
 * the clickable views in the numbered fields and attaches debouncing listeners that forward to
 * getCodeClick, confirmClick and eyeCheck. unbind nulls the fragment fields, detaches each
 * listener and may run only once.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;

public class ModifyPassFragment_ViewBinding implements Unbinder {
    private ModifyPassFragment target;

    /**
     * Keep the three clicked views so unbind can clear their listeners; for eye_check this is the
     * only reference, since the fragment has no field for it.
     */
    private View view2131297530;
    private View view2131296999;
    private View view2131297441;

    public ModifyPassFragment_ViewBinding(final ModifyPassFragment target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
        target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", TextView.class);
        target.editPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'editPass'", EditText.class);
        // findRequiredView followed by castView, instead of findRequiredViewAsType, because this
        // one view both fills a field and receives a click listener.
        view = Utils.findRequiredView(source, R.id.get_msg_btn, "field 'getCodeBtn' and method 'getCodeClick'");
        target.getCodeBtn = Utils.castView(view, R.id.get_msg_btn, "field 'getCodeBtn'", QMUIRoundButton.class);
        view2131297530 = view;
        // Clicks reach the fragment only through doClick, so a burst of rapid taps is not all
        // delivered.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getCodeClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirmClick'");
        target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", QMUIRoundButton.class);
        view2131296999 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick(p0);
            }
        });
        // Bound only for its click method; nothing is assigned to the fragment.
        view = Utils.findRequiredView(source, R.id.eye_check, "method 'eyeCheck'");
        view2131297441 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eyeCheck(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyPassFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.editCode = null;
        target.phoneView = null;
        target.editPass = null;
        target.getCodeBtn = null;
        target.confirmBtn = null;

        // Removing the listeners drops the references they hold to the fragment through target.
        view2131297530.setOnClickListener(null);
        view2131297530 = null;
        view2131296999.setOnClickListener(null);
        view2131296999 = null;
        view2131297441.setOnClickListener(null);
        view2131297441 = null;
    }
}
