/*
 * Binds ten PatientInfoActivity fields and routes clicks on the next and diagnosis views to
 * nextClick() and diagnosisClick(). The one-argument constructor searches the decor view. The
 * other searches a given view. The two click views are kept so that unbind() can detach their
 * listeners, as well as null the fields and the activity reference.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class PatientInfoActivity_ViewBinding implements Unbinder {
  private PatientInfoActivity target;

  /**
   * Held only so unbind() can remove the click listener it was given.
   */
  private View nextView;

  private View diagnosisView;

  public PatientInfoActivity_ViewBinding(PatientInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PatientInfoActivity_ViewBinding(final PatientInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.textSex = Utils.findRequiredViewAsType(source, R.id.textSex, "field 'textSex'", TextView.class);
    target.textAge = Utils.findRequiredViewAsType(source, R.id.textAge, "field 'textAge'", TextView.class);
    target.textHospNum = Utils.findRequiredViewAsType(source, R.id.textHospNum, "field 'textHospNum'", TextView.class);
    target.editTaboo = Utils.findRequiredViewAsType(source, R.id.editTaboo, "field 'editTaboo'", EditText.class);
    target.editReason = Utils.findRequiredViewAsType(source, R.id.editReason, "field 'editReason'", EditText.class);
    target.editAllergies = Utils.findRequiredViewAsType(source, R.id.editAllergies, "field 'editAllergies'", EditText.class);
    target.textDeptName = Utils.findRequiredViewAsType(source, R.id.textDeptName, "field 'textDeptName'", TextView.class);
    target.textDiagnosis = Utils.findRequiredViewAsType(source, R.id.textDiagnosis, "field 'textDiagnosis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'nextClick'");
    nextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap does not start
    // CreatePrescriptionActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick(p0);
      }
    });
    // Found as a plain View because only its click matters, not its type.
    view = Utils.findRequiredView(source, R.id.diagnosis, "method 'diagnosisClick'");
    diagnosisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.diagnosisClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PatientInfoActivity target = this.target;
    // A second unbind() throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.textName = null;
    target.textSex = null;
    target.textAge = null;
    target.textHospNum = null;
    target.editTaboo = null;
    target.editReason = null;
    target.editAllergies = null;
    target.textDeptName = null;
    target.textDiagnosis = null;

    // Removing the listeners stops later clicks from calling into an activity whose fields are
    // already null.
    nextView.setOnClickListener(null);
    nextView = null;
    diagnosisView.setOnClickListener(null);
    diagnosisView = null;
  }
}
