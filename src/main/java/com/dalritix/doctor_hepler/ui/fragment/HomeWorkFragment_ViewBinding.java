/*
 * Looks up every widget the home-page fragment needs under a given root view, stores each one in
 * the fragment's fields, and hooks click listeners on a set of views that forward to the
 * fragment's handler methods. The constructor does all lookups and listener wiring in one pass and
 * fails on the first missing view. The binding keeps its own reference to the fragment and to each
 * clickable view, and these are the state that unbind needs. unbind undoes both the field
 * assignments and the listeners, and it may run only once per binding.
 */
package com.dalritix.doctor_hepler.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ButterKnife's Unbinder, so the fragment can keep this object and release every view
 * reference through a single unbind call.
 */
public class HomeWorkFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets it to null, and a null value marks the
   * binding as already cleared.
   */
  private HomeWorkFragment target;

  /**
   * Each field of this kind holds one view that received a click listener. unbind uses it to
   * detach that listener. For views such as textAndPicAsk or searchView, the fragment has no
   * field, so this is the only reference to them.
   */
  private View view7f080592;

  private View view7f080511;

  private View view7f080404;

  private View view7f080183;

  private View view7f080017;

  private View view7f0805ed;

  private View view7f080586;

  private View view7f08058d;

  private View view7f080339;

  private View view7f0802e4;

  private View view7f080452;

  private View view7f0800a0;

  private View view7f0804ae;

  private View view7f0804b1;

  private View view7f09052c;

  /**
   * The target parameter is final because each anonymous listener below captures it to call the
   * fragment's handler. The source view must contain every id looked up here.
   */
  public HomeWorkFragment_ViewBinding(final HomeWorkFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws when the id is absent under source or when the
    // view is not of the given class. The quoted description is the text placed in that error,
    // which names the field that could not be bound.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'avatar'", CircleImageView.class);
    target.doctorName = Utils.findRequiredViewAsType(source, R.id.doctorName, "field 'doctorName'", TextView.class);
    target.roleText = Utils.findRequiredViewAsType(source, R.id.role, "field 'roleText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.record, "field 'recyclerView'", RecyclerView.class);
    target.noNoticeText = Utils.findRequiredViewAsType(source, R.id.noNoticeText, "field 'noNoticeText'", TextView.class);
    target.outHospCount = Utils.findRequiredViewAsType(source, R.id.outHospCount, "field 'outHospCount'", TextView.class);
    target.passCount = Utils.findRequiredViewAsType(source, R.id.passCount, "field 'passCount'", TextView.class);
    target.unPassCount = Utils.findRequiredViewAsType(source, R.id.unPassCount, "field 'unPassCount'", TextView.class);
    target.todaySign = Utils.findRequiredViewAsType(source, R.id.todaySign, "field 'todaySign'", TextView.class);
    target.onLineCount = Utils.findRequiredViewAsType(source, R.id.onLineCount, "field 'onLineCount'", TextView.class);
    // onLineServer is both a field and a click source. The raw view is fetched once, cast to
    // ImageView for the field, and the uncast reference gets the listener. The description
    // therefore names both the field and the method.
    view = Utils.findRequiredView(source, R.id.onLineServer, "field 'onLineServer' and method 'onLineServerClick'");
    target.onLineServer = Utils.castView(view, R.id.onLineServer, "field 'onLineServer'", ImageView.class);
    view7f080592 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while a previous click is
    // still being handled. doClick then receives the view that was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLineServerClick(p0);
      }
    });
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qrCode, "field 'qrCode'", ImageView.class);
    target.unReadPicText = Utils.findRequiredViewAsType(source, R.id.unReadPicText, "field 'unReadPicText'", TextView.class);
    target.unReadMobileText = Utils.findRequiredViewAsType(source, R.id.unReadMobileText, "field 'unReadMobileText'", TextView.class);
    target.unReadVideoText = Utils.findRequiredViewAsType(source, R.id.unReadVideoText, "field 'unReadVideoText'", TextView.class);
    target.authStatus = Utils.findRequiredViewAsType(source, R.id.authStatus, "field 'authStatus'", QMUIRoundButton.class);
    target.unreadNoticeCount = Utils.findRequiredViewAsType(source, R.id.unreadNoticeCount, "field 'unreadNoticeCount'", TextView.class);
    target.deptName = Utils.findRequiredViewAsType(source, R.id.deptName, "field 'deptName'", TextView.class);
    target.hospName = Utils.findRequiredViewAsType(source, R.id.hospName, "field 'hospName'", TextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.medicineServiceCount = Utils.findRequiredViewAsType(source, R.id.medicineServiceCount, "field 'medicineServiceCount'", TextView.class);
    target.prescriptionServiceCount = Utils.findRequiredViewAsType(source, R.id.prescriptionServiceCount, "field 'prescriptionServiceCount'", TextView.class);
    target.countText1 = Utils.findRequiredViewAsType(source, R.id.countText1, "field 'countText1'", TextView.class);
    target.countText2 = Utils.findRequiredViewAsType(source, R.id.countText2, "field 'countText2'", TextView.class);
    target.outPatientNum = Utils.findRequiredViewAsType(source, R.id.outPatientNum, "field 'outPatientNum'", TextView.class);
    target.outPatientNum2 = Utils.findRequiredViewAsType(source, R.id.outPatientNum2, "field 'outPatientNum2'", TextView.class);
    // authLabel and the view fields below are fetched with findRequiredView and no cast, so they
    // only need to exist, and any View subclass satisfies them.
    target.authLabel = Utils.findRequiredView(source, R.id.authLabel, "field 'authLabel'");
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.viewDoctorCount = Utils.findRequiredView(source, R.id.viewDoctorCount, "field 'viewDoctorCount'");
    target.viewMedicineCount1 = Utils.findRequiredView(source, R.id.viewMedicineCount1, "field 'viewMedicineCount1'");
    target.viewMedicineCount2 = Utils.findRequiredView(source, R.id.viewMedicineCount2, "field 'viewMedicineCount2'");
    target.viewDoctorService = Utils.findRequiredView(source, R.id.viewDoctorService, "field 'viewDoctorService'");
    target.viewMedicineService = Utils.findRequiredView(source, R.id.viewMedicineService, "field 'viewMedicineService'");
    target.viewMedicine = Utils.findRequiredView(source, R.id.viewMedicine, "field 'viewMedicine'");
    target.viewDoctor = Utils.findRequiredView(source, R.id.viewDoctor, "field 'viewDoctor'");
    // medicineCon, continueCon and preAuth all forward to viewMedicineServiceClick. Because the
    // tapped view is passed in, the single handler gets the clicked view itself and can
    // distinguish the three sources by it. For example, a tap on preAuth calls
    // viewMedicineServiceClick with the preAuth view.
    view = Utils.findRequiredView(source, R.id.medicineCon, "field 'medicineCon' and method 'viewMedicineServiceClick'");
    target.medicineCon = view;
    view7f080511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMedicineServiceClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.continueCon, "field 'continueCon' and method 'viewMedicineServiceClick'");
    target.continueCon = view;
    view7f080404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMedicineServiceClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.preAuth, "field 'preAuth' and method 'viewMedicineServiceClick'");
    target.preAuth = view;
    view7f080183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMedicineServiceClick(p0);
      }
    });
    // welcomeText and newPrescriptionResult are stored as plain views and get no listener.
    target.welcomeText = Utils.findRequiredView(source, R.id.welcomeText, "field 'welcomeText'");
    target.newPrescriptionResult = Utils.findRequiredView(source, R.id.newPrescriptionResult, "field 'newPrescriptionResult'");
    // From here on, views are bound only for their clicks. None of them is written into a fragment
    // field, so the description mentions just the method name.
    view = Utils.findRequiredView(source, R.id.textAndPicAsk, "method 'textAndPicAskClick'");
    view7f080017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textAndPicAskClick(p0);
      }
    });
    // phoneAsk, videoAsk and consultationMsg share textAndPicAskClick with textAndPicAsk. A tap on
    // phoneAsk arrives as textAndPicAskClick with the phoneAsk view as its argument.
    view = Utils.findRequiredView(source, R.id.phoneAsk, "method 'textAndPicAskClick'");
    view7f0805ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textAndPicAskClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoAsk, "method 'textAndPicAskClick'");
    view7f080586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textAndPicAskClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.consultationMsg, "method 'textAndPicAskClick'");
    view7f08058d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textAndPicAskClick(p0);
      }
    });
    // prescriptionMange, searchView and noticeView each have a handler of their own rather than a
    // shared one.
    view = Utils.findRequiredView(source, R.id.prescriptionMange, "method 'prescriptionMangeClick'");
    view7f080339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prescriptionMangeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchView, "method 'searchViewClick'");
    view7f0802e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noticeView, "method 'noticeViewClick'");
    view7f080452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeViewClick(p0);
      }
    });
    // outHosp, inHosp, signPatient and prescribe all forward to handlerClick, which receives
    // whichever of the four views was tapped.
    view = Utils.findRequiredView(source, R.id.outHosp, "method 'handlerClick'");
    view7f0800a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.inHosp, "method 'handlerClick'");
    view7f0804ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signPatient, "method 'handlerClick'");
    view7f0804b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClick(p0);
      }
    });
    // This is the last required lookup. If any earlier id were missing, the constructor would have
    // thrown before reaching this point, and no later listener would have been set.
    view = Utils.findRequiredView(source, R.id.prescribe, "method 'handlerClick'");
    view7f09052c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is read into a local and the field is cleared before any other work. A second
    // unbind call therefore sees null and throws instead of clearing twice.
    HomeWorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field assigned in the constructor is reset to null, so the fragment holds no
    // views after unbinding. The set of fields cleared here must match the set assigned above, or
    // a stale view reference stays behind.
    target.avatar = null;
    target.doctorName = null;
    target.roleText = null;
    target.recyclerView = null;
    target.noNoticeText = null;
    target.outHospCount = null;
    target.passCount = null;
    target.unPassCount = null;
    target.todaySign = null;
    target.onLineCount = null;
    target.onLineServer = null;
    target.qrCode = null;
    target.unReadPicText = null;
    target.unReadMobileText = null;
    target.unReadVideoText = null;
    target.authStatus = null;
    target.unreadNoticeCount = null;
    target.deptName = null;
    target.hospName = null;
    target.text1 = null;
    target.text2 = null;
    target.medicineServiceCount = null;
    target.prescriptionServiceCount = null;
    target.countText1 = null;
    target.countText2 = null;
    target.outPatientNum = null;
    target.outPatientNum2 = null;
    target.authLabel = null;
    target.topView = null;
    target.cardView = null;
    target.viewDoctorCount = null;
    target.viewMedicineCount1 = null;
    target.viewMedicineCount2 = null;
    target.viewDoctorService = null;
    target.viewMedicineService = null;
    target.viewMedicine = null;
    target.viewDoctor = null;
    target.medicineCon = null;
    target.continueCon = null;
    target.preAuth = null;
    target.welcomeText = null;
    target.newPrescriptionResult = null;

    // Each listener captures the fragment, so removing it stops the views from keeping the
    // fragment reachable. Nulling the stored view afterward releases the binding's own reference.
    // Because the constructor assigns all of these fields, none of them is null here on the first
    // unbind.
    view7f080592.setOnClickListener(null);
    view7f080592 = null;
    view7f080511.setOnClickListener(null);
    view7f080511 = null;
    view7f080404.setOnClickListener(null);
    view7f080404 = null;
    view7f080183.setOnClickListener(null);
    view7f080183 = null;
    view7f080017.setOnClickListener(null);
    view7f080017 = null;
    view7f0805ed.setOnClickListener(null);
    view7f0805ed = null;
    view7f080586.setOnClickListener(null);
    view7f080586 = null;
    view7f08058d.setOnClickListener(null);
    view7f08058d = null;
    view7f080339.setOnClickListener(null);
    view7f080339 = null;
    view7f0802e4.setOnClickListener(null);
    view7f0802e4 = null;
    view7f080452.setOnClickListener(null);
    view7f080452 = null;
    view7f0800a0.setOnClickListener(null);
    view7f0800a0 = null;
    view7f0804ae.setOnClickListener(null);
    view7f0804ae = null;
    view7f0804b1.setOnClickListener(null);
    view7f0804b1 = null;
    view7f09052c.setOnClickListener(null);
    view7f09052c = null;
  }
}
