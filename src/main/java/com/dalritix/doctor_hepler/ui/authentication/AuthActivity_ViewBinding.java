/*
 * Wires the views of AuthActivity, the longer form of the authentication screen: each required
 * view is found in the source tree, some are cast into fields of the target, and clickable ones
 * get a debouncing listener forwarding to chooseClick, deleteClick, alertDialog, onClick or
 * nextClick. Several views share one handler and are told apart by the view passed in. The views
 * with listeners are kept in fields so unbind can detach them. unbind nulls target first and
 * throws if it is already null, so it may run only once.
 */
package com.dalritix.doctor_hepler.ui.authentication;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalritix.doctor_hepler.R;

public class AuthActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as cleared.
   */
  private AuthActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove its listener.
   */
  private View choosePositiveView;
  private View chooseEmblemView;
  private View deletePositiveView;
  private View deleteEmblemView;
  private View deleteQualificationsView;
  private View deleteCertificatesView;
  private View alertDialogView;
  private View chooseView1;
  private View chooseView2;
  private View alertDialogView2;
  private View alertDialogView3;
  private View onClickView1;
  private View onClickView2;
  private View onClickView3;
  private View nextView;

  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target) {
    // The decor view as root lets the lookup search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not an
    // ImageView, so a layout change fails here at bind time.
    view = Utils.findRequiredView(source, R.id.choose_positive, "field 'mChoosePositive' and method 'chooseClick'");
    target.mChoosePositive = Utils.castView(view, R.id.choose_positive, "field 'mChoosePositive'", ImageView.class);
    choosePositiveView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread post, so a double tap reaches chooseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseClick(p0);
      }
    });
    // The emblem picker shares chooseClick with the positive picker and two more views bound
    // further down.
    view = Utils.findRequiredView(source, R.id.choose_emblem, "field 'mChooseEmblem' and method 'chooseClick'");
    target.mChooseEmblem = Utils.castView(view, R.id.choose_emblem, "field 'mChooseEmblem'", ImageView.class);
    chooseEmblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseClick(p0);
      }
    });
    // These two image views get fields but no listener, so unbind clears only the target fields.
    target.mAdd1 = Utils.findRequiredViewAsType(source, R.id.add_1, "field 'mAdd1'", ImageView.class);
    target.mAdd2 = Utils.findRequiredViewAsType(source, R.id.add_2, "field 'mAdd2'", ImageView.class);
    // Four delete views forward to the same deleteClick, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.delete_positive, "field 'mDeletePositive' and method 'deleteClick'");
    target.mDeletePositive = Utils.castView(view, R.id.delete_positive, "field 'mDeletePositive'", ImageView.class);
    deletePositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_emblem, "field 'mDeleteEmblem' and method 'deleteClick'");
    target.mDeleteEmblem = Utils.castView(view, R.id.delete_emblem, "field 'mDeleteEmblem'", ImageView.class);
    deleteEmblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_qualifications, "field 'mDeleteQualifications' and method 'deleteClick'");
    target.mDeleteQualifications = Utils.castView(view, R.id.delete_qualifications, "field 'mDeleteQualifications'", ImageView.class);
    deleteQualificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_certificates, "field 'mDeleteCertificates' and method 'deleteClick'");
    target.mDeleteCertificates = Utils.castView(view, R.id.delete_certificates, "field 'mDeleteCertificates'", ImageView.class);
    deleteCertificatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteClick(p0);
      }
    });
    // Layout containers and the tab bar are bound as fields only, without listeners.
    target.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'llText'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // alert_dialog is both a field (alert1) and a click source; alert_dialog_2 and alert_dialog_3
    // below share alertDialog without fields.
    view = Utils.findRequiredView(source, R.id.alert_dialog, "field 'alert1' and method 'alertDialog'");
    target.alert1 = Utils.castView(view, R.id.alert_dialog, "field 'alert1'", TextView.class);
    alertDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertDialog(p0);
      }
    });
    // Input views are bound as fields only; editJobTitle is cast to TextView, so its layout view
    // need not be an EditText.
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editIdNumber = Utils.findRequiredViewAsType(source, R.id.edit_id_number, "field 'editIdNumber'", EditText.class);
    target.editDept = Utils.findRequiredViewAsType(source, R.id.edit_dept, "field 'editDept'", EditText.class);
    target.editHosp = Utils.findRequiredViewAsType(source, R.id.edit_hosp, "field 'editHosp'", EditText.class);
    target.editJobTitle = Utils.findRequiredViewAsType(source, R.id.edit_job_title, "field 'editJobTitle'", TextView.class);
    // Two more views forward to chooseClick; they have no target field, only the binding fields
    // used by unbind.
    view = Utils.findRequiredView(source, 2131296682, "method 'chooseClick'");
    chooseView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296678, "method 'chooseClick'");
    chooseView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseClick(p0);
      }
    });
    // Both remaining alert views forward to the same alertDialog handler as alert_dialog.
    view = Utils.findRequiredView(source, R.id.alert_dialog_2, "method 'alertDialog'");
    alertDialogView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.alert_dialog_3, "method 'alertDialog'");
    alertDialogView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alertDialog(p0);
      }
    });
    // Three views share onClick and are told apart by the view passed in.
    view = Utils.findRequiredView(source, 2131297397, "method 'onClick'");
    onClickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297387, "method 'onClick'");
    onClickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297401, "method 'onClick'");
    onClickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // next forwards to nextClick and has no target field.
    view = Utils.findRequiredView(source, R.id.next, "method 'nextClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind throws instead of acting on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every target field the constructor set is cleared, including mAdd1 and mAdd2, which had no
    // listener.
    target.mChoosePositive = null;
    target.mChooseEmblem = null;
    target.mAdd1 = null;
    target.mAdd2 = null;
    target.mDeletePositive = null;
    target.mDeleteEmblem = null;
    target.mDeleteQualifications = null;
    target.mDeleteCertificates = null;
    target.llImage = null;
    target.llText = null;
    target.tabLayout = null;
    target.alert1 = null;
    target.info = null;
    target.editName = null;
    target.editIdNumber = null;
    target.editDept = null;
    target.editHosp = null;
    target.editJobTitle = null;

    // Each of the fifteen listener views is detached and released, so the views no longer
    // reference the activity.
    choosePositiveView.setOnClickListener(null);
    choosePositiveView = null;
    chooseEmblemView.setOnClickListener(null);
    chooseEmblemView = null;
    deletePositiveView.setOnClickListener(null);
    deletePositiveView = null;
    deleteEmblemView.setOnClickListener(null);
    deleteEmblemView = null;
    deleteQualificationsView.setOnClickListener(null);
    deleteQualificationsView = null;
    deleteCertificatesView.setOnClickListener(null);
    deleteCertificatesView = null;
    alertDialogView.setOnClickListener(null);
    alertDialogView = null;
    chooseView1.setOnClickListener(null);
    chooseView1 = null;
    chooseView2.setOnClickListener(null);
    chooseView2 = null;
    alertDialogView2.setOnClickListener(null);
    alertDialogView2 = null;
    alertDialogView3.setOnClickListener(null);
    alertDialogView3 = null;
    onClickView1.setOnClickListener(null);
    onClickView1 = null;
    onClickView2.setOnClickListener(null);
    onClickView2 = null;
    onClickView3.setOnClickListener(null);
    onClickView3 = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
