/*
 * Static entry points that open chat screens for consultations, guides, return visits and teams.
 * The consultation paths start ConsultationActivity with a customization chosen from the type and
 * from whether the consultation has ended. The guide, default-chat and return-visit paths first
 * call startSession, which loads the user's roles into Entity and launches the screen only from
 * its callback, on success or on error. The string constants "1" to "8" name consultation kinds;
 * of these, only GUIDE_TYPE is used here.
 */
package com.dalritix.doctor_hepler.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dalritix.doctor_hepler.common.CallbackZ;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.RoleModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.SessionHelper;
import com.dalritix.doctor_hepler.team.TeamManagerActivity1;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

public class ConsultationHelper {


    public static final String IMAGE_TEXT_CONSULT = "1";
    public static final String PHONE_CONSULT = "2";
    public static final String VIDEO_CONSULT = "3";
    public static final String SIGN_TYPE = "4";
    public static final String TEAM_CONSULTATION = "5";
    public static final String RETURN_VISIT_TYPE = "6";
    public static final String DRUG_CONSULTATION = "7";
    public static final String GUIDE_TYPE = "8";

    /**
     * Stores the patient id, avatar and name in Entity before launching, so they are set by the
     * time the consultation screen opens. A null consultation does nothing.
     */
    public static void startConsultation(Context context, Consultation consultation) {
        if (consultation == null) return;
        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setPatientId(consultation.getPatientId());
        patientInfo.setHeadIcon(consultation.getPatientHeadIcon());
        patientInfo.setPatientName(consultation.getPatientName());
        Entity.setPatientInfo(patientInfo);
        ConsultationActivity.start(context, SessionHelper.consultationSessionTab(consultation.getType(), isEndConsultation(consultation)), consultation);
    }

    /**
     * Only status "3" counts as not ended; any other status, null included, counts as ended.
     */
    private static boolean isEndConsultation(Consultation consultation) {
        return !"3".equals(consultation.getStatus());
    }

    /**
     * Places the call at once with ACTION_CALL when CALL_PHONE is granted; otherwise it only shows
     * a toast and does not ask for the permission.
     */
    public static void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);

        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(intent);
        } else {
            Utils.showToast("没有拨打电话的权限，请去设置开启权限");
        }
    }

    /**
     * Loads the consultation by advisoryId and opens it with patientId as the session id. An empty
     * id or a failed request falls back to the plain chat with the patient. The context is cast to
     * Activity for the progress dialog, so callers must pass an Activity.
     */
    public static void startConsultation(Context context, String advisoryId, String patientId) {
        if (!TextUtils.isEmpty(advisoryId)) {
            ApiService.getConsultDetail(advisoryId, new ProgressDialogCallBack<Consultation>(Utils.createProgress((Activity) context)) {
                @Override
                public void onSuccess(Consultation c) {
                    c.setSessionId(patientId);
                    startConsultation(context, c);
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    jumpDefChat(context, patientId);
                }
            });
        } else {
            jumpDefChat(context, patientId);
        }
    }

    public static void jumpDefChat(Context context, String patientId) {
        // Loads roles with the current user's id in the patient slot, then opens the chat with
        // patientId and no Consultation, so the screen fills no header.
        startSession(User.getSelf().getId(), os -> ConsultationActivity.start(context, patientId, SessionHelper.getP2PCustomization(), null));
    }

    /**
     * Unlike startConsultation, leaves the patient info in Entity as it was.
     */
    public static void startImageTextConsultation(Context context, Consultation consultation) {
        if (consultation == null) return;
        ConsultationActivity.start(context, SessionHelper.consultationSessionTab(consultation.getType(), isEndConsultation(consultation)), consultation);
    }

    /**
     * This method and the three after it all delegate to startConsultation unchanged.
     */
    public static void startConsultationForAll(Context context, Consultation consultation) {
        startConsultation(context, consultation);
    }

    public static void startPhoneAndVideoConsultation(Context context, Consultation consultation) {
        startConsultation(context, consultation);
    }

    public static void startVideoConsultation(Context context, Consultation consultation) {
        startConsultation(context, consultation);
    }

    public static void startPhoneConsultation(Context context, Consultation consultation) {
        startConsultation(context, consultation);
    }

    /**
     * Once roles are loaded, opens the chat with the guide customization and GUIDE_TYPE as the
     * message type.
     */
    public static void startGuide(Context context, String sessionId) {
        startSession(User.getSelf().getId(), os ->
                ConsultationActivity.start(context, sessionId, SessionHelper.getP2PGuide(), null, GUIDE_TYPE));
    }

    public static void startGuide(Context context, RecentContact recentContact) {
        startGuide(context, recentContact.getContactId());
    }

    /**
     * Fetches the return-visit record by id, copies its name into the patient name and clears its
     * id, so the launched screen stores a null advisoryId. The customization depends on whether
     * the status is "1".
     */
    public static void startReturnVisit(Context context, String id, RecentContact recentContact) {
        ApiService.getRestoration(id, new ProgressDialogCallBack<Consultation>(null) {
            @Override
            public void onSuccess(Consultation consultation) {
                consultation.setPatientName(consultation.getName());
                consultation.setId(null);
                startSession(User.getSelf().getId(), os ->
                        ConsultationActivity.start(context, SessionHelper.getReturnVisit("1".equals(consultation.getStatus())), consultation));
            }
        });
    }


    /**
     * Uses the recent contact's id as the team session id.
     */
    public static void startTeamDoctorConsultation(Context context, RecentContact recentContact) {
        startTeamDoctorConsultation(context, recentContact.getContactId());
    }

    public static void startTeamDoctorConsultation(Context context, String sessionId) {
        TeamMessageUIActivity.start(context, sessionId, SessionHelper.getTeamDoctorConsultation(), null);
    }

    /**
     * Uses the recent contact's id as the team session id.
     */
    public static void startTeam(Context context, RecentContact recentContact) {
        startTeam(context, recentContact.getContactId());
    }

    public static void startTeam(Context context, String sessionId) {
        TeamSignUIActivity.startActivity(context, sessionId, SessionHelper.getTeamCustomization(), null, null);
    }

    /**
     * Forwards every argument, plus the team-manager customization, to the companion start of
     * TeamManagerActivity1.
     */
    public static void startTeamManager(Context context, Boolean isTeam, String teamId, String type, String teamSignId, boolean hideManage) {
        TeamManagerActivity1.Companion.start(context, teamSignId, isTeam, teamId, type, SessionHelper.getTeamManager(), null, null, hideManage);
    }

    /**
     * Fetches this user's roles for the patient and session into Entity, then runs callbackZ
     * either way. On error the roles are set to null, so the screen that opens does not keep roles
     * from an earlier call.
     */
    public static void startSession(String patientId, String sessionId, CallbackZ callbackZ) {
        ApiService.getJurisdiction(User.getSelf().getId(), patientId, sessionId, new SimpleCallBack<List<RoleModel>>() {
            @Override
            public void onSuccess(List<RoleModel> response) {
                Entity.setUserRoles(response);
                callbackZ.call();
            }

            @Override
            public void onError(ApiException e) {
                Entity.setUserRoles(null);
                callbackZ.call();
            }
        });
    }

    /**
     * Same as the three-argument form, with no session id.
     */
    public static void startSession(String patientId, CallbackZ callbackZ) {
        startSession(patientId, null, callbackZ);
    }
}
