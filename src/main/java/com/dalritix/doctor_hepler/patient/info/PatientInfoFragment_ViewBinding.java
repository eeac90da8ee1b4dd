/*
 * Connects PatientInfoFragment to its layout. The constructor finds each required view in source,
 * checks its type and assigns it to the fragment field. It then finds six clickable views, keeps
 * each one in a field, and attaches a debounced listener that calls the matching fragment method.
 * unbind reverses all of this, and a second call throws because target is already null.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;

public class PatientInfoFragment_ViewBinding implements Unbinder {
  private PatientInfoFragment target;

  /**
   * These fields hold the clickable views so that unbind can detach their listeners later. Their
   * names are used as they stand.
   */
  private View view2131296545;

  private View view2131301379;

  private View view2131297607;

  private View view2131297090;

  private View view2131297093;

  private View view2131298109;

  public PatientInfoFragment_ViewBinding(final PatientInfoFragment target, View source) {
    this.target = target;

    // A single variable is reused for each clickable view before it is copied into its own field.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    // contentView, emptyView and conView are fetched as plain View, because the fragment declares
    // them that way.
    target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoText'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.hospitalName = Utils.findRequiredViewAsType(source, R.id.hospitalName, "field 'hospitalName'", TextView.class);
    target.diagnose = Utils.findRequiredViewAsType(source, R.id.diagnose, "field 'diagnose'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", Button.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.picList = Utils.findRequiredViewAsType(source, R.id.picList, "field 'picList'", RecyclerView.class);
    target.preList = Utils.findRequiredViewAsType(source, R.id.preList, "field 'preList'", RecyclerView.class);
    target.imageList = Utils.findRequiredViewAsType(source, R.id.imageList, "field 'imageList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.conView = Utils.findRequiredView(source, R.id.conView, "field 'conView'");
    // The "method 'baseInfoClick'" text appears only in the error thrown when the view is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.baseInfo, "method 'baseInfoClick'");
    view2131296545 = view;
    // The debouncing listener ignores taps that follow too closely, so a double tap does not run
    // the handler twice, for example opening two order screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.baseInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewMore1, "method 'viewMore1Click'");
    view2131301379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMore1Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.healthyInfo, "method 'healthyInfoClick'");
    view2131297607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.healthyInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createPre, "method 'createPre'");
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createPre(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.createSign, "method 'createSign'");
    view2131297093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createSign(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manage, "method 'manage'");
    view2131298109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PatientInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated unbind fails at the null check above.
    this.target = null;

    target.mTopBar = null;
    target.contentView = null;
    target.nameText = null;
    target.infoText = null;
    target.description = null;
    target.hospitalName = null;
    target.diagnose = null;
    target.time = null;
    target.type = null;
    target.doctorName = null;
    target.groupName = null;
    target.avatar = null;
    target.picList = null;
    target.preList = null;
    target.imageList = null;
    target.emptyView = null;
    target.conView = null;

    // Detaching the listeners stops the kept views from calling a fragment whose fields have just
    // been nulled.
    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131301379.setOnClickListener(null);
    view2131301379 = null;
    view2131297607.setOnClickListener(null);
    view2131297607 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;
    view2131297093.setOnClickListener(null);
    view2131297093 = null;
    view2131298109.setOnClickListener(null);
    view2131298109 = null;
  }
}
