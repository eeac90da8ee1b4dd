/*
 * Adds a chat-panel action that lets the signed-in doctor write a prescription for the session's
 * account and send it back into the chat. A click first asks the server whether this doctor may
 * prescribe for this patient, and it goes on only if the reply list contains the string "10". It
 * then loads the patient record by the session account, serialises it to JSON and opens
 * OpenOrderActivity for a result. When that activity returns RESULT_OK for request code 10, the
 * returned prescription is wrapped in a PrescriptionAttachment and sent as a custom message to the
 * same session.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment;
import com.dalritix.doctor_hepler.ui.activity.OpenOrderActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

/**
 * 开处方
 */

public class ConsultationPrescriptionAction extends BaseAction {

    public ConsultationPrescriptionAction() {
        // The icon and the label string for the action button.
        super(R.drawable.create_prescription, R.string.workSection4);
    }

    @Override
    public void onClick() {
        String patientId = getAccount();
        User curUser = User.getSelf();
        String doctorId = curUser.getId();
        // The progress dialog stays up while the permission check runs.
        ApiService.checkCanCreatePrescription(patientId, doctorId, new ProgressDialogCallBack<List<String>>(Utils.createProgress(getActivity())) {
            @Override
            public void onSuccess(List<String> strings) {
                // This becomes true if any element equals "10"; a null or empty list keeps it
                // false, and the user sees a toast.
                boolean canPrescription = false;
                if (strings != null) {
                    for (String string : strings) {
                        if ("10".equals(string)) {
                            canPrescription = true;
                        }
                    }
                }

                if (canPrescription) {
                    // The session account is passed as the team id that fetchInfo looks up.
                    fetchInfo(getAccount());
                } else {
                    Utils.showToast(getActivity().getString(R.string.canot_create_prescription));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is matched against 10, the code that fetchInfo passed through
        // makeRequestCode.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // The extra key must match the one the opening activity uses, spelling included.
            Prescription prescription = (Prescription) data.getSerializableExtra("EXTRA_DATA_PRESCRIPITION");
            sendPrescription(prescription);
        }
    }

    private void sendPrescription(Prescription prescription) {
        PrescriptionAttachment attachment = new PrescriptionAttachment();
        attachment.setPrescription(prescription);
        sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment));
    }

    private void fetchInfo(String imTeamId) {
        // A null dialog means this lookup shows no progress indicator.
        ApiService.fetchPatientByImTeamId(imTeamId, new ProgressDialogCallBack<PatientInfo>(null) {

            @Override
            public void onSuccess(PatientInfo patientInfo) {
                // A null patient record ends the flow silently, so no activity is opened.
                if(patientInfo!=null){
                    Intent intent = new Intent(getActivity(), OpenOrderActivity.class);
                    String s = new Gson().toJson(patientInfo);
                    intent.putExtra("patientInfoString", s);
                    // This flag asks OpenOrderActivity to return its prescription rather than only
                    // save it.
                    intent.putExtra("isNeedResult", true);
                    getActivity().startActivityForResult(intent, makeRequestCode(10));
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // On failure, the exception text itself is shown to the user.
                Utils.showToast(e.toString());
            }
        });
    }
}
