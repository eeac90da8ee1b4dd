/*
 * Connects FeedBackActivity's annotated fields and its commit click handler to views found by id,
 * and undoes that link in unbind. The one-argument constructor searches the activity's decor view.
 * The required lookups throw if an id is missing or the view has the wrong type.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.doctor_hepler.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    /**
     * Kept so unbind can detach the click listener from the submit button.
     */
    private View view2131296761;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        target.imageCount = Utils.findRequiredViewAsType(source, R.id.image_count, "field 'imageCount'", TextView.class);
        target.limitSkill = Utils.findRequiredViewAsType(source, R.id.limitSkill, "field 'limitSkill'", TextView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
        view2131296761 = Utils.findRequiredView(source, R.id.button, "method 'commit'");
        // The debouncing listener drops further taps until the next frame, so a quick double tap
        // does not call commit twice.
        view2131296761.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
        target.imageCount = null;
        target.limitSkill = null;
        target.mGridView = null;

        view2131296761.setOnClickListener(null);
        view2131296761 = null;
    }
}
