/*
 * Lets the doctor pick a medical record for the patient of the current session and send it as a
 * custom MedicalRecordAttachment message. In team sessions the send permission from Entity is
 * checked first. The patient's ID-card id is looked up by session account and passed to
 * SelectMedicalRecordActivity under request code 13, and the picked MedicalRecordModel comes back
 * in the "data" extra of onActivityResult.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.CreateConsultationModel;
import com.dalritix.doctor_hepler.model.MedicalRecordModel;
import com.dalritix.doctor_hepler.nim.extention.message.MedicalRecordAttachment;
import com.dalritix.doctor_hepler.ui.activity.SelectMedicalRecordActivity;

/**
 * 点击输入栏上的 病历 ， 选择病历后发送到当前会话
 */
public class MedicalRecordAction extends BaseAction {
    private static final String TAG = "MedicalRecordAction";

    /**
     * Protected so subclasses can reuse the same flow with their own icon and title.
     */
    protected MedicalRecordAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    public MedicalRecordAction() {
        this(R.mipmap.icon_meical_action, R.string.action_medical);
    }

    @Override
    public void onClick() {
        // Only team sessions are gated by this check; other session types go straight to the
        // picker.
        if (getSessionType() == SessionTypeEnum.Team) {
            if (!Entity.hasSessionSendDC()) {
                Toast.makeText(getActivity(), "此账号无\"发送病历权限\"", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        jumpSelectMedicalRecord(getAccount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 13 must match the code passed to makeRequestCode in jumpSelectMedicalRecord.
            if (requestCode == 13) {
                Log.d(TAG, "onActivityResult: ");
                MedicalRecordModel m = (MedicalRecordModel) data.getSerializableExtra("data");
                // Copies hospitalName into hospName and doctorUserName into medicalName before
                // sending, so the attachment carries these values under both field names.
                m.hospName = m.hospitalName;
                m.medicalName = m.doctorUserName;
                MedicalRecordAttachment medicalRecordAttachment = new MedicalRecordAttachment();
                medicalRecordAttachment.setMedicalRecordModel(m);
                sendMessage(MessageBuilder.createCustomMessage(getAccount(),
                        getSessionType(), medicalRecordAttachment));
            }
        }
    }

    private void jumpSelectMedicalRecord(String account) {
        String sessionIdCardId = Entity.getSessionIdCardId(account);
        // With no ID-card id stored for this account, the picker is not opened and the tap has no
        // visible effect.
        if (!TextUtils.isEmpty(sessionIdCardId)) {
            CreateConsultationModel m = new CreateConsultationModel();
            m.patientIdcardId = sessionIdCardId;
            SelectMedicalRecordActivity.start(getActivity(), m, makeRequestCode(13));
        }
    }
}
