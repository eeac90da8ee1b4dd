/*
 * Connects a ConsultationDetailsFragment to the views of its inflated layout, and later
 * disconnects it. The constructor looks up each view in source, casts it when the fragment field
 * needs a narrower type, and assigns it to the fragment. Eight of those views also get a click
 * listener that forwards to a matching click method on the fragment. The constructor must run
 * before the fragment reads any of these fields. unbind must be called exactly once, after which
 * the fragment's view fields and those eight listeners are cleared.
 */
package com.dalritix.doctor_hepler.consultation;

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

public class ConsultationDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set by the constructor and nulled by unbind, so null means the
   * bindings are already cleared.
   */
  private ConsultationDetailsFragment target;

  /**
   * Each of these eight view fields holds one clickable view, kept only so unbind can remove its
   * listener; there is one field per listener set in the constructor.
   */
  private View view7f090120;

  private View view7f090116;

  private View view7f09011a;

  private View view7f0900fd;

  private View view7f090124;

  private View view7f0906b2;

  private View view7f090107;

  private View view7f090113;

  /**
   * Every lookup here is required: if source lacks any of these ids, the Butterknife Utils call
   * throws and names the field from its description string, so the layout must contain all of
   * them.
   */
  public ConsultationDetailsFragment_ViewBinding(final ConsultationDetailsFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view so the same instance is assigned to the fragment, stored in
    // its view field and given the listener.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.patientDetailView = Utils.findRequiredView(source, R.id.patientDetailView, "field 'patientDetailView'");
    target.patientDetailText = Utils.findRequiredViewAsType(source, R.id.patientDetailText, "field 'patientDetailText'", TextView.class);
    target.patientRecordView = Utils.findRequiredView(source, R.id.patientRecordView, "field 'patientRecordView'");
    target.consultationView = Utils.findRequiredView(source, R.id.consultationView, "field 'consultationView'");
    target.phoneTips = Utils.findRequiredView(source, R.id.phoneTips, "field 'phoneTips'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredView(source, R.id.text, "field 'text'");
    target.medicineView = Utils.findRequiredView(source, R.id.medicineView, "field 'medicineView'");
    target.phoneView = Utils.findRequiredView(source, R.id.phoneView, "field 'phoneView'");
    view = Utils.findRequiredView(source, R.id.receiveOrder, "field 'receiveOrder' and method 'receiveOrderClick'");
    target.receiveOrder = view;
    view7f090120 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // debounced, so a quick double tap calls receiveOrderClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.receiveOrderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finishMedicineConsultation, "field 'finishMedicineConsultation' and method 'finishMedicineConsultationClick'");
    target.finishMedicineConsultation = view;
    view7f090116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishMedicineConsultationClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.idNumber = Utils.findRequiredViewAsType(source, R.id.idNumber, "field 'idNumber'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTime'", TextView.class);
    target.pName = Utils.findRequiredViewAsType(source, R.id.pName, "field 'pName'", TextView.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phoneText, "field 'phoneText'", TextView.class);
    target.patientName = Utils.findRequiredViewAsType(source, R.id.patientName, "field 'patientName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finishPhoneConsultation, "field 'finishPhoneConsultation' and method 'finishPhoneConsultationClick'");
    // castView throws if the found view is not a Button; the uncast view is still what gets the
    // listener and is kept for unbind.
    target.finishPhoneConsultation = Utils.castView(view, R.id.finishPhoneConsultation, "field 'finishPhoneConsultation'", Button.class);
    view7f090124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishPhoneConsultationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finishVideoConsultation, "field 'finishVideoConsultation' and method 'finishVideoConsultationClick'");
    target.finishVideoConsultation = Utils.castView(view, R.id.finishVideoConsultation, "field 'finishVideoConsultation'", Button.class);
    view7f09011a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishVideoConsultationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.handlerConsultation, "field 'handlerConsultation' and method 'handlerConsultationClick'");
    target.handlerConsultation = Utils.castView(view, R.id.handlerConsultation, "field 'handlerConsultation'", Button.class);
    view7f0900fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerConsultationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuseConsultation, "field 'refuseConsultation' and method 'refuseConsultationClick'");
    target.refuseConsultation = Utils.castView(view, R.id.refuseConsultation, "field 'refuseConsultation'", Button.class);
    view7f0906b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refuseConsultationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialCall, "field 'dialCall' and method 'dialCallClick'");
    target.dialCall = Utils.castView(view, R.id.dialCall, "field 'dialCall'", Button.class);
    view7f090107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dialCallClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.startVideo, "field 'startVideo' and method 'startVideoClick'");
    target.startVideo = Utils.castView(view, R.id.startVideo, "field 'startVideo'", Button.class);
    view7f090113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startVideoClick(p0);
      }
    });
    target.doctorAvatar = Utils.findRequiredViewAsType(source, R.id.doctorAvatar, "field 'doctorAvatar'", ImageView.class);
    target.patientAvatar = Utils.findRequiredViewAsType(source, R.id.patientAvatar, "field 'patientAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConsultationDetailsFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so any later unbind hits the check above.
    this.target = null;

    target.mTopBar = null;
    target.patientDetailView = null;
    target.patientDetailText = null;
    target.patientRecordView = null;
    target.consultationView = null;
    target.phoneTips = null;
    target.icon = null;
    target.text = null;
    target.medicineView = null;
    target.phoneView = null;
    target.receiveOrder = null;
    target.finishMedicineConsultation = null;
    target.recyclerView = null;
    target.idNumber = null;
    target.status = null;
    target.name = null;
    target.price = null;
    target.time = null;
    target.endTime = null;
    target.pName = null;
    target.doctorName = null;
    target.phoneText = null;
    target.patientName = null;
    target.finishPhoneConsultation = null;
    target.finishVideoConsultation = null;
    target.handlerConsultation = null;
    target.refuseConsultation = null;
    target.dialCall = null;
    target.startVideo = null;
    target.doctorAvatar = null;
    target.patientAvatar = null;

    // Listeners are removed because each one captures target; clearing them stops the views from
    // keeping the fragment reachable.
    view7f090120.setOnClickListener(null);
    view7f090120 = null;
    view7f090116.setOnClickListener(null);
    view7f090116 = null;
    view7f090124.setOnClickListener(null);
    view7f090124 = null;
    view7f09011a.setOnClickListener(null);
    view7f09011a = null;
    view7f0900fd.setOnClickListener(null);
    view7f0900fd = null;
    view7f0906b2.setOnClickListener(null);
    view7f0906b2 = null;
    view7f090107.setOnClickListener(null);
    view7f090107 = null;
    view7f090113.setOnClickListener(null);
    view7f090113 = null;
  }
}
