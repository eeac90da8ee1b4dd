/*
 * Shows a patient's profile. On setup and on every resume it fetches the patient homepage for the
 * current user, stores the result as contentView's tag, and fills text views and three lists from
 * it. That tag is shared state: the top-bar menu, the click handlers and the regroup event all
 * read it, and most return early while it is still null. The top-bar popup offers regrouping or
 * deletion; deletion asks for confirmation, calls the server, and on success removes the chat
 * session and leaves the screen. Prescribing copies patient, hospital and department data into a
 * PatientInfo that is handed to the order activity as JSON.
 */
package com.dalritix.doctor_hepler.patient.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.ImagePreviewEngine;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.ImageData;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientInfoResult;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.patient.adapter.PatientInfoPrescriptionAdapter;
import com.dalritix.doctor_hepler.ui.activity.OpenOrderActivity;
import com.dalritix.doctor_hepler.ui.adapter.ImageAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class PatientInfoFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.contentView)
    View contentView;
    @BindView(R.id.name)
    TextView nameText;
    @BindView(R.id.info)
    TextView infoText;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.hospitalName)
    TextView hospitalName;
    @BindView(R.id.diagnose)
    TextView diagnose;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.doctorName)
    TextView doctorName;
    @BindView(R.id.groupName)
    Button groupName;
    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.picList)
    RecyclerView picList;
    private ImageAdapter picAdapter;

    @BindView(R.id.preList)
    RecyclerView preList;
    private PatientInfoPrescriptionAdapter patientInfoPrescriptionAdapter;

    @BindView(R.id.imageList)
    RecyclerView imageList;
    private ImageAdapter imageAdapter;

    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.conView)
    View conView;

    /**
     * These are argument keys. EXTRA_ID is the id sent to deletePatient; EXTRA_PATIENT_ID is the
     * id sent to patientHomepage.
     */
    private static final String EXTRA_ID      = "EXTRA_ID";
    private static final String EXTRA_PATIENT_ID = "EXTRA_PATIENT_ID";

    /**
     * Both ids go into the arguments bundle, and the fragment reads them back with getArguments.
     * If the fragment is created without this method, the arguments are null and those reads
     * throw.
     */
    public static QMUIFragment newInstance(String id, String patientId) {
        Bundle      bundle            = new Bundle();
        QMUIFragment patientInfoFragment = new PatientInfoFragment();
        bundle.putString(EXTRA_ID, id);
        bundle.putString(EXTRA_PATIENT_ID, patientId);
        patientInfoFragment.setArguments(bundle);
        return patientInfoFragment;
    }

    @Override
    protected void initial(View rootView) {
        initTopBar();
        patientHomepage();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle(R.string.patient_info);

        // The menu is rebuilt on every tap from the cached result. Nothing opens until a response
        // has set the tag.
        mTopBar.addRightImageButton(R.mipmap.b2, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentView.getTag() == null) {
                    return;
                }

                PatientInfoResult result = (PatientInfoResult) contentView.getTag();

                View mPopContent = LayoutInflater.from(mActivity).inflate(R.layout.pop_action_for_patient_info, null);
                PopupWindow popupWindow = new PopupWindow(mPopContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Giving the popup a background and focus lets it close on an outside touch or a
                // back press.
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setFocusable(true);

                popupWindow.showAsDropDown(view);

                mPopContent.findViewById(R.id.action0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // Opens the regroup screen with the cached result. A successful regroup
                        // comes back through onGroup.
                        startFragment(PatientGroupFragment.newInstance(result));
                    }
                });

                mPopContent.findViewById(R.id.action1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();

                        // Deletion uses the EXTRA_ID argument, but the chat session removed
                        // afterwards is keyed by the patientId inside the cached result.
                        final String id = getArguments().getString(EXTRA_ID);

                        DialogUtils.showNoticeDialog1(mActivity, "删除患者", " 此操作会删除该患者的所有记录文件（包括聊天记录等），请谨慎操作。", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ApiService.deletePatient(id, new ProgressDialogCallBack<String>(Utils.createProgress(mActivity)) {
                                    @Override
                                    public void onSuccess(String s) {
                                        // Only response code 0 counts as success. Any other code
                                        // leaves the chat session and this screen as they are.
                                        if (Utils.parseResponseResult(s).getResponseCode() == 0) {
                                            //清空会话记录
                                            NIMClient.getService(MsgService.class).deleteRecentContact2(result.getPatientInfo().getPatientId(), SessionTypeEnum.P2P);

                                            popBackStack();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no user is logged in. On success, the result is stored as the tag before
     * initAdapter and refreshUI run, and refreshUI needs the adapters that initAdapter creates.
     * Each reload therefore builds fresh adapters.
     */
    private void patientHomepage() {
        User self = User.getSelf();
        if (self == null) {return;}
        ApiService.patientHomepage(getArguments().getString(EXTRA_PATIENT_ID), self.getId(), new ProgressDialogCallBack<PatientInfoResult>(Utils.createProgress(mActivity)) {
            @Override
            public void onSuccess(PatientInfoResult pir) {
                contentView.setTag(pir);
                contentView.setVisibility(View.VISIBLE);

                initAdapter();
                refreshUI(pir);
            }
        });
    }

    private void refreshUI(PatientInfoResult pir) {
        // Each section is filled independently from its own part of the result. Only the first
        // consultation, the first medical record and that record's first prescription are shown.
        List<Consultation> cl = pir.getConsult();
        PatientInfoResult  pi = pir.getPatientInfo();
        List<ElecMedRecord> el = pir.getEmrInfo();

        // With at least one consultation, the summary replaces the empty placeholder. With a null
        // or empty list, the placeholder shows instead.
        if (cl != null && !cl.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            conView.setVisibility(View.VISIBLE);
            Consultation consultation = cl.get(0);
            time.setText(consultation.getCreateTime());

            type.setText(getTypeText(consultation));

            description.setText(consultation.getIllDescribe());
        } else {
            emptyView.setVisibility(View.VISIBLE);
            conView.setVisibility(View.GONE);
        }

        SignGroup signGroup = pir.getPatientGroup();
        // The group label falls back to the fixed ungrouped text when there is no group or the
        // group has no medical group.
        if (signGroup != null && signGroup.getMedicalGroup() != null) {
            groupName.setText(signGroup.getMedicalGroup().getGroupName());
        } else {
            groupName.setText("未分组");
        }

        if (pi != null) {
            nameText.setText(pi.getName());

            //性别和年龄
            StringBuilder sb = new StringBuilder();
            // A sex of "0" gives the female label and icon. Any other value, including null, gives
            // the male ones.
            if ("0".equals(pi.getSex())) {
                sb.append("女");
                avatar.setImageResource(R.mipmap.icon_women);
            } else {
                sb.append("男");
                avatar.setImageResource(R.mipmap.icon_man);
            }

            //年龄
            if(pi.getAge() != null){
                // When an age exists, the text becomes the sex label, then " | ", then the value
                // of getPatientAge. Without an age, only the sex label is shown.
                sb.append(" | "+pi.getPatientAge());
            }

            infoText.setText(sb.toString());
        }

        if (el != null && el.size() > 0) {
            ElecMedRecord elecMedRecord = el.get(0);

            hospitalName.setText(elecMedRecord.getHospitalName());
            diagnose.setText(elecMedRecord.getDiagnose());
            doctorName.setText(elecMedRecord.getDoctorUserName());

            ImageData imageData = elecMedRecord.getImageData();
            if (imageData != null && imageData.getPicture() != null) {

                // The picture field holds several URLs joined by a literal pipe. For example,
                // "a.jpg|b.jpg" becomes two images.
                String[] pictures = imageData.getPicture().split("\\|");

                imageAdapter.setNewData(Arrays.asList(pictures));
            }

            List<Prescription> pl = elecMedRecord.getAdvisingList();
            if (pl != null && pl.size() > 0) {
                Prescription prescription = pl.get(0);
                // When the first prescription has no advising infos, the freshly created adapter
                // stays empty and shows its placeholder.
                if (prescription.getAdvisingInfos() != null) {
                    patientInfoPrescriptionAdapter.setNewData(prescription.getAdvisingInfos());
                }
            }
        }
    }

    private void initAdapter() {
        // picList and imageList scroll horizontally; preList uses the default vertical
        // orientation.
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        picList.setLayoutManager(llm);
        preList.setLayoutManager(new LinearLayoutManager(mActivity));
        LinearLayoutManager llm1 = new LinearLayoutManager(mActivity);
        llm1.setOrientation(RecyclerView.HORIZONTAL);
        imageList.setLayoutManager(llm1);

        // Each adapter starts with no data, shows the holder view while empty, and is attached to
        // its list by bindToRecyclerView.
        picAdapter = new ImageAdapter(null);
        picAdapter.setEmptyView(Utils.createHolderView(mActivity));
        picAdapter.bindToRecyclerView(picList);
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is copied into an ArrayList of strings for the image browser,
                // which opens at the tapped position.
                List list = picAdapter.getData();
                ArrayList<String> pl = new ArrayList<>();
                pl.addAll(list);

                MNImageBrowser.with(mActivity)
                        .setImageEngine(new ImagePreviewEngine())
                        .setImageList(pl)
                        .setFullScreenMode(true)
                        .setOpenPullDownGestureEffect(true)
                        .setActivityOpenAnime(R.anim.mn_browser_enter_anim)
                        .setActivityExitAnime(R.anim.mn_browser_exit_anim)
                        .setCurrentPosition(position)
                        .show(view);
            }
        });

        imageAdapter = new ImageAdapter(null);
        imageAdapter.setEmptyView(Utils.createHolderView(mActivity));
        imageAdapter.bindToRecyclerView(imageList);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This handler matches the one above but reads imageAdapter's data, which holds
                // the medical record's pictures.
                List list = imageAdapter.getData();
                ArrayList<String> pl = new ArrayList<>();
                pl.addAll(list);

                MNImageBrowser.with(mActivity)
                        .setImageEngine(new ImagePreviewEngine())
                        .setImageList(pl)
                        .setFullScreenMode(true)
                        .setOpenPullDownGestureEffect(true)
                        .setActivityOpenAnime(R.anim.mn_browser_enter_anim)
                        .setActivityExitAnime(R.anim.mn_browser_exit_anim)
                        .setCurrentPosition(position)
                        .show(view);
            }
        });

        patientInfoPrescriptionAdapter = new PatientInfoPrescriptionAdapter(null);
        patientInfoPrescriptionAdapter.setEmptyView(Utils.createHolderView(mActivity));
        patientInfoPrescriptionAdapter.bindToRecyclerView(preList);
    }

    @OnClick(R.id.baseInfo)
    public void baseInfoClick(View v) {
        if (contentView.getTag() == null) {
            return;
        }
    }

    /**
     * Opens the consultation record screen with the whole cached result.
     */
    @OnClick(R.id.viewMore1)
    public void viewMore1Click(View v) {
        if (contentView.getTag() == null) {
            return;
        }

        startFragment(ConsultingRecordFragment.newInstance((PatientInfoResult) contentView.getTag()));
    }

    @OnClick(R.id.healthyInfo)
    public void healthyInfoClick(View v) {
        if (contentView.getTag() == null) {
            return;
        }
    }

    @OnClick(R.id.createPre)
    public void createPre(View view) {
        if (contentView.getTag() == null) {
            return;
        }

        // The patient's name and sex come from the cached result. The hospital and department come
        // from the current user's medical organisation.
        PatientInfoResult pir  = (PatientInfoResult) contentView.getTag();
        PatientInfoResult pi = pir.getPatientInfo();

        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setName(pi.getName());
        patientInfo.setPatientName(pi.getName());
        patientInfo.setHospName(User.getSelf().getUserMedicalOrg().getYznHosp().getHospName());
        patientInfo.setSex(pi.getSex());
        if(pi.getAge() != null){
            // The age is held as a string and parsed here. A non-numeric age throws
            // NumberFormatException; a null age leaves the field unset.
            patientInfo.setAge(Integer.parseInt(pi.getAge()));
        }


        patientInfo.setHospId(User.getSelf().getUserMedicalOrg().getYznHosp().getId());
        patientInfo.setInHosp(true);
        patientInfo.setDeptName(User.getSelf().getUserMedicalOrg().getYznHospDept().getDeptName());
        patientInfo.setDeptId(User.getSelf().getUserMedicalOrg().getYznHospDept().getId());

        patientInfo.setPatientId(pi.getPatientId());
        // The patient id is used as both patientId and processedId.
        patientInfo.setProcessedId(pi.getPatientId());
        patientInfo.setHospNum(Utils.getBusinessCode());

        Intent intent = new Intent(mActivity, OpenOrderActivity.class);
        // The object is passed as a JSON string under the key "patientInfoString", which the
        // receiving activity must read with the same key.
        intent.putExtra("patientInfoString", JSON.toJSONString(patientInfo));
        mActivity.startActivity(intent);
    }

    @OnClick(R.id.createSign)
    public void createSign(View view) {
        Utils.showToast("请在门诊患者签约");
    }

    @OnClick(R.id.manage)
    public void manage(View view) {
        Utils.showToast("暂未开放该功能");
    }

    /**
     * Receives the event tagged TAG_GROUP_SUCCESS, shows a toast and updates the cached result's
     * group, so the next menu use passes the new group. The button text changes only when
     * refreshUI next runs.
     */
    @Subscriber(tag = "TAG_GROUP_SUCCESS")
    public void onGroup(SignGroup signGroup) {
        Utils.showGroupToast(R.mipmap.c8,"重新分组成功");

        PatientInfoResult pir = (PatientInfoResult) contentView.getTag();
        pir.setPatientGroup(signGroup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_info;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up changes made on other screens, such as regrouping or a new
        // order.
        patientHomepage();
    }

    /**
     * Maps the consultation type to its label. Any unmatched type, including null, gets the
     * video-consultation label.
     */
    private String getTypeText(Consultation consultation) {
        if ("imageTextConsult".equals(consultation.getType())) {
            return "图文咨询";
        } else if ("phoneConsult".equals(consultation.getType())) {
            return "电话咨询";
        } else {
            return "视频咨询";
        }
    }
}
