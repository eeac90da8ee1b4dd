/*
 * Adds a call action tied to the CALL_PHONE permission that getPermission returns. onClick only
 * defers to BaseAction; the dialing work runs in onPermissionAccepted. That method reads the
 * Consultation from the host activity's "EXTRA_CONSULTATION" extra, takes the first
 * sub-consultation of type "phoneConsult", fetches an anonymous number for it from the server and
 * dials it through ConsultationHelper.
 */
package com.dalritix.doctor_hepler.nim.action;

import android.Manifest;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.ConsultationHelper;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class DialPhoneAction extends BaseAction {
    public DialPhoneAction() {
        super(R.mipmap.dial_phone, R.string.dial_phone);
    }

    @Override
    public void onClick() {
        super.onClick();
    }

    @Override
    protected String[] getPermission() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    @Override
    protected void onPermissionAccepted() {
        super.onPermissionAccepted();
        Intent intent = getActivity().getIntent();
        Consultation consultation = (Consultation) intent.getSerializableExtra("EXTRA_CONSULTATION");
        // When the extra is missing or has no sub-consultations, nothing happens and no toast is
        // shown.
        if (consultation != null && consultation.getConsultations() != null
                && consultation.getConsultations().size() > 0) {
            List< Consultation > consultations = consultation.getConsultations();
            String consultationId = null;
            // Only the first match is used; for sub-types [text, phoneConsult, phoneConsult] the
            // second entry's id is taken. If none matches, consultationId stays null and no
            // request is made.
            for (Consultation subConsultation : consultations) {
                if ("phoneConsult".equals(subConsultation.getType())) {
                    consultationId = subConsultation.getId();
                    break;
                }
            }
            if (consultationId != null) {
                ApiService.getConsultationAnonymousPhone(consultationId, new ProgressDialogCallBack< String >(Utils.createProgress(getActivity())) {
                    @Override
                    public void onSuccess(String s) {
                        ResponseResult result = Utils.parseResponseResult(s);
                        // A null result or a nonzero responseCode ends without a message; only a
                        // null body inside a successful response shows a toast.
                        if (result != null && result.getResponseCode() == 0) {
                            String phone = result.getResponseBody();
                            if (phone == null) {
                                Utils.showToast("未获取到患者电话");
                                return;
                            }
                            // The number is stored on the in-memory consultation first and then
                            // read back for dialing, so that object keeps the anonymous number
                            // afterwards.
                            consultation.setConsultationPhone(phone);
                            ConsultationHelper.dialPhone(getActivity(), consultation.getConsultationPhone());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Network or server failures show the exception message as a toast.
                        Utils.toast(e.getMessage());
                    }
                });
            }
        }

    }
}
