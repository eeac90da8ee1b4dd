/*
 * Opens the prescription editor for the patient of the current session and sends the finished
 * prescription as a custom PrescriptionAttachment message. A tap checks prescribing permission,
 * fetches PatientInfo by the session account, and starts PrescriptionInWorkActivity1 under request
 * code 10. onActivityResult then reads the Prescription from the "EXTRA_DATA_PRESCRIPITION" extra
 * and sends it.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment;
import com.dalritix.doctor_hepler.ui.activity.PrescriptionInWorkActivity1;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

public class PrescriptionAction extends BaseAction {
    public PrescriptionAction() {
        super(R.mipmap.icon_create_prescription, R.string.workSection4);
    }

    @Override
    public void onClick() {
        // Without the permission a toast is shown and no request is made.
        if (!Entity.hasPrescriptionPermissions()) {
            Toast.makeText(getActivity(), "您无 \"开处方\"权限", Toast.LENGTH_SHORT).show();
            return;
        }
        fetchInfo(getAccount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Must stay in step with makeRequestCode(10) in fetchInfo.
            if (requestCode == 10) {
                // The key is read exactly as spelled here, so the editor must write the result
                // under the same string.
                Prescription prescription = (Prescription) data.getSerializableExtra("EXTRA_DATA_PRESCRIPITION");
                PrescriptionAttachment attachment = new PrescriptionAttachment();
                attachment.setPrescription(prescription);
                sendMessage(MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment));
            }
        }
    }

    private void fetchInfo(String account) {
        // No progress dialog is passed in, unlike the other actions here that use
        // Utils.createProgress.
        ApiService.fetchPatientByImTeamId(account, new ProgressDialogCallBack< PatientInfo >(null) {
            @Override
            public void onSuccess(PatientInfo patientInfo1) {
                // A null PatientInfo ends without opening the editor.
                if (patientInfo1 != null) {
                    // The host activity is cast to FragmentActivity, and the editor is started
                    // through its Kotlin companion object.
                    PrescriptionInWorkActivity1.Companion.start((FragmentActivity)getActivity(), makeRequestCode(10),
                            patientInfo1);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Utils.toast(e);
            }
        });
    }

}
