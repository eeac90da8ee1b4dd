package com.dalritix.doctor_hepler.consultation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.ImagePreviewEngine;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.ConsultationMoreActivity;
import com.dalritix.doctor_hepler.ui.adapter.ImageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Detail screen for one consultation passed in the arguments. Which buttons appear depends on the
 * type and the status string.
 */
public class ConsultationDetailsFragment extends BaseFragment {
    /**
     * Type codes compared with getConsultationType(). Accepting a medicine or continue order
     * rewrites the type to TYPE_IMAGE_TEXT.
     */
    public static final int TYPE_IMAGE_TEXT = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_MEDICINE = 3;
    public static final int TYPE_CONTINUE = 4;

    /**
     * Argument key holding the serialized Consultation.
     */
    private final static String EXTRA_DATA = "EXTRA_DATA";

    @BindView(R.id.doctorAvatar)
    ImageView doctorAvatar;
    @BindView(2131296906)
    TextView doctorName;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.idNumber)
    TextView idNumber;
    @BindView(R.id.pName)
    TextView pName;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.patientName)
    TextView patientName;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.patientDetailText)
    TextView patientDetailText;
    @BindView(R.id.patientAvatar)
    ImageView patientAvatar;
    @BindView(R.id.text)
    View text;
    @BindView(R.id.handlerConsultation)
    Button handlerConsultation;
    @BindView(R.id.receiveOrder)
    View receiveOrder;

    @BindView(R.id.refuseConsultation)
    Button refuseConsultation;
    @BindView(R.id.finishPhoneConsultation)
    Button finishPhoneConsultation;
    @BindView(R.id.dialCall)
    Button dialCall;
    @BindView(R.id.finishVideoConsultation)
    Button finishVideoConsultation;
    @BindView(R.id.startVideo)
    Button startVideo;
    @BindView(R.id.consultationView)
    View consultationView;
    @BindView(R.id.patientDetailView)
    View patientDetailView;
    @BindView(R.id.medicineView)
    View medicineView;
    @BindView(R.id.finishMedicineConsultation)
    View finishMedicineConsultation;
    @BindView(R.id.phoneTips)
    View phoneTips;
    @BindView(R.id.phoneView)
    View phoneView;
    @BindView(R.id.phoneText)
    TextView phoneText;
    @BindView(R.id.patientRecordView)
    View patientRecordView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private Consultation consultation;

    /**
     * Stores the consultation in the arguments, so it survives the fragment being recreated.
     */
    public static QMUIFragment newInstance(Consultation consultation) {
        ConsultationDetailsFragment detailsFragment = new ConsultationDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, consultation);
        detailsFragment.setArguments(args);
        return detailsFragment;
    }

    @Override
    protected void initial(View root) {
        // parseIntent must run before refreshUI, which returns early while consultation is still
        // null.
        initTopBar();
        parseIntent();
        refreshUI();
    }

    private void initTopBar() {
        // When the host is ConsultationMoreActivity, the whole activity closes. Otherwise
        // isInActivity decides between finishing and popping.
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof ConsultationMoreActivity) {
                activity.finish();
            } else {
                if (consultation.isInActivity()) {
                    mActivity.finish();
                } else {
                    popBackStack();
                }
            }
        });
        mTopBar.setTitle(R.string.patient_info);
    }

    /**
     * Bus event tagged FINISH_CONSULTATION. It only closes a ConsultationMoreActivity host, is
     * ignored elsewhere, and msg is not read.
     */
    @Subscriber(tag = "FINISH_CONSULTATION")
    public void finishConsultation(String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ConsultationMoreActivity) {
            activity.finish();
        }
    }

    /**
     * With no arguments or no consultation, every optional view keeps its layout visibility.
     */
    private void parseIntent() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        consultation = (Consultation) bundle.getSerializable(EXTRA_DATA);
        if (consultation == null) return;

        if (consultation.getConsultationType() == TYPE_IMAGE_TEXT) {
            refuseConsultation.setVisibility(View.VISIBLE);
            handlerConsultation.setVisibility(View.VISIBLE);
        } else if (consultation.getConsultationType() == TYPE_PHONE) {
            consultationView.setVisibility(View.VISIBLE);
            phoneTips.setVisibility(View.VISIBLE);
            phoneView.setVisibility(View.VISIBLE);
            finishPhoneConsultation.setVisibility(View.VISIBLE);
            dialCall.setVisibility(View.VISIBLE);
            User self = User.getSelf();
            if (self != null) {
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(self.getPhone());
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showInputPhoneDialog(mActivity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog hands back the entered number through the clicked
                                // view's tag.
                                String phone = v.getTag().toString();
                                updateDoctorCall(phone);
                            }
                        });
                    }
                });
            }
            text.setVisibility(View.VISIBLE);
        } else if (consultation.getConsultationType() == TYPE_VIDEO) {
            consultationView.setVisibility(View.VISIBLE);
            finishVideoConsultation.setVisibility(View.VISIBLE);
            startVideo.setVisibility(View.VISIBLE);
            icon.setImageResource(R.mipmap.v1);
        } else if (consultation.getConsultationType() == TYPE_MEDICINE) {
            // For medicine orders, "2" offers taking the order and "3" offers finishing. Any other
            // status shows neither.
            if ("2".equals(consultation.getStatus())) {
                receiveOrder.setVisibility(View.VISIBLE);
            } else if ("3".equals(consultation.getStatus())) {
                medicineView.setVisibility(View.VISIBLE);
                finishMedicineConsultation.setVisibility(View.VISIBLE);
            }
        } else if (consultation.getConsultationType() == TYPE_CONTINUE) {
            // The patient name line appears only when createBy is set.
            if (consultation.getCreateBy() != null) {
                pName.setVisibility(View.VISIBLE);
                pName.setText("患者姓名：" + consultation.getCreateBy());
            }
            if ("2".equals(consultation.getStatus())) {
                receiveOrder.setVisibility(View.VISIBLE);
            } else if ("3".equals(consultation.getStatus())) {
                medicineView.setVisibility(View.VISIBLE);
                finishMedicineConsultation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills in the text and images. Visibility of the action buttons was already decided in
     * parseIntent.
     */
    private void refreshUI() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        if (consultation == null) return;
        patientDetailView.setVisibility(View.VISIBLE);
        // Medicine and continue orders show details. Other types show illDescribe, and a null
        // keeps the layout text.
        if (consultation.getConsultationType() == TYPE_MEDICINE || consultation.getConsultationType() == TYPE_CONTINUE) {
            //患者描述、诊断结果
            patientDetailText.setText(consultation.getDetails());
        } else {
            //患者病情描述
            if (consultation.getIllDescribe() != null) {
                patientDetailText.setText(consultation.getIllDescribe());
            }
        }
        if (consultation.getIllInfo() != null) {
            // illInfo is a pipe-separated image list. The pipe is escaped because split takes a
            // regex. For example, "a.jpg|b.jpg" gives 2 entries.
            List<String> strings = Arrays.asList(consultation.getIllInfo().split("\\|"));
            // Arrays.asList is a fixed-size view, so the browser gets its own ArrayList copy.
            ArrayList<String> stringList = new ArrayList<>(strings);
            if (strings.size() > 0) {
                // Images are laid out four per row.
                recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
                patientRecordView.setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(strings);
                adapter.bindToRecyclerView(recyclerView);
                adapter.setOnItemClickListener((adapter1, view, position) -> MNImageBrowser.with(mActivity)
                        // 图片加载引擎
                        .setImageEngine(new ImagePreviewEngine())
                        // 图片的地址
                        .setImageList(stringList)
                        // 开启全屏模式
                        .setFullScreenMode(true)
                        // 开启下拉关闭效果
                        .setOpenPullDownGestureEffect(true)
                        // Activity的进场动画
                        .setActivityOpenAnime(R.anim.mn_browser_enter_anim)
                        // Activity的退出动画
                        .setActivityExitAnime(R.anim.mn_browser_exit_anim)
                        // 设置当前位置
                        .setCurrentPosition(position)
                        // 展示
                        .show(view));
            }
        }

        idNumber.setText(consultation.getId());
        String consultationStatus = consultation.getStatus();
        // Maps status "1", "2", "3" to 0, 1, 2. Any other string stays -1 and shows the default
        // label.
        int status = -1;
        switch (consultationStatus) {
            case "1":
                status = 0;
                break;
            case "2":
                status = 1;
                break;
            case "3":
                status = 2;
                break;
        }

        switch (status) {
            case 0:
                this.status.setText("待处理");
                break;
            case 1:
                this.status.setText("会话中");
                break;
            case 2:
                this.status.setText("已完成");
                break;
            default:
                this.status.setText("未处理");
                break;
        }

        name.setText(consultation.getPatientName());
        this.patientName.setText("患者：" + consultation.getPatientName());
        // Price is formatted as CNY by Utils.formatMoneyCNY.
        price.setText(Utils.formatMoneyCNY(consultation.getPrice()));
        time.setText(consultation.getOrderTime());
        endTime.setText(consultation.getEndTime());
        User user = User.getSelf();
        if (user != null) {
            doctorName.setText(user.getUserName());
            // With no head icon, sex "0" picks the female icon. Any other value, null included,
            // picks the male icon.
            if (user.getHeadIcon() == null) {
                if ("0".equals(user.getUserMedicalInfo().getSex())) {
                    doctorAvatar.setImageResource(R.mipmap.icon_women);
                } else {
                    doctorAvatar.setImageResource(R.mipmap.icon_man);
                }
            } else {
                ImageLoader.load(doctorAvatar, user.getHeadIcon());
            }
        }

        // Same avatar fallback for the patient, using getPatientSex().
        if (consultation.getPatientHeadIcon() == null) {
            if ("0".equals(consultation.getPatientSex())) {
                patientAvatar.setImageResource(R.mipmap.icon_women);
            } else {
                patientAvatar.setImageResource(R.mipmap.icon_man);
            }
        } else {
            ImageLoader.load(patientAvatar, consultation.getPatientHeadIcon());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultaion_details;
    }


    /**
     * Swipe-back is off when shown inside its own activity, where back finishes the activity
     * instead.
     */
    @Override
    protected boolean canDragBack() {
        if (consultation.isInActivity()) {
            return false;
        } else {
            return true;
        }
    }

    @OnClick(R.id.refuseConsultation)
    public void refuseConsultationClick(View view) {
        if (consultation == null) return;
        DialogUtils.showRefuseDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refusal reason arrives through the clicked view's tag.
                String reason = v.getTag().toString();

                refuseImageTextConsultation(reason);
            }
        });
    }

    private void refuseImageTextConsultation(String reason) {
        // Only response code 0 closes the screen. Other codes toast the server message, and an
        // unparsable response shows nothing.
        ApiService.refuseImageTextConsultation(consultation.getId(), reason, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String result) {
                ResponseResult responseResult = Utils.parseResponseResult(result);
                if (responseResult == null || responseResult.getResponseCode() != 0) {
                    if (responseResult != null) {
                        Utils.showToast(responseResult.getResponseMsg());
                    }
                    return;
                }
                if (mActivity instanceof ConsultationMoreActivity) {
                    mActivity.finish();
                } else {
                    popBackStack();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.showToast("服务端打盹了[" + e.getMessage() + "]");
            }
        });
    }

    @OnClick(R.id.handlerConsultation)
    public void handlerConsultationClick(View view) {
        if (consultation == null) return;
        // The details screen is popped before the request returns. The callback therefore touches
        // only mActivity and consultation, not this fragment's views.
        popBackStack();
        ApiService.changeConsultationStatus(consultation.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String result) {
                ResponseResult responseResult = Utils.parseResponseResult(result);
                if (responseResult != null && responseResult.getResponseCode() == 0) {
                    // The type is set to image-text before the consultation is handed to
                    // startConsultation.
                    consultation.setConsultationType(TYPE_IMAGE_TEXT);
                    // The consultation screen opens only from the session callback, after the
                    // session has started.
                    ConsultationHelper.startSession(Entity.getMedicalId(), os -> {
                        ConsultationHelper.startConsultation(mActivity, consultation);
                    });
                }
            }
        });
    }

    @OnClick(R.id.finishPhoneConsultation)
    public void finishPhoneConsultationClick(View view) {
        if (consultation == null) return;
        DialogUtils.showFinishDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The diagnosis entered in the dialog arrives through the view tag. The screen
                // pops only on code 0, and other results leave it open silently.
                String diagnosis = v.getTag().toString();

                ApiService.endPhoneConsultation(consultation.getId(), diagnosis, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String result) {
                        ResponseResult responseResult = Utils.parseResponseResult(result);
                        if (responseResult != null && responseResult.getResponseCode() == 0) {
                            popBackStack();
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.finishVideoConsultation)
    public void finishVideoConsultationClick(View view) {
        if (consultation == null) return;
        DialogUtils.showFinishDialog(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the phone case, but ending a video consultation.
                String diagnosis = v.getTag().toString();

                ApiService.endVideoConsultation(consultation.getId(), diagnosis, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                    @Override
                    public void onSuccess(String result) {
                        ResponseResult responseResult = Utils.parseResponseResult(result);
                        if (responseResult != null && responseResult.getResponseCode() == 0) {
                            popBackStack();
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.dialCall)
    public void dialCallClick(View view) {
        if (consultation == null) return;
        ApiService.getConsultationAnonymousPhone(consultation.getId(), new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String result) {
                ResponseResult responseResult = Utils.parseResponseResult(result);
                if (responseResult != null && responseResult.getResponseCode() == 0) {
                    String phone = responseResult.getResponseBody();
                    // Without an anonymous number, no session is started.
                    if (TextUtils.isEmpty(phone)) {
                        Utils.showToast("未获取到患者电话");
                        return;
                    }
                    // The number is stored on the consultation before the session starts, so
                    // startConsultation receives it.
                    consultation.setConsultationPhone(phone);

                    ConsultationHelper.startSession(Entity.getMedicalId(), os -> {
                        ConsultationHelper.startConsultation(mActivity, consultation);
                    });
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e.getMessage());
            }
        });
    }

    @OnClick(R.id.startVideo)
    public void startVideoClick(View view) {
        if (consultation == null) return;

        // Accepting is sent without a progress dialog, and its result is ignored. The session
        // below starts without waiting for it.
        ApiService.acceptConver(consultation.getId(), "VIDEO", new ProgressDialogCallBack<String>(null) {
            @Override
            public void onSuccess(String s) {

            }
        });

        ConsultationHelper.startSession(Entity.getMedicalId(), os -> {
            ConsultationHelper.startConsultation(mActivity, consultation);
        });


    }

    @OnClick(R.id.receiveOrder)
    public void receiveOrderClick(View view) {
        if (consultation == null) return;
        DialogUtils.showNoticeDialog(mActivity, "是否接单？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consultation.getConsultationType() == TYPE_MEDICINE) {
                    // Medicine orders are claimed with occupyPatientConsult and continue orders
                    // with occupyPharmacy. Both send the current user's id and name, so
                    // User.getSelf() must be set here.
                    ApiService.occupyPatientConsult(consultation.getId(), User.getSelf().getId(), User.getSelf().getUserName(),
                            new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                                @Override
                                public void onSuccess(String result) {
                                    ResponseResult responseResult = Utils.parseResponseResult(result);
                                    if (responseResult != null && responseResult.getResponseCode() == 0) {
                                        // On success the screen pops, then the order reopens as an
                                        // image-text consultation.
                                        popBackStack();
                                        consultation.setConsultationType(TYPE_IMAGE_TEXT);
                                        ConsultationHelper.startImageTextConsultation(mActivity, consultation);
                                    } else if (responseResult != null) {
                                        Utils.showToast(responseResult.getResponseMsg());
                                    }
                                }
                            });
                } else if (consultation.getConsultationType() == TYPE_CONTINUE) {
                    ApiService.occupyPharmacy(consultation.getId(), User.getSelf().getId(), User.getSelf().getUserName(),
                            new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                                @Override
                                public void onSuccess(String result) {
                                    ResponseResult responseResult = Utils.parseResponseResult(result);
                                    if (responseResult != null && responseResult.getResponseCode() == 0) {
                                        popBackStack();
                                        consultation.setConsultationType(TYPE_IMAGE_TEXT);
                                        ConsultationHelper.startImageTextConsultation(mActivity, consultation);
                                    } else if (responseResult != null) {
                                        Utils.showToast(responseResult.getResponseMsg());
                                    }
                                }
                            });
                }
            }
        });
    }

    @OnClick(R.id.finishMedicineConsultation)
    public void finishMedicineConsultationClick(View view) {
        if (consultation == null) return;
        consultation.getConsultationType();
    }

    /**
     * The number shown in phoneText changes only after the server returns code 0.
     */
    private void updateDoctorCall(String phone) {
        ApiService.updateDoctorCall(consultation.getId(), phone, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(String s) {
                ResponseResult responseResult = Utils.parseResponseResult(s);
                if (responseResult != null && responseResult.getResponseCode() == 0) {
                    ConsultationDetailsFragment.this.phoneText.setText(phone);
                }
            }
        });
    }
}
