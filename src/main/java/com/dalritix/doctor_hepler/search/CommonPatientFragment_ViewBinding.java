/*
 * Connects CommonPatientFragment's annotated fields and click methods to the views of its inflated
 * layout. The constructor looks up each view by id, and the quoted strings name the field or
 * method in the error raised when a view is missing or has the wrong type. Each clickable view
 * gets a debouncing listener that forwards to the matching fragment method and is kept in its own
 * field. unbind can then detach it and clear the fragment's view fields, and it may run only once.
 */
package com.dalritix.doctor_hepler.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class CommonPatientFragment_ViewBinding implements Unbinder {
    /**
     * target is non-null from construction until unbind; null marks the bindings as already
     * cleared.
     */
    private CommonPatientFragment target;

    /**
     * Each of the four View fields below keeps one clickable view so that unbind can remove its
     * listener.
     */
    private View view2131296447;

    private View view2131297180;

    private View view2131300850;

    private View view2131300794;

    public CommonPatientFragment_ViewBinding(final CommonPatientFragment target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.patientName = Utils.findRequiredViewAsType(source, R.id.patient_name, "field 'patientName'", TextView.class);
        target.deptName = Utils.findRequiredViewAsType(source, R.id.dept_name, "field 'deptName'", TextView.class);
        // One lookup serves both the allergy field and its click handler; castView then checks
        // that the view is a TextView.
        view = Utils.findRequiredView(source, R.id.allergy, "field 'allergy' and method 'allergyOnclick'");
        target.allergy = Utils.castView(view, R.id.allergy, "field 'allergy'", TextView.class);
        view2131296447 = view;
        // DebouncingOnClickListener suppresses repeated taps arriving in quick succession, so
        // allergyOnclick does not launch twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.allergyOnclick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.diagnose, "field 'diagnose' and method 'diagnoseOnclick'");
        target.diagnose = Utils.castView(view, R.id.diagnose, "field 'diagnose'", TextView.class);
        view2131297180 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.diagnoseOnclick(clicked);
            }
        });
        target.totalText = Utils.findRequiredViewAsType(source, R.id.totalText, "field 'totalText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.taboo, "field 'taboo' and method 'tabooOnclick'");
        target.taboo = Utils.castView(view, R.id.taboo, "field 'taboo'", TextView.class);
        view2131300850 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.tabooOnclick(clicked);
            }
        });
        target.medicineRecyclerView = Utils.findRequiredViewAsType(source, R.id.medicine_recyclerView, "field 'medicineRecyclerView'", RecyclerView.class);
        // submit has a click method but no field, so only the view is stored and no cast is done.
        view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
        view2131300794 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.submit(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CommonPatientFragment target = this.target;
        // A second call throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields leaves it holding no views after its view is gone.
        target.mTopBar = null;
        target.patientName = null;
        target.deptName = null;
        target.allergy = null;
        target.diagnose = null;
        target.totalText = null;
        target.taboo = null;
        target.medicineRecyclerView = null;

        // Clearing the listeners stops the views from keeping the fragment reachable through the
        // forwarding callbacks.
        view2131296447.setOnClickListener(null);
        view2131296447 = null;
        view2131297180.setOnClickListener(null);
        view2131297180 = null;
        view2131300850.setOnClickListener(null);
        view2131300850 = null;
        view2131300794.setOnClickListener(null);
        view2131300794 = null;
    }
}
