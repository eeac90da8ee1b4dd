/*
 * Builds the app's server requests as static calls. Most methods put their arguments into a
 * HashMap, a Gson JsonObject, a fastjson or Gson JSON string, or a query string appended to a
 * relative path. They then hand the result to the EasyHttpManager singleton together with the
 * caller's callback, whose type argument names the type the response is delivered as. No state is
 * kept between calls; the only shared input is the signed-in User from User.getSelf(), so methods
 * that read it need a user to be signed in first. Methods returning Disposable let the caller
 * cancel the request, while void methods drop that handle. addParam and formatExecutorUrl are the
 * only methods that return a string instead of sending a request.
 */
package com.dalritix.doctor_hepler.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalritix.doctor.lib.DeviceUtils;
import com.dalritix.doctor_hepler.DApplication;
import com.dalritix.doctor_hepler.common.DataHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.medical.model.DoctorServiceModel;
import com.dalritix.doctor_hepler.medical.model.MedicalModel;
import com.dalritix.doctor_hepler.medical.model.MedicalProjectLiveData;
import com.dalritix.doctor_hepler.medical.model.MedicalProjectModel;
import com.dalritix.doctor_hepler.medical.model.MedicalProjectType;
import com.dalritix.doctor_hepler.medical.model.MeetingInfoModel;
import com.dalritix.doctor_hepler.medical.model.MeetingRoleModel;
import com.dalritix.doctor_hepler.medical.model.TCMInfoModel;
import com.dalritix.doctor_hepler.model.AdvisoryPriceAndTimeItem;
import com.dalritix.doctor_hepler.model.AllergicHistoryModel;
import com.dalritix.doctor_hepler.model.AppSourceModel;
import com.dalritix.doctor_hepler.model.AppVersion;
import com.dalritix.doctor_hepler.model.Assoc;
import com.dalritix.doctor_hepler.model.AssocResult;
import com.dalritix.doctor_hepler.model.AuthStatusModel;
import com.dalritix.doctor_hepler.model.BankCard;
import com.dalritix.doctor_hepler.model.BannerModel;
import com.dalritix.doctor_hepler.model.ChiefModel;
import com.dalritix.doctor_hepler.model.ConsultInfo;
import com.dalritix.doctor_hepler.model.ConsultModel;
import com.dalritix.doctor_hepler.model.ConsultNumber;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.ConsultationModel;
import com.dalritix.doctor_hepler.model.ContentLabelModel;
import com.dalritix.doctor_hepler.model.ContentModel;
import com.dalritix.doctor_hepler.model.ContentTypesModel;
import com.dalritix.doctor_hepler.model.CountNum;
import com.dalritix.doctor_hepler.model.CourseModel;
import com.dalritix.doctor_hepler.model.DCModel;
import com.dalritix.doctor_hepler.model.DSDetailsModel;
import com.dalritix.doctor_hepler.model.DiagnoseItem;
import com.dalritix.doctor_hepler.model.Diagnosis;
import com.dalritix.doctor_hepler.model.DictMedicalModel;
import com.dalritix.doctor_hepler.model.DictModel;
import com.dalritix.doctor_hepler.model.Doctor;
import com.dalritix.doctor_hepler.model.DoctorBaseInfo;
import com.dalritix.doctor_hepler.model.DrugShareData;
import com.dalritix.doctor_hepler.model.ElecMedRecord;
import com.dalritix.doctor_hepler.model.FamilyDoctorModel;
import com.dalritix.doctor_hepler.model.FansModel;
import com.dalritix.doctor_hepler.model.FusionPlanInfo;
import com.dalritix.doctor_hepler.model.GlobalConfigModel;
import com.dalritix.doctor_hepler.model.GroupModel;
import com.dalritix.doctor_hepler.model.HelperMsgModel;
import com.dalritix.doctor_hepler.model.HomeRecommendModel;
import com.dalritix.doctor_hepler.model.HomeSearchRecordModel;
import com.dalritix.doctor_hepler.model.HomeTabSearchModel;
import com.dalritix.doctor_hepler.model.HomeWorkModel;
import com.dalritix.doctor_hepler.model.HospModel;
import com.dalritix.doctor_hepler.model.Hospital;
import com.dalritix.doctor_hepler.model.IDCard;
import com.dalritix.doctor_hepler.model.IncomeOrder;
import com.dalritix.doctor_hepler.model.InvitationModel;
import com.dalritix.doctor_hepler.model.JobModel;
import com.dalritix.doctor_hepler.model.JoinModel;
import com.dalritix.doctor_hepler.model.JoinTeamModel;
import com.dalritix.doctor_hepler.model.JumpConfigModel;
import com.dalritix.doctor_hepler.model.LoginRecord;
import com.dalritix.doctor_hepler.model.MedicalAssetModel;
import com.dalritix.doctor_hepler.model.MedicalHabitModel;
import com.dalritix.doctor_hepler.model.MedicalNoticeRecordModel;
import com.dalritix.doctor_hepler.model.MedicalStaticInfo;
import com.dalritix.doctor_hepler.model.MedicalTaskAnalyseBaseModel;
import com.dalritix.doctor_hepler.model.MedicalTaskStat;
import com.dalritix.doctor_hepler.model.Medicine;
import com.dalritix.doctor_hepler.model.MedicineUsage;
import com.dalritix.doctor_hepler.model.MedicineUseInfo;
import com.dalritix.doctor_hepler.model.Meeting;
import com.dalritix.doctor_hepler.model.MinDoctorModel;
import com.dalritix.doctor_hepler.model.MineCount;
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem;
import com.dalritix.doctor_hepler.model.MyMedicalSearchModel;
import com.dalritix.doctor_hepler.model.MyTeamItem;
import com.dalritix.doctor_hepler.model.MyWalletModel;
import com.dalritix.doctor_hepler.model.NewBannerModel;
import com.dalritix.doctor_hepler.model.NewOrder;
import com.dalritix.doctor_hepler.model.News;
import com.dalritix.doctor_hepler.model.NoticeItem;
import com.dalritix.doctor_hepler.model.NoticeModel;
import com.dalritix.doctor_hepler.model.Patient;
import com.dalritix.doctor_hepler.model.PatientBaseInfoModel;
import com.dalritix.doctor_hepler.model.PatientCaseHistoryModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientInfoResult;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.model.PermissionsRecord;
import com.dalritix.doctor_hepler.model.PharmacyInfoBean;
import com.dalritix.doctor_hepler.model.PharmacyStatus;
import com.dalritix.doctor_hepler.model.PhoneSelectModel;
import com.dalritix.doctor_hepler.model.Prescription;
import com.dalritix.doctor_hepler.model.QRInfo;
import com.dalritix.doctor_hepler.model.QueryBankModel;
import com.dalritix.doctor_hepler.model.RecentContactModel;
import com.dalritix.doctor_hepler.model.RecentContactNewModel;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;
import com.dalritix.doctor_hepler.model.RefundModel;
import com.dalritix.doctor_hepler.model.RefuseConsultModel;
import com.dalritix.doctor_hepler.model.RoleDuty;
import com.dalritix.doctor_hepler.model.RoleModel;
import com.dalritix.doctor_hepler.model.SearchResult;
import com.dalritix.doctor_hepler.model.ServiceInfo;
import com.dalritix.doctor_hepler.model.ServicePackage;
import com.dalritix.doctor_hepler.model.ServiceSetting;
import com.dalritix.doctor_hepler.model.SignChild;
import com.dalritix.doctor_hepler.model.SignGroup;
import com.dalritix.doctor_hepler.model.SignMember;
import com.dalritix.doctor_hepler.model.StudyRecordModel;
import com.dalritix.doctor_hepler.model.SurveyInfoModel;
import com.dalritix.doctor_hepler.model.SurveyModel;
import com.dalritix.doctor_hepler.model.SymptomModel;
import com.dalritix.doctor_hepler.model.TaskTypeNum;
import com.dalritix.doctor_hepler.model.TeamGroupModel;
import com.dalritix.doctor_hepler.model.TeamMemberListModel;
import com.dalritix.doctor_hepler.model.TeamMemberStatisticBean;
import com.dalritix.doctor_hepler.model.TeamMyTeamBean;
import com.dalritix.doctor_hepler.model.TenantModel;
import com.dalritix.doctor_hepler.model.TodayServerInfo;
import com.dalritix.doctor_hepler.model.Transfer;
import com.dalritix.doctor_hepler.model.TransferModel;
import com.dalritix.doctor_hepler.model.UpdateUserModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.model.UserAuthModel;
import com.dalritix.doctor_hepler.model.UserMedical;
import com.dalritix.doctor_hepler.model.UserMedicalInfo;
import com.dalritix.doctor_hepler.model.UserSignVO;
import com.dalritix.doctor_hepler.model.VideoConsultationModel;
import com.dalritix.doctor_hepler.model.VideoRoomModel;
import com.dalritix.doctor_hepler.model.WalletOrder;
import com.dalritix.doctor_hepler.model.WithdrawInfoModel;
import com.dalritix.doctor_hepler.model.YltSignCheckDATA;
import com.dalritix.doctor_hepler.patient.asq.model.AsqModel;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and no instances, so two identical calls send two independent requests. Whether a
 * method returns void or Disposable is the only difference in how callers can control a request
 * once it has started.
 */
public class ApiService {
    /**
     * Appends the signed-in user's id and real name to url as executorId and executorName, using
     * addParam to pick the right separator. Only the name goes through Uri.encode, so spaces or
     * '&' in it cannot split the query; the id is inserted unchanged. User.getSelf() is
     * dereferenced without a check, so a signed-in user is required. Example: "/task" with id 7
     * and name "A B" gives "/task?executorId=7&executorName=A%20B".
     */
    public static String formatExecutorUrl(String url) {
        User self = User.getSelf();
        String urlParam = "executorId=" + self.getId() + "&executorName=" + Uri.encode(self.getRealName());
        return addParam(url, urlParam);
    }

    /**
     * Joins urlParam onto url based on the first '?' found. When that '?' is the last character,
     * the parameter is appended directly. When there is no '?', one is inserted. Otherwise '&'
     * separates it from the existing parameters. With urlParam "k=v": "/a?" gives "/a?k=v", "/a"
     * gives "/a?k=v", and "/a?x=1" gives "/a?x=1&k=v". For an empty url, indexOf and length()-1
     * are both -1, so the first branch runs and the result is just "k=v". urlParam itself is not
     * encoded here.
     */
    public static String addParam(String url, String urlParam) {
        int index = url.indexOf("?");
        if (index == url.length() - 1) {
            url = url + urlParam;
        } else {
            if (index == -1) {
                url = url + "?" + urlParam;
            } else {
                url = url + "&" + urlParam;
            }
        }
        return url;
    }

    /**
     * Password login through the post map, returning the Disposable so the screen can cancel it.
     * registrationId is added only when non-null, so a device without one sends no registrationId
     * key at all rather than an empty value. The reply is parsed into a User, the same type
     * loginWithCode and quickLogin deliver.
     */
    public static Disposable loginWithPass(String phone, String password, String registrationId, ProgressDialogCallBack<User> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", phone);
        params.put("password", password);
        if (registrationId != null) {
            params.put("registrationId", registrationId);
        }

        return EasyHttpManager.getInstance().post("/appUser/userLogin", params, callBack);
    }

    /**
     * Sends only string identifiers: the user id and the logo reference under headIcon. No file
     * travels in this request, so any image upload has to be completed by some other call before
     * this one.
     */
    public static Disposable updateHeadIcon(String userId, String logoId, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("headIcon", logoId);
        return EasyHttpManager.getInstance().post("/appUser/updateUserLogo", params, callBack);
    }

    /**
     * SMS variant of loginWithPass with the same loginName and optional registrationId handling.
     * The secret is sent under validateCode to the SMS login path instead of under password.
     */
    public static Disposable loginWithCode(String phone, String code, String registrationId, ProgressDialogCallBack<User> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", phone);
        params.put("validateCode", code);
        if (registrationId != null) {
            params.put("registrationId", registrationId);
        }
        return EasyHttpManager.getInstance().post("/appUser/userLoginBySms", params, callBack);
    }

    /**
     * Requests a verification SMS for a phone number. purpose is forwarded unchanged;
     * walletSendCode posts these same two keys to the same path but returns no Disposable.
     */
    public static Disposable sendCode(String phone, String purpose, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("purpose", purpose);
        return EasyHttpManager.getInstance().post("/appUser/sendSms", params, callBack);
    }

    /**
     * Moves a signed user to another group. The user id is sent under the generic key id rather
     * than userId, next to newGroupId.
     */
    public static Disposable changeGroupSign(String userId, String newGroupId, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("id", userId);
        params.put("newGroupId", newGroupId);
        return EasyHttpManager.getInstance().post("/appHome/changeGroupSign", params, callBack);
    }

    /**
     * 根据手机号码查询用户是否登录
     */
    public static Disposable findUserIsLogin(String loginName, ProgressDialogCallBack<String> callBack) {
        // Sends only the phone number, under loginName. The answer arrives as a raw String that
        // the caller has to interpret.
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        return EasyHttpManager.getInstance().post("/appHome/findUserIsLogin", params, callBack);
    }

    /**
     * Password reset by SMS code. The code is sent under the literal key verficationCode, so
     * renaming that key changes the field the server receives.
     */
    public static Disposable updatePwdBySmsCode(String password, String userId, String verficationCode, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("userId", userId);
        params.put("verficationCode", verficationCode);
        return EasyHttpManager.getInstance().post("/appUser/updatePwdBySmsCode", params, callBack);
    }

    /**
     * Requests a QR code for the user id. type is always the literal "id", and the reply is parsed
     * into QRInfo.
     */
    public static Disposable getQrCode(String userId, ProgressDialogCallBack<QRInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "id");
        params.put("id", userId);
        return EasyHttpManager.getInstance().post("/weChat/getQrCode", params, callBack);
    }

    /**
     * Both ids are required keys of one post map. The combined patient page data comes back parsed
     * as PatientInfoResult.
     */
    public static Disposable patientHomepage(String patientId, String doctorId, ProgressDialogCallBack<PatientInfoResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("doctorId", doctorId);
        return EasyHttpManager.getInstance().post("/user/patient/patientHomepage", params, callBack);
    }

    /**
     * Uses the same path and the single userId key as findContractedPatientGroup. Only the parse
     * type differs: TeamGroupModel here, SignGroup there. If the endpoint's payload changes, both
     * model types must still match it.
     */
    public static Disposable findContractedPatientGroup1(String userId, SimpleCallBack<List<TeamGroupModel>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return EasyHttpManager.getInstance().post("/appHome/findContractedPatientGroup", params, callBack);
    }

    public static Disposable findContractedPatientGroup(String userId, SimpleCallBack<List<SignGroup>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return EasyHttpManager.getInstance().post("/appHome/findContractedPatientGroup", params, callBack);
    }

    /**
     * Sends the given value under id to the group-patient delete path. The four-argument
     * deletePatient overload further down uses a different path and keys medicalId, patientId and
     * idcardId.
     */
    public static Disposable deletePatient(String groupId, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("id", groupId);
        return EasyHttpManager.getInstance().post("/user/medicalGroupPatient/delete", params, callBack);
    }

    /**
     * Lists the members of one contracted group for a user. The elements are parsed as SignChild,
     * the same element type listByGroupId delivers.
     */
    public static Disposable findContractedPatientGroupUser(String userId, String groupId, ProgressDialogCallBack<List<SignChild>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("groupId", groupId);
        return EasyHttpManager.getInstance().post("/appHome/findContractedPatientGroupUser", params, callBack);
    }

    /**
     * Attaches advice text to a consultation: the id goes under consultId and the text under
     * doctorAdvice.
     */
    public static Disposable addAdvice(String id, String advice, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("consultId", id);
        params.put("doctorAdvice", advice);
        return EasyHttpManager.getInstance().post("/register/consultAdvice/addconsultAdvice/add", params, callBack);
    }

    /**
     * Reads a user's patient groups from the medicalGroup service. The id is sent under userId and
     * each group is parsed as SignGroup.
     */
    public static Disposable listPatientGroupByUserId(String id, ProgressDialogCallBack<List<SignGroup>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        return EasyHttpManager.getInstance().post("/user/medicalGroup/listPatientGroupByUserId", params, callBack);
    }

    /**
     * Fetches the patients of one group, keyed by groupId, as SignChild items.
     */
    public static Disposable listByGroupId(String id, ProgressDialogCallBack<List<SignChild>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", id);
        return EasyHttpManager.getInstance().post("/user/medicalGroupPatient/listByGroupId", params, callBack);
    }

    /**
     * Deletes a group by groupId through the appHome path. editPatientGroup and createPatientGroup
     * use the medicalGroup paths with JSON payloads instead.
     */
    public static Disposable deletePatientGroup(String id, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", id);
        return EasyHttpManager.getInstance().post("/appHome/deleteGroup", params, callBack);
    }

    /**
     * Renames a group. The map is serialized with fastjson and sent through upJson instead of
     * post, so the keys arrive as one JSON object. fastjson leaves out map entries with null
     * values by default, so a null groupName drops the key instead of sending null.
     */
    public static Disposable editPatientGroup(String groupId, String userId, String groupName, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("id", groupId);
        params.put("userId", userId);
        params.put("groupName", groupName);
        String json = JSON.toJSONString(params);
        return EasyHttpManager.getInstance().upJson("/user/medicalGroup/updatePatientGroup", json, callBack);
    }

    /**
     * Adds one patient to a group as fastjson JSON. patientCode is sent under patientIdcardId,
     * next to the plain patientId.
     */
    public static Disposable addPatient2Group(String userId, String groupId, String patientId, String patientCode, ProgressDialogCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("groupId", groupId);
        params.put("patientId", patientId);
        params.put("patientIdcardId", patientCode);
        String json = JSON.toJSONString(params);
        return EasyHttpManager.getInstance().upJson("/user/medicalGroupPatient/add", json, callBack);
    }

    /**
     * Moves several patients from groupId to newGroupId in one request. The whole PatientInfo
     * objects, not only their ids, are serialized by fastjson into the patientIds array, so every
     * getter-exposed field of each PatientInfo is part of the payload.
     */
    public static Disposable changePatientGroup(String userId, String groupId, String newGroupId, List<PatientInfo> patientInfoList, ProgressDialogCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("oldGroupId", groupId);
        params.put("newGroupId", newGroupId);
        params.put("patientIds", patientInfoList);
        String json = JSON.toJSONString(params);
        return EasyHttpManager.getInstance().upJson("/user/medicalGroupPatient/changeGroup", json, callBack);
    }

    /**
     * Lists a doctor's patients, with the id under doctorUserId. A null keyword omits the
     * patientName key, whereas an empty string still sends the key with an empty value.
     */
    public static Disposable listPatientByUserId(String userId, String keyword, ProgressDialogCallBack<List<PatientInfo>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorUserId", userId);
        if (keyword != null) {
            params.put("patientName", keyword);
        }
        return EasyHttpManager.getInstance().post("/register/hospitalQueue/listPatientByUserId", params, callBack);
    }

    /**
     * Like most methods from here on, it returns void, so the Disposable that post returns is
     * discarded. The caller cannot cancel the request through this method; the result still
     * reaches the callback.
     */
    public static void countServerPatient(String id, ProgressDialogCallBack<MineCount> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/getPatientNumber", params, callBack);
    }

    /**
     * Creates a patient group from userId and groupName, serialized by fastjson. The callback
     * receives the server's raw String reply; createGroup targets a different path and expects
     * SignGroup items back.
     */
    public static void createPatientGroup(String userId, String groupName, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("groupName", groupName);
        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/user/medicalGroup/createPatientGroup", json, callBack);
    }

    /**
     * Searches one hospital's drugs by key. findHospDrug sends the same two keys to another path
     * and can also narrow the search by doctor.
     */
    public static void fetchMedicine(String hospCode, String key, SimpleCallBack<List<Medicine>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("hospCode", hospCode);
        params.put("key", key);
        EasyHttpManager.getInstance().post("/personal/findHospDrug", params, callBack);
    }

    /**
     * doctorId is optional; when it is null the key is left out of the map entirely rather than
     * being sent empty.
     */
    public static void findHospDrug(String hospCode, String key, String doctorId, SimpleCallBack<List<Medicine>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("hospCode", hospCode);
        params.put("key", key);
        if (doctorId != null) {
            params.put("doctorId", doctorId);
        }
        EasyHttpManager.getInstance().post("/personal/findHospDrugByLingyi", params, callBack);
    }

    /**
     * Looks up a user's status. The medical id is sent under the generic key id, and the reply is
     * parsed as a User.
     */
    public static void getUserStatusById(String medicalId, SimpleCallBack<User> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("id", medicalId);
        EasyHttpManager.getInstance().post("/appUser/findUserStatusById", params, callBack);
    }

    /**
     * Uses the same hospCode and key shape as fetchMedicine but against the equipment search, and
     * it reuses the Medicine type for the results.
     */
    public static void fetchEquipment(String hospCode, String key, SimpleCallBack<List<Medicine>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("hospCode", hospCode);
        params.put("key", key);
        EasyHttpManager.getInstance().post("/personal/findEquipmentByKey", params, callBack);
    }

    /**
     * Builds the prescription list query as fastjson JSON. startTime, endTime and realName are put
     * even when null, but fastjson skips null map values by default, so they disappear from the
     * JSON just like the explicitly guarded status. findPrescriptionList posts to the same path
     * with a different set of keys.
     */
    public static void getPrescriptionList(String userId, String pageIndex, String status, String startTime, String endTime, String realName, SimpleCallBack<List<Prescription>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("doctorId", userId);
        params.put("pageIndex", pageIndex);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("patientName", realName);
        if (status != null) {
            params.put("status", status);
        }
        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/appHome/findPrescriptionListNew", json, callBack);
    }

    /**
     * Queries the same path as getPrescriptionList, scoped by hospital, with userId sent as
     * approveDoctorId only when non-null. typeList becomes a JSON array. status is put without a
     * check, so with fastjson's default a null status is absent from the payload. pageIndex stays
     * a string in the JSON.
     */
    public static void findPrescriptionList(String hospId, String userId, String pageIndex, String status, String startTime, String endTime, List<String> typeList, String realName, SimpleCallBack<List<Prescription>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("hospId", hospId);
        if (userId != null) {
            params.put("approveDoctorId", userId);
        }

        params.put("pageIndex", pageIndex);
        if (startTime != null) {
            params.put("startTime", startTime);
        }
        if (endTime != null) {
            params.put("endTime", endTime);
        }
        params.put("typeList", typeList);
        if (realName != null) {
            params.put("patientName", realName);
        }

        params.put("status", status);

        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/appHome/findPrescriptionListNew", json, callBack);
    }

    /**
     * Fetches home page messages. pageSize is a String, so the caller formats the number itself.
     */
    public static void findHomeMessage(String userId, String pageSize, SimpleCallBack<List<NoticeModel>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageSize", pageSize);
        EasyHttpManager.getInstance().post("/appHome/findHomeMessage", params, callBack);
    }

    /**
     * Records an approval decision: approver id, approver name and status, plus a log note that is
     * added only when non-null. The payload is sent as fastjson JSON.
     */
    public static void approvalPrescription(String id, String approveDoctorId, String approveDoctorName, String log, String status, ProgressDialogCallBack<String> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("approveDoctorId", approveDoctorId);
        params.put("approveDoctorName", approveDoctorName);
        if (log != null) {
            params.put("log", log);
        }
        params.put("status", status);
        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/appHome/approvalPrescription", json, callBack);
    }

    /**
     * Reads the log of one prescription, sent under prescriptionId. The reply is left as an
     * unparsed String.
     */
    public static void findPrescriptionLog(String id, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("prescriptionId", id);
        EasyHttpManager.getInstance().post("/appHome/findPrescriptionLog", params, callBack);
    }

    /**
     * Reads per-user counters, parsed into CountNum through a SimpleCallBack.
     */
    public static void countByUserId(String userId, SimpleCallBack<CountNum> mCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        EasyHttpManager.getInstance().post("/appHome/countByUserId", params, mCallBack);
    }

    /**
     * Maps the boolean to the literal status values: true sends "open" and false sends "close",
     * together with the doctor's userMedicalId.
     */
    public static void changeOnlineServer(boolean open, String userMedicalId, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("status", open ? "open" : "close");
        params.put("userMedicalId", userMedicalId);
        EasyHttpManager.getInstance().post("/appHome/updateStatus", params, callBack);
    }

    /**
     * Phone consult list for a doctor; status is omitted when null. listPhoneConsultation uses the
     * same path and keys but parses the results as Consultation instead of MobileAdvisoryItem.
     */
    public static void getMobileAdvisoryList(String id, String status, SimpleCallBack<List<MobileAdvisoryItem>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorUserId", id);
        if (status != null) {
            params.put("status", status);
        }
        EasyHttpManager.getInstance().post("/register/phoneConsult/listByDoctorId", params, callBack);
    }

    /**
     * status is put without a null check here, unlike getMobileAdvisoryList. listVideoConsultation
     * uses the same path but adds status only when non-null.
     */
    public static void getVideoAdvisoryList(String id, String status, SimpleCallBack<List<MobileAdvisoryItem>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorUserId", id);
        params.put("status", status);
        EasyHttpManager.getInstance().post("/register/videoConsult/listByDoctorId", params, callBack);
    }

    /**
     * Both ids are required. The list comes from the listExecutingByPatientIdAndDoctorId path and
     * is parsed as Consultation items.
     */
    public static void findConsultationResult(String patientId, String doctorId, ProgressDialogCallBack<List<Consultation>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("doctorId", doctorId);
        EasyHttpManager.getInstance().post("/appHome/listExecutingByPatientIdAndDoctorId", params, callBack);
    }

    /**
     * Search for one user; the keyword is sent under patientName, and all hits arrive together as
     * one SearchResult.
     */
    public static void searchAll(String id, String keyword, SimpleCallBack<SearchResult> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        params.put("patientName", keyword);
        EasyHttpManager.getInstance().post("/appHome/search", params, callBack);
    }

    /**
     * Reads the findTodayInquiryNumber figures for the user into TodayServerInfo.
     */
    public static void countTodayPatient(String userId, SimpleCallBack<TodayServerInfo> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        EasyHttpManager.getInstance().post("/appHome/findTodayInquiryNumber", params, callBack);
    }

    /**
     * Keyed by userId. walletPassSet, walletPassCheck and wallPassReSet key the same doctor by
     * userMedicalId instead.
     */
    public static void walletPassIsSet(String id, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/getSafePassword", params, callBack);
    }

    /**
     * Creates the wallet password. pass is forwarded under safeCode exactly as the caller gives
     * it.
     */
    public static void walletPassSet(String id, String pass, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", id);
        params.put("safeCode", pass);
        EasyHttpManager.getInstance().post("/personal/createSafePassword", params, callBack);
    }

    /**
     * Sends the same userMedicalId and safeCode keys as walletPassSet, but to the check path.
     */
    public static void walletPassCheck(String id, String pass, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", id);
        params.put("safeCode", pass);
        EasyHttpManager.getInstance().post("/personal/checkSafePassword", params, callBack);
    }

    /**
     * Same endpoint and keys as sendCode, but no Disposable is returned.
     */
    public static void walletSendCode(String phone, String purpose, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("purpose", purpose);
        EasyHttpManager.getInstance().post("/appUser/sendSms", params, callBack);
    }

    /**
     * Resets the wallet password. The phone number goes under phoneNum, not phone as in sendCode,
     * the new password goes under safeCode, and the SMS code goes under code.
     */
    public static void wallPassReSet(String id, String phone, String code, String pass, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", id);
        params.put("phoneNum", phone);//手机号
        params.put("safeCode", pass);
        params.put("code", code);
        EasyHttpManager.getInstance().post("/personal/updateSafePassword", params, callBack);
    }

    /**
     * Loads the wallet summary from the personal service as WalletOrder. myWalletIndex reads the
     * same type from the appWallet service by GET, with the id under doctorId.
     */
    public static void walletIndex(String id, ProgressDialogCallBack<WalletOrder> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/findMyWallet", params, callBack);
    }

    /**
     * Wallet records. timeType and orderType are each present in the map only when non-null, so
     * null means the key is absent.
     */
    public static void walletListByTime(String id, String timeType, String orderType, ProgressDialogCallBack<IncomeOrder> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);
        if (timeType != null) {
            params.put("timeType", timeType);
        }
        if (orderType != null) {
            params.put("orderType", orderType);
        }
        EasyHttpManager.getInstance().post("/personal/findWalletRecordList", params, callBack);
    }

    /**
     * Fetches the detail of one wallet entry; orderNo is sent under subOrderNo.
     */
    public static void getOrderInfo(String orderNo, ProgressDialogCallBack<NewOrder> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("subOrderNo", orderNo);
        EasyHttpManager.getInstance().post("/personal/findWalletDetail", params, callBack);
    }

    /**
     * Creates a contracted-patient group and parses the reply as a SignGroup list, unlike
     * createPatientGroup, whose reply stays a String.
     */
    public static void createGroup(String id, String groupName, ProgressDialogCallBack<List<SignGroup>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", id);
        params.put("groupName", groupName);
        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/appHome/createContractedPatientGroup", json, callBack);
    }

    /**
     * Sets a status of a given type for a doctor record. All three strings are sent unchanged and
     * without null checks.
     */
    public static void medicalUpdateStatus(String id, String status, String type, ProgressDialogCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", id);
        params.put("status", status);
        params.put("type", type);
        EasyHttpManager.getInstance().post("/personal/medicalUpdateStatus", params, callBack);
    }

    /**
     * Reads the drug usage list; there are no parameters, so post receives a null map.
     */
    public static void fetchMedicineUsage(SimpleCallBack<List<MedicineUsage>> callback) {
        EasyHttpManager.getInstance().post("/personal/findDrugUse", null, callback);
    }

    /**
     * The caller supplies the complete JSON; nothing is checked or added here before it goes to
     * upJson.
     */
    public static void updateMedicalInfoByType(String json, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/personal/updateMedicalInfoByTypeNew", json, callback);
    }

    //    /user/signTeamMemberDuty/listByMember
    public static void checkCanCreatePrescription(String signTeamId, String medicalId, ProgressDialogCallBack<List<String>> callback) {
        // signTeamId is sent as imTeamId and medicalId as userId. The reply is parsed as a plain
        // list of strings.
        Map<String, String> params = new HashMap<>();
        params.put("imTeamId", signTeamId);
        params.put("userId", medicalId);
        EasyHttpManager.getInstance().post("/user/signTeamMemberDuty/listByMember", params, callback);
    }

    /**
     * type is sent under dictType, and the result is parsed as an ArrayList of RoleDuty.
     */
    public static void findUserRoleList(String type, ProgressDialogCallBack<ArrayList<RoleDuty>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dictType", type);
        EasyHttpManager.getInstance().post("/personal/findUserRoleList", params, callback);
    }

    /**
     * Reads the drug frequency list without any parameters.
     */
    public static void fetchMedicineUsageRate(ProgressDialogCallBack<List<MedicineUsage>> callback) {
        EasyHttpManager.getInstance().post("/personal/findDrugFrequency", null, callback);
    }

    /**
     * Resolves the patient linked to an IM team id into a PatientInfo.
     */
    public static void fetchPatientByImTeamId(String imTeamId, ProgressDialogCallBack<PatientInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("imTeamId", imTeamId);
        EasyHttpManager.getInstance().post("/personal/selectPatientByImTeamId", params, callback);
    }

    /**
     * The patient id is sent under id, and the record comes back as ElecMedRecord.
     */
    public static void fetchPatientElecMedRecord(String patientId, ProgressDialogCallBack<ElecMedRecord> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", patientId);
        EasyHttpManager.getInstance().post("/personal/findEmrInfo", params, callback);
    }

    /**
     * Lists members by signTeamId, parsed as SignMember items.
     */
    public static void fetchTeamMemeber(String teamId, ProgressDialogCallBack<List<SignMember>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("signTeamId", teamId);
        EasyHttpManager.getInstance().post("/appHome/findMySignTeamId", params, callback);
    }

    /**
     * Reads a doctor summary for userId into DoctorBaseInfo.
     */
    public static void getDoctorInfoByUserId(String userId, ProgressDialogCallBack<DoctorBaseInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        EasyHttpManager.getInstance().post("/appHome/getPersonalSummary", params, callback);
    }

    /**
     * Loads the diagnosis list with no filter parameters at all.
     */
    public static void fetchDiagnosis(SimpleCallBack<List<Diagnosis>> callback) {
        EasyHttpManager.getInstance().post("/personal/findAllDiagnosis", null, callback);
    }

    /**
     * Paged news query. User.getSelf() is null-checked here, so the request works without a
     * signed-in user and then omits userMedicalId. newsType is always "2", and the page numbers
     * are turned into strings, so page 1 of 20 sends page "1" and size "20". The map is serialized
     * by fastjson.
     */
    public static void findNewsList(int pageNum, int pageSize, SimpleCallBack<List<News>> callback) {
        Map<String, String> params = new HashMap<>();
        User self = User.getSelf();
        if (self != null) {
            params.put("userMedicalId", self.getId());
        }
        params.put("newsType", "2");
        params.put("page", String.valueOf(pageNum));
        params.put("size", String.valueOf(pageSize));
        EasyHttpManager.getInstance().upJson("/appNews/findNewsList", JSON.toJSONString(params), callback);
    }

    /**
     * 热点资讯列表
     *
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void findNewsListNew(int pageNum, int pageSize, SimpleCallBack<List<News>> callback) {
        // Reads userId and userName from User.getSelf() without a null check, so unlike
        // findNewsList it needs a signed-in user. newsType and paging are built the same way, and
        // the target is the findNewsListnew path.
        Map<String, String> params = new HashMap<>();
        User self = User.getSelf();
        params.put("userId", self.getId());
        params.put("userName", self.getRealName());
        params.put("newsType", "2");
        params.put("page", String.valueOf(pageNum));
        params.put("size", String.valueOf(pageSize));
        EasyHttpManager.getInstance().upJson("/appNews/findNewsListnew", JSON.toJSONString(params), callback);
    }

    /**
     * 获取协会详情
     *
     * @param assocId
     * @param callback
     */
    public static void getAssoc(String assocId, ProgressDialogCallBack<Assoc> callback) {
        // Sends assocId in a post map and parses the reply into Assoc.
        Map<String, String> params = new HashMap<>();
        params.put("assocId", assocId);
        EasyHttpManager.getInstance().post("/assoc/getAssoc", params, callback);
    }

    /**
     * Uses the same assocId key as getAssoc but sends it as fastjson JSON to the appNews service,
     * and parses the reply into AssocResult.
     */
    public static void findAssocInfoAndMenu(String assocId, ProgressDialogCallBack<AssocResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("assocId", assocId);
        EasyHttpManager.getInstance().upJson("/appNews/findAssocInfoAndMenu", JSON.toJSONString(params), callback);
    }

    /**
     * Returns immediately when params is null or empty. In that case no request is sent and the
     * callback is never invoked, so a caller waiting on it gets no signal. Otherwise the caller's
     * map is serialized by fastjson as it stands.
     */
    public static void createTeam(Map<String, Object> params, ProgressDialogCallBack<String> callBack) {
        if (params == null || params.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/personal/createMedicalTeamNew", json, callBack);
    }

    /**
     * Sends param under assocId as JSON and parses the reply into AssocResult, the same type
     * findAssocInfoAndMenu delivers.
     */
    public static void findAssocNews(String param, ProgressDialogCallBack<AssocResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("assocId", param);
        EasyHttpManager.getInstance().upJson("/appNews/findAssocNews", JSON.toJSONString(params), callback);
    }

    /**
     * userId is sent under medicalId. teamId goes under id only when non-null, so without a team
     * the JSON carries just assocId and medicalId.
     */
    public static void applyJoinAssoc(String medicalAssocId, String userId, String teamId, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("assocId", medicalAssocId);
        map.put("medicalId", userId);
        if (teamId != null) {
            map.put("id", teamId);
        }

        EasyHttpManager.getInstance().upJson("/appNews/applyAddAssoc", JSON.toJSONString(map), callback);
    }

    /**
     * Lists association news by createId, sent as fastjson JSON.
     */
    public static void findAssocNewsList(String createId, ProgressDialogCallBack<List<News>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("createId", createId);
        EasyHttpManager.getInstance().upJson("/appNews/findAssocNewsList", JSON.toJSONString(params), callBack);
    }

    /**
     * 获取图文咨询金额和时间列表
     *
     * @param userMedicalId
     * @param callBack
     */
    public static void getPicAndTextAdvisoryStatus(String userMedicalId, ProgressDialogCallBack<AdvisoryPriceAndTimeItem> callBack) {
        // The phone and video readers below build the identical one-key map; only the endpoint
        // differs, and all three share the AdvisoryPriceAndTimeItem result type.
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", userMedicalId);
        EasyHttpManager.getInstance().post("/user/userMedicalText/get", params, callBack);
    }

    /**
     * 查询专属服务列表
     *
     * @param userMedicalId
     * @param callBack
     */
    public static void findUserMedicalList(String userMedicalId, ProgressDialogCallBack<ServiceSetting> callBack) {
        // Sends the doctor's userMedicalId and parses the reply into ServiceSetting.
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", userMedicalId);
        EasyHttpManager.getInstance().post("/personal/findUserMedicalListNew", params, callBack);
    }

    /**
     * 获取手机咨询金额和时间列表
     *
     * @param userMedicalId
     * @param callBack
     */
    public static void getMobileAdvisoryStatus(String userMedicalId, ProgressDialogCallBack<AdvisoryPriceAndTimeItem> callBack) {
        // Same request shape as getPicAndTextAdvisoryStatus, sent to the phone endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", userMedicalId);
        EasyHttpManager.getInstance().post("/user/userMedicalPhone/get", params, callBack);
    }

    /**
     * 获取视频咨询金额和时间列表
     *
     * @param userMedicalId
     * @param callBack
     */
    public static void getVideoAdvisoryStatus(String userMedicalId, ProgressDialogCallBack<AdvisoryPriceAndTimeItem> callBack) {
        // Same request shape again, sent to the video endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("userMedicalId", userMedicalId);
        EasyHttpManager.getInstance().post("/user/userMedicalVideo/get", params, callBack);
    }

    /**
     * 申请加入协会之前，查询是否允许申请
     *
     * @param medicalAssocId
     * @param id
     * @param callback
     */
    public static void findUserAssocStatus(String medicalAssocId, String id, ProgressDialogCallBack<String> callback) {
        // Sends the same assocId and medicalId keys that applyJoinAssoc sends, so one pair of ids
        // serves both calls.
        Map<String, String> map = new HashMap<>();
        map.put("assocId", medicalAssocId);
        map.put("medicalId", id);

        EasyHttpManager.getInstance().upJson("/appNews/findUserAssocStatus", JSON.toJSONString(map), callback);
    }

    /**
     * Posts caller-built prescription JSON and parses the reply as a Prescription.
     * createPrescription1 posts to the same path but keeps the raw String reply.
     */
    public static void createPrescription(String json, ProgressDialogCallBack<Prescription> callback) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/createPrescription", json, callback);
    }

    public static void createPrescription1(String json, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/createPrescription", json, callback);
    }

    /**
     * Posts caller-built JSON to the instrument path; the reply is parsed with the Prescription
     * type, like createPrescription.
     */
    public static void createInstrument(String json, ProgressDialogCallBack<Prescription> callback) {
        EasyHttpManager.getInstance().upJson("/appHome/addInstrument", json, callback);
    }

    /**
     * The caller builds the whole query JSON; the reply is parsed as a Prescription list.
     */
    public static void fetchPrescription(String json, ProgressDialogCallBack<List<Prescription>> callback) {
        EasyHttpManager.getInstance().upJson("/prescription/getPrescriptionList", json, callback);
    }

    /**
     * The caller builds the whole query JSON; the reply is parsed as Meeting items.
     */
    public static void findMeetingList(String json, ProgressDialogCallBack<List<Meeting>> callback) {
        EasyHttpManager.getInstance().upJson("/appNews/findMeetingList", json, callback);
    }

    /**
     * Wraps the single id in a fastjson object passed to upJson rather than putting it in a post
     * map.
     */
    public static void findNewsDetail(String id, SimpleCallBack<News> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().upJson("/appNews/findNewsDetail", JSON.toJSONString(map), callback);
    }

    /**
     * Keyword search returning DiagnoseItem entries, sent through post.
     */
    public static void findByKeyword(String keyword, SimpleCallBack<List<DiagnoseItem>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        EasyHttpManager.getInstance().post("/personal/findByKeyword", map, callBack);
    }

    /**
     * Sends drugId in the post map and parses the reply into MedicineUsage.
     */
    public static void fetchMedicineUse(String drugId, SimpleCallBack<MedicineUsage> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("drugId", drugId);
        EasyHttpManager.getInstance().post("/appHome/getDrugDraftUse", map, callback);
    }

    /**
     * Copies drugId from the caller's map into the query string and also posts the whole map, so
     * drugId travels twice. params must not be null because get is called on it. A map without
     * drugId yields a URL ending in drugId=null, since concatenating null gives the text null.
     */
    public static void fetchMedicineUse(Map<String, String> params, SimpleCallBack<MedicineUsage> callback) {
        EasyHttpManager.getInstance().post("/appHome/getDrugDraftUse?drugId=" + params.get("drugId"), params, callback);
    }

    /**
     * A null name becomes an empty hospName, so that key is always present. province is sent as
     * areaCode without the same fallback.
     */
    public static void searchHosp(String name, String province, ProgressDialogCallBack<List<Hospital>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("hospName", name != null ? name : "");
        map.put("areaCode", province);
        EasyHttpManager.getInstance().post("/appHome/findHospByArea", map, callback);
    }

    /**
     * Verifies an SMS code for a phone, which goes under phoneNum as in wallPassReSet.
     */
    public static void walletVerifyCode(String phone, String code, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNum", phone);
        map.put("code", code);
        EasyHttpManager.getInstance().post("/personal/verifyCode", map, callback);
    }

    /**
     * Every location, department and name filter is sent as an empty string, and userType is
     * always "1", so the request carries no narrowing from the client side.
     */
    public static void searchHospDoctor(ProgressDialogCallBack<List<UserMedical>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("hospProvince", "");//省份
        map.put("hospCity", "");
        map.put("hospCounty", "");
        map.put("deptId", "");
        map.put("userName", "");
        map.put("userType", "1");
        EasyHttpManager.getInstance().post("/personal/findMedicalTeamUserList", map, callback);
    }

    /**
     * Outpatient list for one hospital. deptCodes is serialized as a JSON array, and patientName
     * is added only for a non-null realName. Page values are caller-formatted strings.
     */
    public static void findOutpatientList(String pageIndex, String hospCode, List<String> deptCodes, String pageSize, String realName, ProgressDialogCallBack<List<PatientInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("hospCode", hospCode);
        map.put("deptCodes", deptCodes);
        map.put("pageSize", pageSize);
        if (realName != null) {
            map.put("patientName", realName);
        }
        EasyHttpManager.getInstance().upJson("/appHome/findOutpatientList", JSON.toJSONString(map), callback);
    }

    /**
     * Paged patient list for a doctor, with the doctor id under medicalId. Integer page values are
     * converted with String.valueOf, so page 2 of 20 sends "2" and "20". A non-null name is sent
     * as search.
     */
    public static void findPatientUserListByMedicalId(String platId, String name, int pageIndex, int pageSize, ProgressDialogCallBack<List<PatientInfo>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("medicalId", platId);
        if (name != null) {
            map.put("search", name);
        }
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        EasyHttpManager.getInstance().post("/appHome/findPatientUserListByMedicalId", map, callback);
    }

    /**
     * Sends the same medicalId key as findPatientUserListByMedicalId and parses the reply as an
     * Integer.
     */
    public static void findPatientUserNumberByMedicalId(String platId, ProgressDialogCallBack<Integer> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("medicalId", platId);
        EasyHttpManager.getInstance().post("/appHome/findPatientUserNumberByMedicalId", map, callback);
    }

    /**
     * Removes a patient from a doctor using three keys, with the doctor id under medicalId. This
     * differs from the single-id deletePatient above, which targets the group-patient path.
     */
    public static void deletePatient(String doctorId, String patientId, String idcardId, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("medicalId", doctorId);
        map.put("patientId", patientId);
        map.put("idcardId", idcardId);
        EasyHttpManager.getInstance().post("/appHome/deletePatient", map, callback);
    }

    /**
     * Hospital data patient list. pageNo is sent as pageIndex. deptCodes and userCode (sent as
     * doctorCode) are left out when null.
     */
    public static void patientList(String pageNo, String hospCode, List<String> deptCodes, String userCode, ProgressDialogCallBack<List<Patient>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageNo);
        map.put("hospCode", hospCode);
        if (deptCodes != null) {
            map.put("deptCodes", deptCodes);
        }
        if (userCode != null) {
            map.put("doctorCode", userCode);
        }
        EasyHttpManager.getInstance().upJson("/hospData/patientList", JSON.toJSONString(map), callback);
    }

    /**
     * GET request that adds the signed-in user's id as medicalId. User.getSelf() is used without a
     * check.
     */
    public static void selectByInHospitalNum(String temp, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("inHospitalNum", temp);
        map.put("medicalId", User.getSelf().getId());
        EasyHttpManager.getInstance().get("/healthRecords/emrInfo/selectByInHospitalNum", map, callback);
    }

    /**
     * The payload is whatever p.toJson() returns; p must be non-null because it is dereferenced
     * directly.
     */
    public static void supplementPrescription(PatientInfo p, ProgressDialogCallBack<String> callBack) {
        EasyHttpManager.getInstance().upJson("/appHome/supplementPrescription", p.toJson(), callBack);
    }

    /**
     * GET of base patient info keyed by patientIdcardId, parsed into PatientInfo.
     */
    public static void getOutHospPatientBaseInfo(String temp, ProgressDialogCallBack<PatientInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("patientIdcardId", temp);
        EasyHttpManager.getInstance().get("/healthRecords/patientInfo/get", map, callback);
    }

    /**
     * Loads the user's team into MyTeamItem. findMyMedicalTeamNew reads the findMyMedicalTeamNew
     * path into TeamMyTeamBean.
     */
    public static void findMyTeamInfo(String id, ProgressDialogCallBack<MyTeamItem> mCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/findMyMedicalTeam", map, mCallBack);
    }

    /**
     * Does nothing for a null info, and the callback is then never called. Otherwise
     * DataHelper.transBean2Map turns the bean into a string map whose entries become the post
     * parameters.
     */
    public static void commitMedicalInfo(UserMedicalInfo info, ProgressDialogCallBack<String> mCallBack) {
        if (info == null) {
            return;
        }
        Map<String, String> map = DataHelper.transBean2Map(info);
        EasyHttpManager.getInstance().post("/appUser/submitUserInfo", map, mCallBack);
    }

    /**
     * Sends summary and skilled for a doctor as fastjson JSON. Both are put unconditionally, and
     * fastjson omits any that are null.
     */
    public static void modifyPersonalInfo(String userId, String productDesc, String specialty, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userMedicalId", userId);
        map.put("summary", productDesc);
        map.put("skilled", specialty);
        EasyHttpManager.getInstance().upJson("/user/medical/modifyPersonalInfo", JSON.toJSONString(map), callBack);
    }

    /**
     * Partial update. Each of headIcon (sent as signFile), desc (summary) and specialty (skilled)
     * is included only when non-null, so a null argument leaves that field out of the request.
     */
    public static void updateUserInfo(String id, String headIcon, String desc, String specialty, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userMedicalId", id);
        if (headIcon != null) {
            map.put("signFile", headIcon);
        }
        if (desc != null) {
            map.put("summary", desc);
        }
        if (specialty != null) {
            map.put("skilled", specialty);
        }
        EasyHttpManager.getInstance().upJson("/appUser/updateUserInfo", JSON.toJSONString(map), callBack);
    }

    /**
     * GET that carries the signature file reference as a query value, together with the doctor id
     * under userMedicalId.
     */
    public static void modifySignFile(String userId, String url, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userMedicalId", userId);
        map.put("signFile", url);
        EasyHttpManager.getInstance().get("/user/medical/modifySignFile", map, callBack);
    }

    /**
     * Bank cards by userId. walletBankCardListNew adds a sourceType key and uses a separate path.
     */
    public static void walletBankCardList(String id, ProgressDialogCallBack<List<BankCard>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/findBankCardByUserId", map, callBack);
    }

    /**
     * Paged notice list of one type; the int page values are turned into strings.
     * noticeListForType posts to the same path and also sends the app version code.
     */
    public static void noticeList(String type, String id, int pageNum, int pageSize, ProgressDialogCallBack<List<NoticeItem>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("userId", id);
        map.put("pageIndex", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        EasyHttpManager.getInstance().post("/appHome/findNoticeMessageList", map, callBack);
    }

    /**
     * Marks one message by id through the readMessage path.
     */
    public static void seeMsg(String id, ProgressDialogCallBack<String> mCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().post("/appHome/readMessage", map, mCallBack);
    }

    /**
     * Resolves userId and signId into a GroupModel.
     */
    public static void selectByUserIdAndSignId(String userId, String signId, ProgressDialogCallBack<GroupModel> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("signId", signId);
        EasyHttpManager.getInstance().post("/appHome/findUserIdAndSignId", map, callBack);
    }

    /**
     * Transfer records. timeType is put unconditionally, unlike the optional filters of
     * walletListByTime.
     */
    public static void listByUserIdAndTime(String id, String timeType, ProgressDialogCallBack<List<Transfer>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("timeType", timeType);
        EasyHttpManager.getInstance().post("/personal/findUserTransferRecord", map, callBack);
    }

    /**
     * Lists a user's roles, parsed as Doctor items.
     */
    public static void roleListByUserId(String id, ProgressDialogCallBack<List<Doctor>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/roleListByUserId", map, callBack);
    }

    /**
     * patientId is added only when non-null, so without it the request asks for the doctor's
     * packages in general.
     */
    public static void findUserServicePackageList(String userId, String patientId, ProgressDialogCallBack<List<ServicePackage>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        if (patientId != null) {
            map.put("patientId", patientId);
        }
        EasyHttpManager.getInstance().post("/personal/findUserServicePackageList", map, callBack);
    }

    /**
     * Deletes one service package by id.
     */
    public static void deleteServerPackage(String id, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().post("/user/servicePackage/delete", map, callBack);
    }

    /**
     * Image-text consultations for a doctor, with status omitted when null.
     */
    public static void listImageTextConsultation(String doctorId, String status, ProgressDialogCallBack<List<Consultation>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("doctorUserId", doctorId);
        if (status != null) {
            map.put("status", status);
        }
        EasyHttpManager.getInstance().post("/register/imageTextConsult/listByDoctorId", map, callBack);
    }

    /**
     * Reads the doctor's consultation counters into ConsultNumber.
     */
    public static void findConsultNumber(String doctorId, ProgressDialogCallBack<ConsultNumber> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("doctorUserId", doctorId);
        EasyHttpManager.getInstance().post("/appHome/findConsultNumber", map, callBack);
    }

    /**
     * type is always sent and status only when non-null. The six-argument findConsultList further
     * down reads the findConsultListNew path with paging instead.
     */
    public static void findConsultList(String doctorId, String type, String status, ProgressDialogCallBack<List<Consultation>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("doctorUserId", doctorId);
        map.put("type", type);
        if (status != null) {
            map.put("status", status);
        }
        EasyHttpManager.getInstance().post("/appHome/findConsultList", map, callBack);

    }

    /**
     * Sends fastjson JSON with pharmacyId and, when non-null, status. The reply is left as a raw
     * String.
     */
    public static void findMedicalConsult(String pharmacyId, String status, ProgressDialogCallBack<String> mCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("pharmacyId", pharmacyId);
        if (status != null) {
            map.put("status", status);
        }
        EasyHttpManager.getInstance().upJson("/appHome/findMedicalConsult", JSON.toJSONString(map), mCallBack);

    }

    /**
     * Same keys and null handling as findMedicalConsult, but sent to findPharmacyByParam and
     * parsed into a Consultation list.
     */
    public static void findPharmacyByParam(String pharmacyId, String status, ProgressDialogCallBack<List<Consultation>> mCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("pharmacyId", pharmacyId);

        if (status != null) {
            map.put("status", status);
        }
        EasyHttpManager.getInstance().upJson("/appHome/findPharmacyByParam", JSON.toJSONString(map), mCallBack);
    }

    /**
     * Same path and keys as getMobileAdvisoryList, parsed as Consultation items instead of
     * MobileAdvisoryItem.
     */
    public static void listPhoneConsultation(String doctorId, String status, ProgressDialogCallBack<List<Consultation>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("doctorUserId", doctorId);
        if (status != null) {
            map.put("status", status);
        }
        EasyHttpManager.getInstance().post("/register/phoneConsult/listByDoctorId", map, callBack);
    }

    /**
     * Same path as getVideoAdvisoryList, but status is added only when non-null.
     */
    public static void listVideoConsultation(String doctorId, String status, ProgressDialogCallBack<List<Consultation>> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("doctorUserId", doctorId);
        if (status != null) {
            map.put("status", status);
        }
        EasyHttpManager.getInstance().post("/register/videoConsult/listByDoctorId", map, callBack);
    }

    /**
     * Sends one id and keeps the raw reply. consultationStatus posts the identical request to the
     * same path but parses the reply as a Consultation.
     */
    public static void changeConsultationStatus(String id, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().post("/appHome/updateImageConversationStatus", map, callBack);
    }

    /**
     * Identical request to changeConsultationStatus; only the callback's parse type differs.
     */
    public static void consultationStatus(String id, ProgressDialogCallBack<Consultation> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().post("/appHome/updateImageConversationStatus", map, callBack);
    }

    /**
     * Sends the consultation id together with its type.
     */
    public static void acceptConver(String id, String type, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", type);
        EasyHttpManager.getInstance().post("/appHome/acceptConver", map, callBack);
    }

    /**
     * Like createTeam, returns without any request or callback when params is null or empty.
     * Otherwise the caller's map is sent as fastjson JSON to the appUser create path.
     */
    public static void sign(final Map<String, Object> params, ProgressDialogCallBack<String> callBack) {
        if (params == null || params.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(params);
        EasyHttpManager.getInstance().upJson("/appUser/create", json, callBack);
    }

    /**
     * Sends the consultation id and receives the findAnonymousCall reply as a String.
     */
    public static void getConsultationAnonymousPhone(String id, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().post("/appHome/findAnonymousCall", map, callBack);
    }

    /**
     * medicalId is sent under signId and realName under signName. occupyPharmacy sends the same
     * three keys to the pharmacy path.
     */
    public static void occupyPatientConsult(String id, String medicalId, String realName, ProgressDialogCallBack<String> mCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("signId", medicalId);
        map.put("signName", realName);
        EasyHttpManager.getInstance().upJson("/appHome/occupyPatientConsult", JSON.toJSONString(map), mCallBack);
    }

    /**
     * Same three keys as occupyPatientConsult, sent to occupyPharmacy.
     */
    public static void occupyPharmacy(String id, String medicalId, String realName, ProgressDialogCallBack<String> mCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("signId", medicalId);
        map.put("signName", realName);
        EasyHttpManager.getInstance().upJson("/appHome/occupyPharmacy", JSON.toJSONString(map), mCallBack);
    }

    /**
     * The reason is sent under endFeekBack. The refuse, phone and video variants below reuse the
     * same two keys on their own paths.
     */
    public static void endImageTextConsultation(String id, String reason, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("endFeekBack", reason);
        EasyHttpManager.getInstance().post("/register/imageTextConsult/finishConsult", map, callBack);
    }

    /**
     * Same id and endFeekBack keys, sent to refuseConsult.
     */
    public static void refuseImageTextConsultation(String id, String reason, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("endFeekBack", reason);
        EasyHttpManager.getInstance().post("/appHome/refuseConsult", map, callBack);
    }

    /**
     * Same two keys, sent to finishPhoneConsult.
     */
    public static void endPhoneConsultation(String id, String reason, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("endFeekBack", reason);
        EasyHttpManager.getInstance().post("/appHome/finishPhoneConsult", map, callBack);
    }

    /**
     * Same two keys, sent to finishVideoConsult.
     */
    public static void endVideoConsultation(String id, String reason, ProgressDialogCallBack<String> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("endFeekBack", reason);
        EasyHttpManager.getInstance().post("/appHome/finishVideoConsult", map, callBack);
    }

    //一键结束
    public static void finishAllConsultation(List<Consultation> consultList, ProgressDialogCallBack<String> mCallBack) {
        // fastjson serializes the list itself as a JSON array of Consultation objects built from
        // their getters; an empty list sends []. finishConsultation sends single values to the
        // same path by GET.
        EasyHttpManager.getInstance().upJson("/appHome/finishConsult", JSON.toJSONString(consultList), mCallBack);
    }

    /**
     * 图文咨询扣时
     *
     * @param id
     * @param time
     * @param mCallback
     */
    public static void consumeImageTextTime(String id, String time, ProgressDialogCallBack<String> mCallback) {
        // time is forwarded unchanged under timeSecond; any conversion of elapsed time to that
        // string happens in the caller.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("timeSecond", time);
        EasyHttpManager.getInstance().post("/register/imageTextConsult/consumeTime", map, mCallback);
    }

    /**
     * Same id and timeSecond keys as the consume*Time methods, plus a type, sent to one appHome
     * path instead of one path per consultation kind.
     */
    public static void deductionTime(String id, String time, String type, ProgressDialogCallBack<String> mCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("timeSecond", time);
        map.put("type", type);
        EasyHttpManager.getInstance().post("/appHome/deductionTime", map, mCallback);
    }

    /**
     * 手机咨询扣时
     *
     * @param id
     * @param time
     * @param mCallback
     */
    public static void consumePhoneTime(String id, String time, ProgressDialogCallBack<String> mCallback) {
        // Same id and timeSecond keys as consumeImageTextTime, on the phone consult path.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("timeSecond", time);
        EasyHttpManager.getInstance().post("/register/phoneConsult/consumeTime", map, mCallback);
    }

    /**
     * 视频咨询扣时
     *
     * @param id
     * @param time
     * @param mCallback
     */
    public static void consumeVideoTime(String id, String time, ProgressDialogCallBack<String> mCallback) {
        // Same keys again, on the video consult path.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("timeSecond", time);
        EasyHttpManager.getInstance().post("/register/videoConsult/consumeTime", map, mCallback);
    }

    /**
     * 更改咨询 是 打电话
     *
     * @param id
     * @param number
     * @param mCallback
     */
    public static void updateDoctorCall(String id, String number, ProgressDialogCallBack<String> mCallback) {
        // Sends the consultation id and the number under phone.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("phone", number);
        EasyHttpManager.getInstance().post("/appHome/updateDoctorCall", map, mCallback);
    }

    /**
     * 视频录制完毕回调
     *
     * @param id
     * @param callback
     */
    public static void recordVideoConsultation(String id, ProgressDialogCallBack<String> callback) {
        // Posts the id to recordVideoCall. recordVideoCall further down sends the same key to the
        // same path by GET.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().post("/appHome/recordVideoCall", map, callback);
    }

    /**
     * Uploads the file under the part name "file". The progress lambda is empty, so progress is
     * ignored and only the final callback reports the outcome. verifyIdCardNew adds form fields
     * and targets another path.
     */
    public static void verifyIdCard(File file, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().uploadFile("/appUser/idCardDistinguish", "file", file, (total, current, done) -> {
        }, callback);
    }

    /**
     * GET of the path held in Api.APP_VERSION with no parameters.
     */
    public static void appVersion(SimpleCallBack<String> simpleCallBack) {
        EasyHttpManager.getInstance().get(Api.APP_VERSION, null, simpleCallBack);
    }

    /**
     * Uploads by file path under the part name "file", with progress ignored. The File overload
     * below sends to the same path.
     */
    public static void uploadFile(String filePath, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().uploadFile("/fastdfsServer/fileUpload", "file", filePath, (total, current, done) -> {
        }, callback);
    }

    /**
     * File-object form of the upload above, with the same path, part name and ignored progress.
     */
    public static void uploadFile(File file, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().uploadFile("/fastdfsServer/fileUpload", "file", file, (total, current, done) -> {
        }, callback);
    }

    /**
     * Passes the URL straight to EasyHttpManager.download; progress and completion arrive through
     * the DownloadProgressCallBack.
     */
    public static void download(String url, DownloadProgressCallBack<String> callBack) {
        EasyHttpManager.getInstance().download(url, callBack);
    }

    /**
     * 举报会话中的患者
     */
    public static void checkComplain(String userId, String sessionId, String sessionType, ProgressDialogCallBack<String> callBack) {
        // All three values are concatenated into the query without encoding, and the payload is
        // null, so the values need to be URL-safe as given.
        String url = "/appPatientManage/reportPatienByTeamId?doctorId=" + userId + "&sessionId=" + sessionId + "&sessionType=" + sessionType;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * GET of the newest version record for appType, with the reply left as a String.
     */
    public static void checkUpdate(String appType, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("appType", appType);
        EasyHttpManager.getInstance().get("/appHome/getNewVersion", map, callback);
    }

    /**
     * Confirms an invitation with the signed-in user's id as receiveId and agree always 0.
     * launchId and tenantId go into the URL unencoded.
     */
    public static void invitationDoctor(String launchId, String tenantId, ProgressDialogCallBack<String> callback) {
        String url = "/appInvitationDoctor/confirmInvitation?launchId=" + launchId + "&receiveId=" + User.getSelf().getId() + "&tenantId=" + tenantId + "&agree=0";
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * emrId is appended only when TextUtils.isEmpty reports it is neither null nor empty. emrId ""
     * yields a URL ending at idcardId; emrId "5" adds "&emrId=5". The other ids are always
     * inserted, so a null one appears as the text null.
     */
    public static void patientHead(String patientId, String patientIdcardId, String medicalId, String emrId, ProgressDialogCallBack<PatientBaseInfoModel> baseInfoModelProgressDialogCallBack) {
        String url = "/appPatientManage/getPatientEmrHeadInfo?patientId=" + patientId + "&medicalId=" + medicalId + "&idcardId=" + patientIdcardId + (!TextUtils.isEmpty(emrId) ? "&emrId=" + emrId : "");
        EasyHttpManager.getInstance().post(url, null, baseInfoModelProgressDialogCallBack);
    }

    /**
     * Asks for page 1 with pageSize 1, so the returned list holds at most a single-item page of
     * ConsultModel.
     */
    public static void findConsult(String doctorId, String patientId, ProgressDialogCallBack<ArrayList<ConsultModel>> callBack) {
        String url = "/appHome/findConsultListNew?doctorUserId=" + doctorId + "&patientId=" + patientId + "&pageIndex=1" + "&pageSize=1";
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * Paged form of findConsult without status, leaving the reply as a String.
     */
    public static void findConsults(String doctorId, String patientId, int pageIndex, int pageSize, ProgressDialogCallBack<String> callBack) {
        String url = "/appHome/findConsultListNew?doctorUserId=" + doctorId + "&patientId=" + patientId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * Adds status to the query. A null status is concatenated as the text null; the overload above
     * sends no status key at all.
     */
    public static void findConsults(String doctorId, String patientId, String status, int pageIndex, int pageSize, ProgressDialogCallBack<String> callBack) {
        String url = "/appHome/findConsultListNew?doctorUserId=" + doctorId + "&patientId=" + patientId + "&status=" + status + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * 根据患者id和医生id 查询网络会诊列表
     *
     * @param doctorId
     * @param patientId
     * @param status
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    public static void findConsultList(String doctorId, String patientId, String status, int pageIndex, int pageSize, ProgressDialogCallBack<List<Consultation>> callBack) {
        // Builds the same URL as the status overload of findConsults, but parses the reply into a
        // Consultation list.
        String url = "/appHome/findConsultListNew?doctorUserId=" + doctorId + "&patientId=" + patientId + "&status=" + status + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * Paged progress records for one inpatient number, built in the query string; the page values
     * are caller-formatted strings.
     */
    public static void getPatientEmrProgressList(String inHospitalNum, String pageIndex, String pageSize, ProgressDialogCallBack<ArrayList<RecordHistoryModel>> callback) {
        String url = "/appPatientManage/getPatientEmrProgressList?inHospitalNum=" + inHospitalNum + "&pageIndex" + "=" + pageIndex + "&pageSize" + "=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 更新患者病历信息
     */
    public static void updatePatientEmrInfo(String id, String idcardId, String personalHistory, String familyHistory, String pastHistory, ProgressDialogCallBack<String> callback) {
        // Builds the payload with Gson, which leaves out map entries with null values by default,
        // so a null history field is absent from the JSON. The JSON is also written to the debug
        // log under the tag "TAG" before sending.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("patientIdcardId", idcardId);
        params.put("personalHistory", personalHistory);
        params.put("familyHistory", familyHistory);
        params.put("pastHistory", pastHistory);
        String json = new Gson().toJson(params);
        Log.d("TAG", "updatePatientEmrInfo: " + json);
        EasyHttpManager.getInstance().upJson("/appPatientManage/updatePatientEmrInfo", json, callback);
    }

    /**
     * 查询患者病历列表
     */
    public static void getPatientEmrList(String idcardId, String medicalId, int pageIndex, int pageSize, ProgressDialogCallBack<String> callback) {
        // Paged record list for one patient and doctor, built entirely in the query string with a
        // null payload.
        String url = "/appPatientManage/getPatientEmrList?patientIdcardId=" + idcardId + "&medicalId" + "=" + medicalId + "&pageIndex" + "=" + pageIndex + "&pageSize" + "=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 过敏史
     */
    public static void allergicHistory(ProgressDialogCallBack<List<AllergicHistoryModel>> callback) {
        // The dictType is fixed in the path itself, unlike getByDict, which takes it as a
        // parameter.
        EasyHttpManager.getInstance().get("/dict/baseDictData/getByDict?dictType=allergic_history", null, callback);
    }

    /**
     * Sends caller-built JSON unchanged.
     */
    public static void postAllergicHistory(String json, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/dict/drugAllergic/allergicHistory", json, callback);
    }

    /**
     * 医生查询设置 主诉常用
     */
    public static void getUserMedicalHabitList(String type, String doctorId, ProgressDialogCallBack<List<MedicalHabitModel>> callback) {
        // type and doctorId go into the query string; the reply is parsed into MedicalHabitModel
        // items.
        String url = "/appPatientManage/getUserMedicalHabitList" + "?type=" + type + "&doctorId" + "=" + doctorId;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 标识当前主诉信息为临床主诉
     */
    public static void updateUserMedicalHabit(String id, String doctorId, ProgressDialogCallBack<String> callback) {
        // Sends the entry id and the doctor id in the query string, with a null payload.
        String url = "/appPatientManage/updateUserMedicalHabit" + "?id=" + id + "&doctorId" + "=" + doctorId;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 主诉预搜索
     */
    public static void findChiefComplaint(String content, ProgressDialogCallBack<List<ChiefModel>> callback) {
        // content is appended after cc= without encoding, and the reply is parsed into ChiefModel
        // items.
        String url = "/personal/findChiefComplaint?" + "cc=" + content;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 确诊依据
     */
    public static void listByKeyword(String content, ProgressDialogCallBack<List<ChiefModel>> callback) {
        // Keyword lookup on the icd10 dictionary path, parsed into the same ChiefModel type as
        // findChiefComplaint.
        String url = "/dict/icd10/listByKeyword?" + "keyword=" + content;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 保存常用主诉
     */
    public static void saveUserMedicalHabit(String dataType, String doctorId, String habituateName, ProgressDialogCallBack<String> callback) {
        // Carries the three values twice: once in the query string and again as a Gson JsonObject
        // passed to upJson.
        String url = "/appPatientManage/saveUserMedicalHabit?" + "dataType=" + dataType + "&doctorId=" + doctorId + "&content=" + habituateName;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dataType", dataType);
        jsonObject.addProperty("doctorId", doctorId);
        jsonObject.addProperty("content", habituateName);

        EasyHttpManager.getInstance().upJson(url, jsonObject.toString(), callback);
    }

    /**
     * Sends a caller-built JSON to the same path as the five-field updatePatientEmrInfo above.
     */
    public static void updatePatientEmrInfo(String patient, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/updatePatientEmrInfo", patient, callback);
    }

    /**
     * All three ids go into the query; the reply is parsed into PatientBaseInfoModel, the type
     * patientHead also delivers.
     */
    public static void getCreatePatientEmrInfo(String idcardId, String patientId, String medicalId, ProgressDialogCallBack<PatientBaseInfoModel> callback) {
        String url = "/appPatientManage/getCreatePatientEmrInfo?idcardId=" + idcardId + "&patientId=" + patientId + "&medicalId=" + medicalId;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Sends caller-built progress JSON unchanged.
     */
    public static void addPatientEmrProgress(String progress, ProgressDialogCallBack<String> baseInfoModelProgressDialogCallBack) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/addPatientEmrProgress", progress, baseInfoModelProgressDialogCallBack);
    }

    /**
     * Session list for a doctor by query string. getSessionList below targets the
     * getPatientSessionListNew path and adds sessionId.
     */
    public static void getPatientSessionList(String id, ProgressDialogCallBack<List<RecentContactModel>> callback) {
        String url = "/appPatientManage/getPatientSessionList?medicalId=" + id;
        EasyHttpManager.getInstance().post(url, null, callback);
    }


    /**
     * Builds a JsonObject with medicalId and sessionId and parses the reply into
     * RecentContactNewModel items.
     */
    public static void getSessionList(String medicalId,String sessionId,ProgressDialogCallBack<List<RecentContactNewModel>> callBack){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId",medicalId);
        jsonObject.addProperty("sessionId",sessionId);
        EasyHttpManager
             .getInstance()
             .upJson("/appPatientManage/getPatientSessionListNew",jsonObject.toString(),callBack);
    }

    /**
     * all is sent under isAll; both values are appended unencoded.
     */
    public static void getPatientTags(String medicalId, String all, ProgressDialogCallBack<List<PatientTagModel>> callback) {
        String url = "/appPatientManage/getPatientTags?medicalId=" + medicalId + "&isAll" + "=" + all;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Sends a Gson map with medicalId and tagName. editPatientTag posts to this same path with an
     * added id, so the presence of id is the only difference between the two requests.
     */
    public static void createPatientTag(String medicalId, String tagName, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("medicalId", medicalId);
        map.put("tagName", tagName);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        EasyHttpManager.getInstance().upJson("/appPatientManage/createPatientTag", json, callback);
    }

    /**
     * Same path and keys as createPatientTag plus the id of the tag being edited.
     */
    public static void editPatientTag(String medicalId, String tagName, String id, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("medicalId", medicalId);
        map.put("tagName", tagName);
        map.put("id", id);
        Gson gson = new Gson();
        String json = gson.toJson(map);
        EasyHttpManager.getInstance().upJson("/appPatientManage/createPatientTag", json, callback);
    }

    /**
     * Sends the tag id under tagId.
     */
    public static void delPatientTags(String id, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tagId", id);
        EasyHttpManager.getInstance().upJson("/appPatientManage/delPatientTags", jsonObject.toString(), callback);
    }

    /**
     * Gson turns the int page values into JSON numbers and tagCodes into a JSON array, and it
     * drops null map values by default, so a null key or tagCodes is absent from the payload. The
     * reply stays a raw String.
     */
    public static void findPatientNew(String medicalId, String key, int pageIndex, int pageSize, String[] tagCodes, ProgressDialogCallBack<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("medicalId", medicalId);
        map.put("search", key);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("tagCodes", tagCodes);
        EasyHttpManager.getInstance().upJson("/appHome/findPatientUserListByMedicalIdNew", new Gson().toJson(map), callback);
    }


    /**
     * 获取患者列表 标签筛选
     *
     * @param medicalId
     * @param key
     * @param pageIndex
     * @param pageSize
     * @param tagCodes
     * @param notTagCode
     * @param callback
     */
    public static void findPatientNew(String medicalId, String key, int pageIndex, int pageSize, String[] tagCodes, String notTagCode, ProgressDialogCallBack<String> callback) {
        // Same map as the overload above plus notTagCode, which Gson also drops when it is null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("medicalId", medicalId);
        map.put("search", key);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("tagCodes", tagCodes);
        map.put("notTagCode", notTagCode);
        EasyHttpManager.getInstance().upJson("/appHome/findPatientUserListByMedicalIdNew", new Gson().toJson(map), callback);
    }

    /**
     * 批量给患者添加标签
     *
     * @param tagId
     * @param ids
     * @param callback
     */
    public static void addPatientsTag(String tagId, Object[] ids, ProgressDialogCallBack<String> callback) {
        // Gson serializes the Object array element by element into the ids JSON array, using each
        // element's runtime type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("tagId", tagId);
        map.put("ids", ids);
        EasyHttpManager.getInstance().upJson("/appPatientManage/addPatientsTag", new Gson().toJson(map), callback);
    }

    /**
     * Sends one id instead of an array, to the cancelPatientsTag path.
     */
    public static void cancelPatientsTag(String tagId, String id, ProgressDialogCallBack<String> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tagId", tagId);
        map.put("id", id);
        EasyHttpManager.getInstance().upJson("/appPatientManage/cancelPatientsTag", new Gson().toJson(map), callback);
    }

    /**
     * 根据处方号查询处方
     */
    public static void getPrescriptionStatus(String prescriptionId, ProgressDialogCallBack<Prescription> callback) {
        // Puts the prescription number in the query string and passes a null JSON string to
        // upJson.
        String url = "/prescription/getPrescriptionByPrescriptionNo?prescriptionNo=" + prescriptionId;
        EasyHttpManager.getInstance().upJson(url, null, callback);
    }

    /**
     * 确定关联
     */
    public static void getPrescriptionStatus(String launchId, String receiveId, ProgressDialogCallBack<String> callback) {
        // Shares its name with the lookup above but confirms a relation between launchId and
        // receiveId by GET, with agree always 0.
        String url = "/appInvitationDoctor/confirmCreateRelation?" + "launchId=" + launchId + "&receiveId=" + receiveId + "&agree=0";
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * 更新患者病历进程
     */
    public static void updPatientEmrProgress(String recordHistoryId, ProgressDialogCallBack<String> callback) {
        // The given string is handed to upJson as the whole payload.
        EasyHttpManager.getInstance().upJson("/appPatientManage/updPatientEmrProgress", recordHistoryId, callback);

    }

    /**
     * Sends medicalId under doctorId, next to patientId, as Gson JSON.
     */
    public static void endRestoration(String patientId, String medicalId, ProgressDialogCallBack<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("patientId", patientId);
        map.put("doctorId", medicalId);
        EasyHttpManager.getInstance().upJson("/miniRestoration/endRestoration", new Gson().toJson(map), callback);
    }

    /**
     * 结束会诊
     */
    public static void finishConsultation(String id, String type, String reason, ProgressDialogCallBack<String> callback) {
        // GET with id, type and reason in the query string; the reason text is not encoded.
        // finishAllConsultation sends a JSON array to the same path.
        String url = "/appHome/finishConsult?" + "id=" + id + "&type=" + type + "&endFeekBack=" + reason;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * 医生给患者推荐药品列表，以及商家产品列表
     *
     * @param searchInfo
     * @param doctorUserId
     * @param lon
     * @param lat
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public static void searchProduct(String searchInfo, String doctorUserId, String lon, String lat
            , int pageIndex, int pageSize, ProgressDialogCallBack<String> callback) {
        // lon and lat are strings sent as longitude and latitude, while the page values are added
        // as JSON numbers. The reply is left as a String.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("searchInfo", searchInfo);
        jsonObject.addProperty("doctorId", doctorUserId);
        jsonObject.addProperty("longitude", lon);
        jsonObject.addProperty("latitude", lat);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);

        EasyHttpManager.getInstance().upJson("/appHome/getYznMallProduct", jsonObject.toString(), callback);
    }

    /**
     * 添加到我的药械
     *
     * @param userId
     * @param productId
     * @param productType
     */
    public static void addMedical(String userId, String productId, String productType, ProgressDialogCallBack<MedicalModel> callback) {
        // productId is sent as drugId and productType as type; the reply is parsed as a
        // MedicalModel.
        String url = "/appHome/addMedicalDrugChest?" + "doctorId=" + userId + "&drugId=" + productId + "&type" + "=" + productType;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 查询我的药械列表
     */
    public static void myDrugChestList(String type, String doctorId, String patientId, String state, int pageIndex, int pageSize, ProgressDialogCallBack<List<MedicalModel>> callback) {
        // type is sent as productStatus, state as type, and patientId under relation. The
        // six-argument overload builds the same query without relation.
        String url = "/appHome/myDrugChestList?doctorId=" + doctorId + "&relation" + "=" + patientId
                + "&productStatus=" + type + "&type=" + state + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Same query as the seven-argument myDrugChestList, minus the relation key.
     */
    public static void myDrugChestList(String type, String doctorId, String state, int pageIndex, int pageSize, ProgressDialogCallBack<List<MedicalModel>> callback) {
        String url = "/appHome/myDrugChestList?doctorId=" + doctorId + "&productStatus=" + type
                + "&type" + "=" + state + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 我已审核状态
     *
     * @param id
     */
    public static void updateMedicalDrugChest(String id, ProgressDialogCallBack<MedicalModel> callback) {
        // Sends the single id in the query string and parses the reply into MedicalModel.
        String url = "/appHome/updateMedicalDrugChest?id=" + id;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 新开处方列表
     *
     * @param hospCode
     * @param search
     * @param userId
     * @param type
     * @param patientId
     * @param businessId
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public static void prescriptionQueryProduct(String hospCode, String search, String userId, String type, String patientId, String businessId, int pageIndex, int pageSize, ProgressDialogCallBack<MyMedicalSearchModel> callback) {
        // Null or empty patientId and businessId become empty values, so those keys are always
        // present. search and the other values are concatenated unencoded. Example: patientId
        // null, businessId "b1", page 1, size 10 ends with
        // "&patientId=&businessId=b1&pageIndex=1&pageSize=10".
        String url = "/personal/prescriptionQueryProduct?hospCode=" + hospCode + "&key=" + search + "&doctorId" + "=" + userId + "&type" + "=" + type + "&patientId" + "=" + (TextUtils.isEmpty(patientId) ? "" : patientId)
                + "&businessId=" + (TextUtils.isEmpty(businessId) ? "" : businessId) + "&pageIndex=" + pageIndex + "&pageSize" + "=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }


    /**
     * 新开处方列表
     *
     * @param hospCode
     * @param search
     * @param userId
     * @param type
     * @param patientId
     * @param businessId
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public static void prescriptionQueryProductNew(String hospCode, String search, String userId, String type, String patientId, String businessId, int pageIndex, int pageSize, ProgressDialogCallBack<MyMedicalSearchModel> callback) {
        // Builds the identical query for the newPrescriptionQueryProduct path.
        String url = "/personal/newPrescriptionQueryProduct?hospCode=" + hospCode + "&key=" + search + "&doctorId" + "=" + userId + "&type" + "=" + type + "&patientId" + "=" + (TextUtils.isEmpty(patientId) ? "" : patientId)
                + "&businessId=" + (TextUtils.isEmpty(businessId) ? "" : businessId) + "&pageIndex=" + pageIndex + "&pageSize" + "=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 验证银行卡信息
     *
     * @param number
     * @param id
     * @param name
     * @param phone
     */
    public static void verifyBankcardFour(String number, String id, String name, String phone, ProgressDialogCallBack<String> callback) {
        // Uses snake_case keys for card number, id number, name and phone, plus userType always
        // "2". The reply stays a String.
        HashMap<String, String> map = new HashMap<>();
        map.put("card_no", number);
        map.put("id_card", id);
        map.put("real_name", name);
        map.put("mobile", phone);
        map.put("userType", "2");
        EasyHttpManager.getInstance().upJson("/yunzhanghu/verifyBankcardFour", new Gson().toJson(map), callback);
    }

    /**
     * 银行卡录入
     *
     * @param userId
     * @param name
     * @param bankAccount
     * @param openingBank
     * @param idNumber
     * @param accountType
     * @param phone
     */
    public static void walletBankCardAdd(String userId, String name, String bankAccount, String openingBank, String idNumber, String accountType, String phone, ProgressDialogCallBack<String> callback) {
        // Uses camelCase keys, unlike the verification call, and the same fixed userType "2", sent
        // as Gson JSON.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("name", name);
        map.put("bankAccount", bankAccount);
        map.put("openingBank", openingBank);
        map.put("idNumber", idNumber);
        map.put("accountType", accountType);
        map.put("phone", phone);
        map.put("userType", "2");
        EasyHttpManager.getInstance().upJson("/personal/addUserBankCard", new Gson().toJson(map), callback);
    }

    /**
     * 根据银行卡查询银行信息
     *
     * @param num
     */
    public static void bankCardInfoQuery(String num, String bankId, SimpleCallBack<QueryBankModel> callback) {
        // bankId is sent under bank_name with userType "2"; the reply is parsed into
        // QueryBankModel.
        HashMap<String, String> map = new HashMap<>();
        map.put("card_no", num);
        map.put("bank_name", bankId);
        map.put("userType", "2");
        EasyHttpManager.getInstance().upJson("/yunzhanghu/bankCardInfoQuery", new Gson().toJson(map), callback);
    }

    /**
     * 提现前获取银行卡信息
     *
     * @param id
     * @param callback
     */
    public static void withdrawInfo(String id, ProgressDialogCallBack<WithdrawInfoModel> callback) {
        // GET with the id under doctorId, parsed into WithdrawInfoModel.
        String url = "/appWallet/withdrawInfo?doctorId=" + id;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * 提现
     *
     * @param order
     * @param callBack
     */
    public static void orderRealtime(Map<String, String> order, ProgressDialogCallBack<String> callBack) {
        // The caller-built map is serialized by Gson as it stands, so its keys must already be the
        // ones the withdrawal endpoint reads.
        EasyHttpManager.getInstance().upJson("/yunzhanghu/orderRealtime", new Gson().toJson(order), callBack);
    }

    /**
     * GET with the id under doctorId, parsed into the same WalletOrder type as walletIndex.
     */
    public static void myWalletIndex(String userId, ProgressDialogCallBack<WalletOrder> callback) {
        String url = "/appWallet/walletIndex?doctorId=" + userId;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * Sends userId as a JsonObject and parses the account reply into MyWalletModel.
     */
    public static void myWallet(String userId, ProgressDialogCallBack<MyWalletModel> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        EasyHttpManager.getInstance().upJson("/yunzhanghu/getYzhAccount", jsonObject.toString(), callback);
    }

    /**
     * 提现记录
     *
     * @param userId
     * @param timeType
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    public static void getMchWithdrawList(String userId, String timeType, int pageIndex, int pageSize, ProgressDialogCallBack<List<TransferModel>> callBack) {
        // The page values are added as JSON numbers, and timeType as a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("timeType", timeType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/yunzhanghu/getMchWithdrawList", jsonObject.toString(), callBack);
    }


    /**
     * 按时间查询钱包记录
     */
    public static void myWalletListByTime(String userId, String orderType, String timeType, int pageIndex, int pageSize, ProgressDialogCallBack<IncomeOrder> mCallback) {
        // Query-string counterpart of walletListByTime with paging. Here null filters are not
        // omitted but concatenated as the text null.
        String url = "/appUser/listByTime?userId=" + userId + "&timeType" + "=" + timeType + "&orderType=" + orderType + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, mCallback);
    }

    public static void moveMedicalGroup(String teamId, String medicalId, String teamRole, ProgressDialogCallBack<String> callback) {
        // teamId, medicalId and teamRole all go into the query, with a null payload.
        String url = "/personal/moveMedicalGroup?teamId=" + teamId + "&medicalId" + "=" + medicalId + "&teamRole=" + teamRole;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 移动分组
     *
     * @param teamId
     * @param userId
     * @param teamGroup
     * @param callback
     */
    public static void moveTeamMedical(String teamId, String userId, String teamGroup, ProgressDialogCallBack<String> callback) {
        // Carries the same three values in both the query string and the JsonObject sent through
        // upJson.
        String url = "/personal/moveTeamMedical?teamId=" + teamId + "&userId" + "=" + userId + "&teamGroup=" + teamGroup;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("teamId", teamId);
        jsonObject.addProperty("teamGroup", teamGroup);
        EasyHttpManager.getInstance().upJson(url, jsonObject.toString(), callback);
    }

    /**
     * showLeader is forwarded as a string; the reply stays raw.
     */
    public static void selectTeamGroupList(String medicalId, String showLeader, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", medicalId);
        jsonObject.addProperty("showLeader", showLeader);
        EasyHttpManager.getInstance().upJson("/personal/selectTeamGroupList", jsonObject.toString(), callback);
    }

    /**
     * 查询团队分组列表
     *
     * @param medicalId
     * @param showLeader
     * @param callback
     */
    public static void selectTeamGroupListNew(String medicalId, String showLeader, ProgressDialogCallBack<String> callback) {
        // Same two keys as selectTeamGroupList, sent to the selectTeamGroupListNew path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", medicalId);
        jsonObject.addProperty("showLeader", showLeader);
        EasyHttpManager.getInstance().upJson("/personal/selectTeamGroupListNew", jsonObject.toString(), callback);
    }

    /**
     * userId is taken from User.getSelf(), so a signed-in user is required; only the group id
     * comes from the caller.
     */
    public static void selectTeamGroupUser(String id, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", User.getSelf().getId());
        jsonObject.addProperty("teamGroup", id);
        EasyHttpManager.getInstance().upJson("/personal/selectTeamGroupUser", jsonObject.toString(), callback);
    }

    /**
     * 查询分组成员
     *
     * @param id
     * @param callback
     */
    public static void selectTeamGroupUserNew(String id, ProgressDialogCallBack<String> callback) {
        // Same payload as selectTeamGroupUser, sent to the selectTeamGroupUserNew path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", User.getSelf().getId());
        jsonObject.addProperty("teamGroup", id);
        EasyHttpManager.getInstance().upJson("/personal/selectTeamGroupUserNew", jsonObject.toString(), callback);
    }

    /**
     * Same path as selectTeamGroupUser with an extra isLeader flag that is always "1".
     */
    public static void selectTeamGroupUserForLeader(String id, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", User.getSelf().getId());
        jsonObject.addProperty("teamGroup", id);
        jsonObject.addProperty("isLeader", "1");

        EasyHttpManager.getInstance().upJson("/personal/selectTeamGroupUser", jsonObject.toString(), callback);
    }

    /**
     * Sends the new name together with the group id and the owner's medicalId.
     */
    public static void updateTeamGroup(String medicalId, String groupName, String id, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", medicalId);
        jsonObject.addProperty("groupName", groupName);
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/personal/updateTeamGroup", jsonObject.toString(), callback);
    }

    /**
     * Deletes a group by its id.
     */
    public static void deleteTeamGroup(String id, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/personal/deleteTeamGroup", jsonObject.toString(), callback);
    }

    /**
     * 创建团队分组
     *
     * @param medicalId
     * @param groupName
     * @param callback
     */
    public static void createTeamGroup(String medicalId, String groupName, ProgressDialogCallBack<String> callback) {
        // Sends medicalId and groupName; no id is sent, which is what separates it from
        // updateTeamGroup.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", medicalId);
        jsonObject.addProperty("groupName", groupName);
        EasyHttpManager.getInstance().upJson("/personal/createTeamGroup", jsonObject.toString(), callback);
    }

    /**
     * Sends userId and parses the reply as an ArrayList of JoinTeamModel.
     */
    public static void getMyJoinTeamList(String id, ProgressDialogCallBack<ArrayList<JoinTeamModel>> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", id);
        EasyHttpManager.getInstance().upJson("/personal/getMyJoinTeamList", jsonObject.toString(), callback);
    }

    /**
     * 我参与的团队
     *
     * @param id
     * @param callback
     */
    public static void getMyJoinTeamListNew(String id, ProgressDialogCallBack<ArrayList<JoinTeamModel>> callback) {
        // Same payload and type as getMyJoinTeamList, sent to the getMyJoinTeamListNew path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", id);
        EasyHttpManager.getInstance().upJson("/personal/getMyJoinTeamListNew", jsonObject.toString(), callback);
    }

    /**
     * Puts the id in the query under medicalId and parses the reply into InvitationModel.
     */
    public static void getShareInvitation(String id, ProgressDialogCallBack<InvitationModel> callback) {
        String url = "/appInvitationDoctor/getShareInvitation?medicalId=" + id;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Sends the id under doctorId and parses the reply into JoinModel through a SimpleCallBack.
     */
    public static void getAssistantTeam(String id, SimpleCallBack<JoinModel> callback) {
        String url = "/appAssistant/getAssistantTeam?doctorId=" + id;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 邀请同事
     *
     * @param teamId
     * @param name
     * @param callback
     */
    public static void medicalTeamUserSearch(String teamId, String name, SimpleCallBack<String> callback) {
        // name goes through Uri.encode, so spaces and non-ASCII characters survive the query;
        // teamId is appended as is. Uri.encode returns null for a null name, which then appears as
        // the text null.
        String url = "/personal/medicalTeamUserSearch?teamId=" + teamId + "&name=" + Uri.encode(name);
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 搜索团队成员
     *
     * @param teamId
     * @param name
     * @param callback
     */
    public static void medicalTeamUserSearchNew(String teamId, String name, SimpleCallBack<String> callback) {
        // Same encoding rules as medicalTeamUserSearch, for the medicalTeamUserSearchNew path.
        String url = "/personal/medicalTeamUserSearchNew?teamId=" + teamId + "&name=" + Uri.encode(name);
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * userId, signId and type are concatenated into the query with a null payload.
     */
    public static void updateSignMember(String userId, String signId, String type, ProgressDialogCallBack<String> callback) {
        String url = "/appHome/updateSignMember" + "?userId=" + userId + "&signId" + "=" + signId + "&type=" + type;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Page values are strings here, inserted directly into the query.
     */
    public static void queryTeamMemberList(String userId, String signId, String pageIndex, String pageSize, ProgressDialogCallBack<List<TeamMemberListModel>> callback) {

        String url = "/appHome/queryTeamMemberList?userId=" + userId + "&signId" + "=" + signId + "&pageIndex" + "=" + pageIndex + "&pageSize" + "=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 商品详情
     *
     * @param id
     * @param callback
     */
    public static void getProductDetail(String id, SimpleCallBack<MedicineUseInfo> callback) {
        // The product id goes in the query; the detail is parsed into MedicineUseInfo.
        String url = "/appHome/getProductDetail" + "?id=" + id;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Sends medicalId, teamUserId and type as a JsonObject and parses the reply into RoleModel
     * items.
     */
    public static void getJurisdiction(String medicalId, String teamUserId, String type, SimpleCallBack<List<RoleModel>> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", medicalId);
        jsonObject.addProperty("teamUserId", teamUserId);
        jsonObject.addProperty("type", type);
        EasyHttpManager.getInstance().upJson("/appPatientManage/getJurisdiction", jsonObject.toString(), callBack);
    }

    /**
     * Delegates to the three-argument form with type null.
     */
    public static void getJurisdiction(String medicalId, String teamUserId, SimpleCallBack<List<RoleModel>> callback) {
        getJurisdiction(medicalId, teamUserId, null, callback);
    }

    /**
     * 签约会话
     *
     * @param userId
     * @param signId
     * @param callBack
     */
    public static void signConsultation(String userId, String signId, SimpleCallBack<String> callBack) {
        // userId and signId are sent through a post map with a SimpleCallBack.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("signId", signId);
        EasyHttpManager.getInstance().post("/appPatientManage/signConsultation", params, callBack);
    }

    /**
     * The phone goes under phones and is not encoded, while patientName passes through Uri.encode.
     */
    public static void invitationPatientSMS(String id, String patientPhone, String patientName, ProgressDialogCallBack<String> callback) {
        String url = "/appHome/invitationPatientSMS" + "?userId=" + id + "&phones" + "=" + patientPhone + "&patientName=" + Uri.encode(patientName);
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * Builds a paged query from medicalId and the page ints; listBean is not part of the request.
     */
    public static void getMedicalFans(String medicalId, String listBean, int pageNum, int pageSize, ProgressDialogCallBack<List<FansModel>> callBack) {
        String url = "/appPatientManage/getMedicalFans?medicalId=" + medicalId + "&pageIndex" + "=" + pageNum + "&pageSize" + "=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * Sends medicalId as a JsonObject and parses the reply into MedicalStaticInfo.
     */
    public static void getMedicalStatics(String medicalId, ProgressDialogCallBack<MedicalStaticInfo> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", medicalId);
        EasyHttpManager.getInstance().upJson("/appHome/getMedicalStaticsNew", jsonObject.toString(), callBack);
    }

    /**
     * feedbackImgs is a single string value, so several image references have to be combined by
     * the caller.
     */
    public static void feedback(String userId, String userType, String feedback, String feedbackImgs, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userType", userType);
        jsonObject.addProperty("feedback", feedback);
        jsonObject.addProperty("feedbackImgs", feedbackImgs);
        EasyHttpManager.getInstance().upJson("/appUser/feedback", jsonObject.toString(), callback);
    }

    /**
     * 查询所有团队成员
     */
    public static void queryAllTeamMember(String businessId, String businessType, ProgressDialogCallBack<ConsultationModel> consultationModelProgressDialogCallBack) {
        // businessId is sent twice, under businessId and under id, next to businessType.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("businessId", businessId);
        jsonObject.addProperty("id", businessId);
        jsonObject.addProperty("businessType", businessType);
        EasyHttpManager.getInstance().upJson("/appPatientManage/queryAllTeamMember", jsonObject.toString(), consultationModelProgressDialogCallBack);
    }

    /**
     * Sends the caller-built consultation JSON unchanged.
     */
    public static void createConsultation(String consultation, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/createConsultation", consultation, callback);
    }

    /**
     * 查询当前会话的成员
     */
    public static void getConsultationMemberList(String id, ProgressDialogCallBack<DCModel> callback) {
        // Wraps the id in a JsonObject and parses the reply into DCModel.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);

        EasyHttpManager.getInstance().upJson("/appPatientManage/getConsultationMemberList", jsonObject.toString(), callback);
    }

    /**
     * Sends caller-built member JSON to the add path.
     */
    public static void addConsultationMember(String member, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/addConsultationMember", member, callback);
    }

    /**
     * Sends caller-built member JSON to the delete path.
     */
    public static void delConsultationMember(String member, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/appPatientManage/delConsultationMember", member, callback);
    }


    /**
     * Ends a consultation by id, sent as a JsonObject.
     */
    public static void endConsultation(String id, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/appPatientManage/endConsultation", jsonObject.toString(), callback);

    }

    /**
     * 检查是否存在会话
     *
     * @param businessId
     * @param sessionType
     */
    public static void checkConsultation(String businessId, String sessionType, ProgressDialogCallBack<String> callback) {
        // sessionType is sent under businessType, the same key name queryAllTeamMember uses.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("businessId", businessId);
        jsonObject.addProperty("businessType", sessionType);
        EasyHttpManager.getInstance().upJson("/appPatientManage/checkConsultation", jsonObject.toString(), callback);

    }

    /**
     * 获取邀请信息
     *
     * @param assigneId
     * @param callback
     */
    public static void checkExistsInvitationInfo(String assigneId, ProgressDialogCallBack<String> callback) {
        // Puts assigneId in the query under receiveId.
        String url = "/appInvitationDoctor/checkExistsInvitationInfo?receiveId=" + assigneId;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 获取详情
     */
    public static void getConsultDetail(String id, ProgressDialogCallBack<Consultation> callback) {
        // Wraps the id in a JsonObject and parses the reply as a Consultation.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/appHome/getConsultDetail", jsonObject.toString(), callback);

    }

    /**
     * Sends the doctor id under medicalId and leaves the reply as a String.
     */
    public static void getGiftAll(String doctorId, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", doctorId);
        EasyHttpManager.getInstance().upJson("/appHome/getGiftAll", jsonObject.toString(), callback);
    }

    /**
     * doctors is one string inserted unencoded into the query, along with sender and patientId.
     */
    public static void recommendedDoctors(String doctors, String sender, String patientId, ProgressDialogCallBack<String> callBack) {
        String url = "/miniMedical/recommendedDoctors?doctors=" + doctors + "&sender" + "=" + sender + "&patientId=" + patientId;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * Serializes the caller's filter map with Gson and parses the reply as an ArrayList of
     * UserMedical.
     */
    public static void listByHospAndDeptAndJob(Map<String, String> map, ProgressDialogCallBack<ArrayList<UserMedical>> callback) {
        EasyHttpManager.getInstance().upJson("/miniMedical/listByHospAndDeptAndJob", new Gson().toJson(map), callback);
    }

    /**
     * Parameterless post, parsed as an ArrayList of HospModel.
     */
    public static void getAllHosp(ProgressDialogCallBack<ArrayList<HospModel>> callback) {
        EasyHttpManager.getInstance().post("/user/hosp/getAllHosp", null, callback);
    }

    /**
     * batchNo is sent under the snake_case key batch_no.
     */
    public static void getPatientEmrProgressInfo(String batchNo, ProgressDialogCallBack<PatientBaseInfoModel> callback) {
        String url = "/appPatientManage/getPatientEmrProgressInfo?batch_no=" + batchNo;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 修改用户身份证信息
     *
     * @param json
     * @param callback
     */
    public static void updateUser(String json, ProgressDialogCallBack<String> callback) {
        // Sends caller-built JSON unchanged.
        EasyHttpManager.getInstance().upJson("/appUser/updateUserIdcard", json, callback);

    }

    //    /appUser/submitUserExamine
    public static void submitUserExamine(String userId, String id, ProgressDialogCallBack<String> callback) {
        // userId is sent as userMedicalId and id as signFile.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userMedicalId", userId);
        jsonObject.addProperty("signFile", id);
        EasyHttpManager.getInstance().upJson("/appUser/submitUserExamine", jsonObject.toString(), callback);
    }

    public static void getServicePurchaseList(String doctorId, String status, int pageIndex, int pageSize, ProgressDialogCallBack<List<DoctorServiceModel>> callback) {
        // status is added as a string and the page values as JSON numbers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", doctorId);
        jsonObject.addProperty("status", status);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/personal/getServicePurchaseListNew", jsonObject.toString(), callback);
    }

    public static void getServicePurchaseInfo(String id, ProgressDialogCallBack<DoctorServiceModel> callback) {
        // Wraps the id in a JsonObject and parses the reply into DoctorServiceModel.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/personal/getServicePurchaseInfoNew", jsonObject.toString(), callback);
    }

    /**
     * 结束专属服务详情
     */
    public static void finishServicePurchaseInfo(String id, ProgressDialogCallBack<String> callback) {
        // Sends the id to finishServicePurchaseInfo and leaves the reply as a String.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/personal/finishServicePurchaseInfo", jsonObject.toString(), callback);

    }

    //    /appWallet/checkIdcardImg
    public static void checkIdCardImg(String id, ProgressDialogCallBack<String> callBack) {
        // Sends the id under doctorId.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", id);
        EasyHttpManager.getInstance().upJson("/appWallet/checkIdcardImg", jsonObject.toString(), callBack);
    }

    public static void updateUserIdCard(String userMedicalId, String idcardFront, String idcardBack, String idNumber, String name, ProgressDialogCallBack<String> mCallback) {
        // Sends the two image references together with the id number and name, keyed by
        // userMedicalId.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userMedicalId", userMedicalId);
        jsonObject.addProperty("idcardFront", idcardFront);
        jsonObject.addProperty("idcardBack", idcardBack);
        jsonObject.addProperty("idNumber", idNumber);
        jsonObject.addProperty("name", name);
        EasyHttpManager.getInstance().upJson("/appWallet/updateUserIdcard", jsonObject.toString(), mCallback);
    }


    /**
     * 问卷列表
     *
     * @param doctorId
     * @param title
     * @param callback
     */
    public static void getCoupeQueryList(String doctorId, String title, int pageIndex, int pageSize, ProgressDialogCallBack<List<AsqModel>> callback) {
        // title and doctorId are strings, and the page values are JSON numbers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorId", doctorId);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/coupeQuery/getCoupeQueryList", jsonObject.toString(), callback);
    }

    /**
     * 消息通知
     */
    public static void noticeListNew(String userId, int pageIndex, int pageSize, ProgressDialogCallBack<List<NoticeModel>> callBack) {
        // The page values are stringified inside the JSON, unlike getCoupeQueryList, which sends
        // numbers.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("pageIndex", String.valueOf(pageIndex));
        jsonObject.addProperty("pageSize", String.valueOf(pageSize));
        EasyHttpManager.getInstance().upJson("/appHome/findNoticeMessageListNew", jsonObject.toString(), callBack);
    }

    public static void findHospByName(String hospName, String longitude, String latitude, String areaCode, int pageIndex, int pageSize, ProgressDialogCallBack<String> callback) {
        // Sends position and area as strings and stringifies the page values; the reply stays raw.
        JsonObject object = new JsonObject();
        object.addProperty("hospName", hospName);
        object.addProperty("longitude", longitude);
        object.addProperty("latitude", latitude);
        object.addProperty("areaCode", areaCode);
        object.addProperty("pageIndex", String.valueOf(pageIndex));
        object.addProperty("pageSize", String.valueOf(pageSize));

        EasyHttpManager.getInstance().upJson("/appHome/findHospByName", object.toString(), callback);
    }

    public static void getHospAllDept(ProgressDialogCallBack<List<JobModel>> callback) {
        // Parameterless post, parsed into JobModel items.
        EasyHttpManager.getInstance().post("/hospDept/hospDeptTree", null, callback);
    }

    public static void medicalJobTitleAll(ProgressDialogCallBack<List<JobModel>> callback) {
        // Parameterless post, parsed into the same JobModel type as getHospAllDept.
        EasyHttpManager.getInstance().post("/dict/medicalTitle/medicalJobTitleAll", null, callback);
    }

    /**
     * 一键已读
     */
    public static void noticeOneClickRead(ProgressDialogCallBack<String> callback) {
        // Uses the signed-in user's id in the query, so User.getSelf() must be non-null.
        String url = "/appHome/noticeOneClickRead?userId=" + User.getSelf().getId();
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 修改个人信息
     */
    public static void updateUserEmail(String id, String email, ProgressDialogCallBack<String> callback) {
        // Sends userId and email as a JsonObject.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", id);
        jsonObject.addProperty("email", email);
        EasyHttpManager.getInstance().upJson("/appUser/updateUserEmail", jsonObject.toString(), callback);
    }

    /**
     * 会议已读
     */
    public static void meetingRead(String id, ProgressDialogCallBack<String> callback) {
        // The given id is sent under userId.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", id);
        EasyHttpManager.getInstance().upJson("/meeting/meetingRead", jsonObject.toString(), callback);
    }

    public static void checkMeetingRead(String assigneId, ProgressDialogCallBack<Boolean> callback) {
        // Sends the id under userId and parses the reply as a Boolean.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", assigneId);
        EasyHttpManager.getInstance().upJson("/meeting/checkMeetingRead", jsonObject.toString(), callback);
    }

    /**
     * 获取地区数据
     */
    public static void getAllProvinceAndCity(String doctorId, ProgressDialogCallBack<List<JobModel>> callback) {
        // Sends the doctor id under userId and parses the reply into JobModel items.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", doctorId);
        EasyHttpManager.getInstance().upJson("/dict/area/getAllProvinceAndCity", jsonObject.toString(), callback);
    }

    /**
     * 病例调研列表
     */
    public static void caseInvestList(String accId, ProgressDialogCallBack<List<AsqModel>> callBack) {
        // Sends accId under userId and parses the reply into AsqModel items.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", accId);
        EasyHttpManager.getInstance().upJson("/appNews/caseInvestList", jsonObject.toString(), callBack);
    }

    /**
     * 首页轮播查询
     *
     * @param userId
     * @param callback
     */
    public static void getBanner(String userId, ProgressDialogCallBack<List<BannerModel>> callback) {
        // Sends userId and parses the reply into BannerModel items.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        EasyHttpManager.getInstance().upJson("/appHome/getBanner", jsonObject.toString(), callback);

    }

    //    /getDraft
    public static void getDraft(String doctorUserId, String patientIdcardId, ProgressDialogCallBack<PatientCaseHistoryModel> callBack) {
        // Keyed by doctorUserId and patientIdcardId, parsed into PatientCaseHistoryModel.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("doctorUserId", doctorUserId);
        jsonObject.addProperty("patientIdcardId", patientIdcardId);
        EasyHttpManager.getInstance().upJson("/appPatientManage/getDraft", jsonObject.toString(), callBack);
    }

    /**
     * Returns the Disposable so the caller can cancel a draft save that is still in progress.
     */
    public static Disposable addDraft(String record, ProgressDialogCallBack<String> callback) {
        return EasyHttpManager.getInstance().upJson("/appPatientManage/addDraft", record, callback);
    }

    /**
     * 钱包账户类型
     */
    public static void walletType(ProgressDialogCallBack<List<DictModel>> callback) {
        // dictType is fixed in the path, like allergicHistory.
        EasyHttpManager.getInstance().get("/dict/baseDictData/getByDict?dictType=wallet_type", null, callback);
    }

    public static void quickLogin(String token, String accessToken, String registrationId, ProgressDialogCallBack<User> callBack) {
        // registrationId is always added here, even when null, unlike the null-guarded key in
        // loginWithPass and loginWithCode.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", token);
        jsonObject.addProperty("accessToken", accessToken);
        jsonObject.addProperty("registrationId", registrationId);
        EasyHttpManager.getInstance().upJson("/appUser/oneClickLogin", jsonObject.toString(), callBack);

    }

    public static void getUserExamine(String userId, ProgressDialogCallBack<UserAuthModel> callback) {
        // Sends the id under userMedicalId and parses the reply into UserAuthModel.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userMedicalId", userId);
        EasyHttpManager.getInstance().upJson("/appUser/getUserExamine", jsonObject.toString(), callback);

    }

    //    /appUser/reSubmitUserExamine
    public static void reSubmitUserExamine(String json, ProgressDialogCallBack<String> callback) {
        // Sends caller-built JSON unchanged.
        EasyHttpManager.getInstance().upJson("/appUser/reSubmitUserExamine", json, callback);

    }

    public static void sendMedicalService(String json, ProgressDialogCallBack<String> callback) {
        // Sends caller-built JSON unchanged.
        EasyHttpManager.getInstance().upJson("/appUser/sendMedicalService", json, callback);
    }

    //    /lb/purchaseDetail

    public static void purchaseDetail(String id, ProgressDialogCallBack<DSDetailsModel> callback) {
        // Wraps the id in a JsonObject and parses the reply into DSDetailsModel.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        EasyHttpManager.getInstance().upJson("/lb/purchaseDetail", jsonObject.toString(), callback);

    }

    //    /appUser/getPatientById
    public static void getPatientById(String id, ProgressDialogCallBack<PatientInfo> callBack) {
        // Sends the id under patientId through post.
        Map<String, String> map = new HashMap<>();
        map.put("patientId", id);
        EasyHttpManager.getInstance().post("/appUser/getPatientById", map, callBack);
    }

    public static void delImSession(String id, ProgressDialogCallBack<String> callback) {
        // GET with the session id under imSessionId.
        Map<String, String> map = new HashMap<>();
        map.put("imSessionId", id);
        EasyHttpManager.getInstance().get("/appPatientManage/delImSession", map, callback);
    }

    public static void getPatientSession(List<String> imSessionIds, ProgressDialogCallBack<List<RecentContactNewModel>> callback) {
        // Gson turns the list into a JSON array under imSessionIds.
        Map<String, Object> map = new HashMap<>();
        map.put("imSessionIds", imSessionIds);
        EasyHttpManager.getInstance().upJson("/appPatientManage/getPatientSessionBySessionIds", new Gson().toJson(map), callback);
    }

    public static void getRestoration(String id, ProgressDialogCallBack<Consultation> callback) {
        // GET by id, parsed as a Consultation.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().get("/appHome/getRestoration", map, callback);
    }

    public static void recordVideoCall(String id, ProgressDialogCallBack<String> callback) {
        // GET counterpart of recordVideoConsultation, with the same id key and path.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().get("/appHome/recordVideoCall", map, callback);
    }

    public static void getServiceDetail(String id, String doctorId, ProgressDialogCallBack<SurveyModel> callback) {
        // GET with id and doctorId, parsed into SurveyModel.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("doctorId", doctorId);
        EasyHttpManager.getInstance().get("/appHome/getServiceDetail", map, callback);
    }

    public static void getGaugeIllustrate(String revisitId, String doctorId, ProgressDialogCallBack<SurveyInfoModel> surveyInfoModelProgressDialogCallBack) {
        // revisitId is sent under id, next to doctorId.
        Map<String, String> map = new HashMap<>();
        map.put("id", revisitId);
        map.put("doctorId", doctorId);
        EasyHttpManager.getInstance().get("/appHome/getGaugeIllustrate", map, surveyInfoModelProgressDialogCallBack);
    }

    public static void medicalServiceDetail(String id, ProgressDialogCallBack<FamilyDoctorModel> callback) {
        // GET with serviceId, parsed into FamilyDoctorModel.
        Map<String, String> map = new HashMap<>();
        map.put("serviceId", id);
        EasyHttpManager.getInstance().get("/appHome/medicalServiceDetail", map, callback);
    }

    public static void inviteChannelInfo(String id, ProgressDialogCallBack<FamilyDoctorModel> familyDoctorModelProgressDialogCallBack) {
        // Same serviceId key and result type as medicalServiceDetail, on the inviteChannelInfo
        // path.
        Map<String, String> map = new HashMap<>();
        map.put("serviceId", id);
        EasyHttpManager.getInstance().get("/appHome/inviteChannelInfo", map, familyDoctorModelProgressDialogCallBack);
    }

    /**
     * 视频会话，成员信息
     *
     * @param meetingId
     * @param mCallback
     */
    public static void videoConsultationMember(String meetingId, ProgressDialogCallBack<VideoConsultationModel> mCallback) {
        // Sends meetingId under id as Gson JSON and parses the reply into VideoConsultationModel.
        Map<String, String> map = new HashMap<>();
        map.put("id", meetingId);
        EasyHttpManager.getInstance().upJson("/appPatientManage/videoConsultationMember", new Gson().toJson(map), mCallback);
    }

    /**
     * 视频会议列表
     *
     * @param mRoomId
     * @param mCallback
     */
    public static void videoMemberList(String mRoomId, ProgressDialogCallBack<List<VideoRoomModel>> mCallback) {
        // GET with the room id under id, parsed into VideoRoomModel items.
        Map<String, String> map = new HashMap<>();
        map.put("id", mRoomId);
        EasyHttpManager.getInstance().get("/appPatientManage/videoMemberList", map, mCallback);

    }

    /**
     * 视频会议邀请
     *
     * @param channelId
     * @param userId
     * @param type
     * @param mCallback
     */
    public static void videoMemberChannel(String channelId, String userId, String type, ProgressDialogCallBack<String> mCallback) {
        // GET with channelId, userId and type.
        Map<String, String> map = new HashMap<>();
        map.put("channelId", channelId);
        map.put("userId", userId);
        map.put("type", type);
        EasyHttpManager.getInstance().get("/appPatientManage/memberChannel", map, mCallback);

    }

    /**
     * 培训列表
     *
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void findTrainingList(int pageNum, int pageSize, ProgressDialogCallBack<List<Meeting>> callback) {
        // The page number goes under pageNo rather than pageIndex.
        String url = "/appNews/findTrainingList?pageNo=" + pageNum + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 培训列表
     *
     * @param userId
     * @param userName
     * @param pageNum
     * @param pageSize
     * @param title
     * @param callback
     */
    public static void findTrainingListNew(String userId, String userName, int pageNum, int pageSize, String title, ProgressDialogCallBack<List<Meeting>> callback) {
        // userName and title are concatenated unencoded, along with the paging and userId.
        String url = "/appNews/findTrainingListnew?pageNo=" + pageNum + "&pageSize=" + pageSize + "&userId=" + userId + "&userName" + "=" + userName
                + "&title=" + title;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    /**
     * 团队成员统计
     *
     * @param teamId
     * @param callback
     */
    public static void getTeamMemberStatistics(String teamId, ProgressDialogCallBack<TeamMemberStatisticBean> callback) {
        // Sends teamId in the post map and parses the reply into TeamMemberStatisticBean.
        Map<String, String> map = new HashMap<>();
        map.put("teamId", teamId);
        EasyHttpManager.getInstance().post("/personal/getTeamMemberStatistics", map, callback);
    }

    /**
     * 我的团队列表
     *
     * @param id
     * @param mCallBack
     */
    public static void findMyMedicalTeamNew(String id, ProgressDialogCallBack<TeamMyTeamBean> mCallBack) {
        // Sends userId and parses the reply into TeamMyTeamBean.
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        EasyHttpManager.getInstance().post("/personal/findMyMedicalTeamNew", map, mCallBack);
    }

    /**
     * 我的团队信息
     *
     * @param id
     * @param mCallBack
     */
    public static void teamInfoByUid(String id, String teamId, ProgressDialogCallBack<TeamMyTeamBean> mCallBack) {
        // Sends userId and teamId and parses the reply into the same TeamMyTeamBean type.
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("teamId", teamId);
        EasyHttpManager.getInstance().post("/personal/getDetailInfoByTeamIdAndUserId", map, mCallBack);
    }

    public static void updateTeamInfo(String json, ProgressDialogCallBack<String> mCallBack) {

        // Sends caller-built JSON unchanged.
        EasyHttpManager.getInstance().upJson("/personal/updateMedicalTeamAndTeamTag", json, mCallBack);
    }

    /**
     * 提醒认证
     *
     * @param teamId
     * @param userId
     * @param phoneNum
     * @param mCallBack
     */
    public static void remindAuth(String teamId, String userId, String phoneNum, ProgressDialogCallBack<String> mCallBack) {

        // Sends teamId, userId and phoneNum through post.
        Map<String, String> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("userId", userId);
        map.put("phoneNum", phoneNum);
        EasyHttpManager.getInstance().post("/personal/remindAuth", map, mCallBack);

    }

    /**
     * 智能跳转
     */
    public static void getCoupeQuerySysConfig(ProgressDialogCallBack<List<JumpConfigModel>> callback) {
        // Parameterless post, parsed into JumpConfigModel items.
        EasyHttpManager.getInstance().post("/coupeQuery/getCoupeQuerySysConfig", null, callback);
    }

    /**
     * 列表
     *
     * @param pageNum
     * @param pageSize
     * @param id
     * @param callback
     */
    public static void mdtMeetingList(int pageNum, int pageSize, String id, ProgressDialogCallBack<String> callback) {
        // GET with stringified pageNo and pageSize plus medicalId.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        map.put("medicalId", id);
        EasyHttpManager.getInstance().get("/appNews/mdtMeetingList", map, callback);

    }

    public static void mdtMedicalProjectAgreement(ProgressDialogCallBack<String> callback) {
        // Places the signed-in user's id as a path segment, so User.getSelf() must be non-null.
        EasyHttpManager.getInstance().get("/appSpp/medicalProjectAgreement/" + User.getSelf().getId(), null, callback);

    }

    //    /appSpp/medicalAgree/{id}
    public static void mdtMedicalAgree(ProgressDialogCallBack<String> callback) {
        // Same id-in-path pattern as mdtMedicalProjectAgreement.
        EasyHttpManager.getInstance().get("/appSpp/medicalAgree/" + User.getSelf().getId(), null, callback);

    }

    public static void verifyIdCardNew(String iszmIdcard, File file, ProgressDialogCallBack<IDCard> callback) {
        // Unlike verifyIdCard, sends the form fields iszmIdcard and the signed-in user's id
        // alongside the file through postI, with progress ignored, and parses the reply into
        // IDCard.
        Map<String, String> map = new HashMap<>();
        map.put("iszmIdcard", iszmIdcard);
        map.put("userId", User.getSelf().getId());
        EasyHttpManager.getInstance().postI("/appUser/idCardDistinguishNew", map, file, (total, current, done) -> {
        }, callback);
    }

    public static void bindNewPhoneNumber(String code, String loginName, String id, ProgressDialogCallBack<String> callback) {
        // Sends code, loginName and the id under medicalId as Gson JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("loginName", loginName);
        params.put("medicalId", id);
        String json = new Gson().toJson(params);
        EasyHttpManager.getInstance().upJson("/appUser/updateMedicalLoginName", json, callback);
    }

    /**
     * 校验验证码
     *
     * @param phoneNum
     * @param code
     * @param callback
     */
    public static void validateCode(String phoneNum, String code, ProgressDialogCallBack<String> callback) {
        // phoneNum and code go into the query string by GET.
        String url = "/user/validateCode/verifyCode?phoneNum=" + phoneNum + "&code" + "=" + code;
        EasyHttpManager.getInstance().get(url, null, callback);

    }

    /**
     * 获取专案类型
     */
    public static void medicalProjectType(ProgressDialogCallBack<List<MedicalProjectType>> callback) {
        // Parameterless GET, parsed into MedicalProjectType items.
        EasyHttpManager.getInstance().get("/appSpp/medicalProjectType", null, callback);

    }

    /**
     * 会议回放
     *
     * @param pageNum
     * @param pageSize
     * @param archiveId
     * @param callback
     */
    public static void selectDoctorLiveReplay(int pageNum, int pageSize, String archiveId, ProgressDialogCallBack<List<MedicalProjectLiveData>> callback) {
        // archiveId is sent under lecturerId, with the page values stringified.
        Map<String, String> map = new HashMap<>();
        map.put("lecturerId", archiveId);
        map.put("pageIndex", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        EasyHttpManager.getInstance().upJson("/live/v2/selectDoctorLiveReplay", new Gson().toJson(map), callback);

    }

    /**
     * 专项任务作品
     */
    public static void projectWorkList(int pageNum, int pageSize, String completionType, String archiveId, ProgressDialogCallBack<List<MedicalProjectModel>> callback) {
        // archiveId is sent as medicalId and completionType as projectType, with the page values
        // stringified.
        Map<String, Object> map = new HashMap<>();
        map.put("medicalId", archiveId);
        map.put("projectType", completionType);
        map.put("pageIndex", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));

        EasyHttpManager.getInstance().upJson("/appSpp/listProjectAchievement", new Gson().toJson(map), callback);
    }


    public static void checkMedicalLoginName(String number, String id, ProgressDialogCallBack<String> callback) {
        // Sends id and loginName as Gson JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("loginName", number);
        String json = new Gson().toJson(params);
        EasyHttpManager.getInstance().upJson("/appUser/checkMedicalLoginName", json, callback);
    }

    public static void listSymptom(String keyword, ProgressDialogCallBack<List<SymptomModel>> callback) {
        // GET with the keyword, parsed into SymptomModel items.
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        EasyHttpManager.getInstance().get("/dict/tcmData/listSymptom", map, callback);
    }

    public static void listSyndrome(String keyword, ProgressDialogCallBack<List<SymptomModel>> callback) {
        // Same key and type as listSymptom, on the listSyndrome path.
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        EasyHttpManager.getInstance().get("/dict/tcmData/listSyndrome", map, callback);
    }

    public static void getTcmTabooAndTimeList(ProgressDialogCallBack<String> callback) {
        // Parameterless GET with the reply left as a String.
        EasyHttpManager.getInstance().get("/dict/drugUse/getTcmTabooAndTimeList", null, callback);
    }

    //    /pharmacy/tcmDrug/selectTcmDrugListByKey
    public static void selectTcmDrugListByKey(String key, String agentId, ProgressDialogCallBack<String> callBack) {
        // Sends keyword and agentId. The one-argument overload with the same name sends only
        // keyword to selectAllTcmDrugList.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("keyword", key);
        jsonObject.addProperty("agentId", agentId);
        EasyHttpManager.getInstance().upJson("/pharmacy/tcmDrug/selectTcmDrugListByKey", jsonObject.toString(), callBack);
    }

    //    /tcmPrescriptionTemplate/addTcmTemplate
    public static void addTcmTemplate(String str, ProgressDialogCallBack<String> callBack) {
        // Sends the caller's template JSON to the add path.
        EasyHttpManager.getInstance().upJson("/tcmPrescriptionTemplate/addTcmTemplate", str, callBack);
    }

    //    /tcmPrescriptionTemplate/editTcmTemplate

    public static void editTcmTemplate(String str, ProgressDialogCallBack<String> callBack) {
        // Sends the caller's template JSON to the edit path.
        EasyHttpManager.getInstance().upJson("/tcmPrescriptionTemplate/editTcmTemplate", str, callBack);
    }

    //    /prescription/getTcmPrescriptionAndTemplateList
    public static void getTcmPrescriptionAndTemplateList(String str, ProgressDialogCallBack<String> callBack) {
        // Sends the caller's query JSON unchanged.
        EasyHttpManager.getInstance().upJson("/prescription/getTcmPrescriptionAndTemplateList", str, callBack);
    }

    //    /prescription/getTcmDrugInfoByRelationCode
    public static void getTcmDrugInfoByRelationCode(String relationCode, String type, String medicalId, ProgressDialogCallBack<List<TCMInfoModel>> mCallBack) {
        // GET with relationCode, type and medicalId, parsed into TCMInfoModel items.
        HashMap<String, String> map = new HashMap<>();
        map.put("relationCode", relationCode);
        map.put("type", type);
        map.put("medicalId", medicalId);
        EasyHttpManager.getInstance().get("/prescription/getTcmDrugInfoByRelationCode", map, mCallBack);
    }

    //    /appPatientManage/createTcmPrescription
    public static void createTcmPrescription(String json, ProgressDialogCallBack<String> mCallBack) {
        // Sends the caller's prescription JSON unchanged.
        EasyHttpManager.getInstance().upJson("/appPatientManage/createTcmPrescription", json, mCallBack);
    }

    //    /pharmacy/tcmDrug/selectAllTcmDrugList
    public static void selectTcmDrugListByKey(String key, ProgressDialogCallBack<String> mCallBack) {
        // Sends only keyword, to the selectAllTcmDrugList path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("keyword", key);
        EasyHttpManager.getInstance().upJson("/pharmacy/tcmDrug/selectAllTcmDrugList", jsonObject.toString(), mCallBack);
    }

    //    /tcmPrescriptionTemplate/getTcmTemplateList
    public static void getTcmTemplateList(String json, ProgressDialogCallBack<String> mCallBack) {
        // Sends the caller's query JSON unchanged.
        EasyHttpManager.getInstance().upJson("/tcmPrescriptionTemplate/getTcmTemplateList", json, mCallBack);
    }

    //        /tcmPrescriptionTemplate/deleteTcmTemplate
    public static void deleteTcmTemplate(String id, ProgressDialogCallBack<String> mCallBack) {
        // GET delete by id.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        EasyHttpManager.getInstance().get("/tcmPrescriptionTemplate/deleteTcmTemplate", map, mCallBack);
    }

    // /appPatientManage/getMedicalTcmAutho
    public static void medicalTcmPermissions(String medicalId, ProgressDialogCallBack<PharmacyInfoBean> callback) {
        // GET with medicalId, parsed into PharmacyInfoBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("medicalId", medicalId);
        EasyHttpManager.getInstance().get("/appPatientManage/getMedicalTcmAutho", map, callback);
    }

    //    /appPatientManage/getFamilyInfoByIdCardId
    public static void getFamilyInfoByIdCardId(String idcardId, String patientId, ProgressDialogCallBack<PatientInfo> mCallBack) {
        // GET with idcardId and patientId, parsed into PatientInfo.
        HashMap<String, String> map = new HashMap<>();
        map.put("idcardId", idcardId);
        map.put("patientId", patientId);
        EasyHttpManager.getInstance().get("/appPatientManage/getFamilyInfoByIdCardId", map, mCallBack);
    }

    //    /meeting/v2/meetingAccount

    public static void meetingRole(String mdtId, String userId, String userType, ProgressDialogCallBack<MeetingRoleModel> callback) {
        // Sends mdtId, userId and userType as Gson JSON and parses the reply into
        // MeetingRoleModel.
        HashMap<String, String> map = new HashMap<>();
        map.put("mdtId", mdtId);
        map.put("userId", userId);
        map.put("userType", userType);
        EasyHttpManager.getInstance().upJson("/meeting/v2/meetingAccount", new Gson().toJson(map), callback);
    }

    //    /meeting/v2/selectMeetingInfo
    public static void meetingInfo(String mdtId, String userId, String userType, ProgressDialogCallBack<MeetingInfoModel> callback) {
        // Same three keys as meetingRole, parsed into MeetingInfoModel.
        HashMap<String, String> map = new HashMap<>();
        map.put("mdtId", mdtId);
        map.put("userId", userId);
        map.put("userType", userType);
        EasyHttpManager.getInstance().upJson("/meeting/v2/selectMeetingInfo", new Gson().toJson(map), callback);

    }

    public static void addMeetingLog(HashMap<String, String> map, ProgressDialogCallBack<String> callback) {
        // Serializes the caller's map with Gson as it stands.
        EasyHttpManager.getInstance().upJson("/meeting/v2/addMeetingLog", new Gson().toJson(map), callback);
    }

    //    /meeting/v2/meetingRecord
    public static void meetingRecord(String userId, String userUuid, String mdtId, String action, String id, ProgressDialogCallBack<String> callback) {
        // Sends five string keys as Gson JSON, which omits any that are null.
        HashMap<String, String> map = new HashMap<>();
        map.put("mdtId", mdtId);
        map.put("userId", userId);
        map.put("userUuid", userUuid);
        map.put("action", action);
        map.put("id", id);

        EasyHttpManager.getInstance().upJson("/meeting/v2/meetingRecord", new Gson().toJson(map), callback);

    }

    /**
     * 银行卡列表
     *
     * @param userId
     * @param callback
     */
    public static void walletBankCardListNew(String userId, String type, ProgressDialogCallBack<List<BankCard>> callback) {
        // Sends type under sourceType next to userId.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("sourceType", type);
        EasyHttpManager.getInstance().post("/personal/findBankCardByUserIdNew", map, callback);
    }

    public static void checkBankAccount(String userId, String sourceType1, ProgressDialogCallBack<String> mCallback) {
        // Uses the same userId and sourceType keys as walletBankCardListNew.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("sourceType", sourceType1);
        EasyHttpManager.getInstance().post("/personal/checkBankAccountInfo", map, mCallback);

    }

    //    /personal/walletAgree
    public static void walletAgree(String userId, ProgressDialogCallBack<String> mCallBack) {
        // The user id is a path segment of the GET request.
        EasyHttpManager.getInstance().get("/personal/walletAgree/" + userId, null, mCallBack);
    }

    public static void getMedicalNoticeTemple(String id, ProgressDialogCallBack<String> mCallBack) {
        // The id is appended to the query unencoded.
        EasyHttpManager.getInstance().get("/notice/getMedicalNoticeTemple?id=" + id, null, mCallBack);

    }

    public static void callBackNotice(String id, String userId, String status, ProgressDialogCallBack<String> mCallBack) {
        // noticeId, userId and status are concatenated into the query.
        EasyHttpManager.getInstance().get("/notice/callBackNotice?noticeId=" + id + "&userId=" + userId + "&status=" + status, null, mCallBack);

    }

    //    /appSpp/listPopRecords
    public static void listPopRecords(String userId, String userName, int pageNo, int pageSize, ProgressDialogCallBack<List<StudyRecordModel>> callback) {
        // Sends userId, userName and stringified page values as Gson JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("pageNo", String.valueOf(pageNo));
        map.put("pageSize", String.valueOf(pageSize));
        EasyHttpManager.getInstance().upJson("/appSpp/listPopRecords", new Gson().toJson(map), callback);
    }

    //    /appUser/scanQRCodeRelation
    public static void scanQRCodeRelation(String query, ProgressDialogCallBack<String> mCallBack) {
        // query must be a ready-made query string; it is appended right after the '?'.
        EasyHttpManager.getInstance().get("/appUser/scanQRCodeRelation?" + query, null, mCallBack);

    }

    //    /appUser/confirmLoginCloudHis
    public static void confirmLoginCloudHis(String qrCodeId, String userId, String operationType, String appVersion, String appType, String clientVersion, String clientNumber, String loginType, ProgressDialogCallBack<String> mCallBack) {
        // Sends eight strings as Gson JSON, which drops any whose value is null.
        Map<String, Object> map = new HashMap<>();
        map.put("qrCodeId", qrCodeId);
        map.put("userId", userId);
        map.put("operationType", operationType);
        map.put("appVersion", appVersion);
        map.put("appType", appType);
        map.put("clientVersion", clientVersion);
        map.put("clientNumber", clientNumber);
        map.put("loginType", loginType);
        EasyHttpManager.getInstance().upJson("/appUser/confirmLoginCloudHis", new Gson().toJson(map), mCallBack);

    }

    /**
     * Like scanQRCodeRelation, appends the caller's query after the '?', but with post.
     */
    public static void scanCloudHisQrCode(String query, ProgressDialogCallBack<String> mCallBack) {
        EasyHttpManager.getInstance().post("/appUser/scanCloudHisQrCode?" + query, null, mCallBack);
    }

    /**
     * dictType is fixed in the path.
     */
    public static void getMessageNotice(ProgressDialogCallBack<List<DictModel>> callback) {
        EasyHttpManager.getInstance().post("/dict/baseDictData/getByDict?dictType=message_notice", null, callback);
    }

    /**
     * Adds the app version code from Utils.getVersionCode, turned into text by concatenating it
     * with an empty string, to the same path noticeList uses.
     */
    public static void noticeListForType(String badageType, String userId, int pageNumber, int pageSize, ProgressDialogCallBack<List<NoticeModel>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("type", badageType);
        params.put("userId", userId);
        params.put("version", Utils.getVersionCode(DApplication.getContext()) + "");
        params.put("pageIndex", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        EasyHttpManager.getInstance().post("/appHome/findNoticeMessageList", params, callBack);

    }

    /**
     * 是否有效
     */
    public static void teamFindIsValid(String id, String type, ProgressDialogCallBack<String> callBack) {
        // GET with id and type in the query.
        String url = "/user/patient/findIsValid?id=" + id + "&type=" + type;
        EasyHttpManager.getInstance().get(url, null, callBack);
    }

    //    /liveManager/roomKitStartLive
    public static Disposable roomKitStartLive(String channelId, String meetingNum, String userUuid, ProgressDialogCallBack<String> mCallback) {
        // channelId is sent under id; returns the Disposable so the caller can cancel the request.
        Map<String, Object> map = new HashMap<>();
        map.put("id", channelId);
        map.put("meetingNum", meetingNum);
        map.put("userUuid", userUuid);
        return EasyHttpManager.getInstance().upJson("/liveManager/roomKitStartLive", new Gson().toJson(map), mCallback);
    }

//    /liveManager/roomKitEndLive

    public static Disposable roomKitEndLive(String id, String meetingNum, ProgressDialogCallBack<String> mCallback) {
        // Sends id and meetingNum and returns the Disposable, like roomKitStartLive.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("meetingNum", meetingNum);
        return EasyHttpManager.getInstance().upJson("/liveManager/roomKitEndLive", new Gson().toJson(map), mCallback);
    }

    public static void getServiceInfo(ProgressDialogCallBack<ServiceInfo> callBack) {
        // The id is always 1 in the query.
        EasyHttpManager.getInstance().get("/customerService/getInfo?id=1", null, callBack);

    }

    public static void getMedicalServiceShareRecord(String serviceId, int pageIndex, int pageSize, ProgressDialogCallBack<List<DrugShareData>> callBack) {
        // serviceId and the paging values go into the query.
        String url = "/appHome/getMedicalServiceShareRecord?serviceId=" + serviceId + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * 查询医生
     */
    public static Disposable searchDoctorList(String docName, ProgressDialogCallBack<List<MinDoctorModel>> callBack) {
        // Keywords pass through Uri.encode, and the returned Disposable lets the caller cancel an
        // earlier search.
        String url = "/search/medical/searchDoctorList?keywords=" + Uri.encode(docName);
        return EasyHttpManager.getInstance().post(url, null, callBack);
    }

    /**
     * Sends caller-built JSON and parses the reply into DrugShareData.
     */
    public static void createServiceShare(String json, ProgressDialogCallBack<DrugShareData> callBack) {
        EasyHttpManager.getInstance().upJson("/appHome/createServiceShare", json, callBack);

    }

    /**
     * Sends caller-built JSON and parses the reply into RefundModel items.
     */
    public static void getServiceRefundList(String json, ProgressDialogCallBack<List<RefundModel>> mCallback) {
        EasyHttpManager.getInstance().upJson("/personal/getServiceRefundList", json, mCallback);
    }

    /**
     * Sends caller-built JSON unchanged.
     */
    public static void auditServiceRefund(String json, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/personal/auditServiceRefund", json, callback);
    }

    //    /ca/cert/resetCaPassword
    public static void resetCaPassword(String json, ProgressDialogCallBack<String> callback) {
        // Sends caller-built JSON unchanged.
        EasyHttpManager.getInstance().upJson("/ca/cert/resetCaPassword", json, callback);

    }

    //    /personal/listMedicalNoticeMsg
    public static Disposable listMedicalNoticeMsg(String id, String[] medicalNoticeStatusCode, ProgressDialogCallBack<List<MedicalNoticeRecordModel>> callback) {
        // Copies the status codes into a JSON array in array order. An empty array sends an empty
        // statusList, and a null array throws in the loop before any request is made.
        JsonArray jsonArray = new JsonArray();
        for (String item : medicalNoticeStatusCode) {
            jsonArray.add(item);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", id);
        jsonObject.add("statusList", jsonArray);

        return EasyHttpManager.getInstance().upJson("/personal/listMedicalNoticeMsg", jsonObject.toString(), callback);
    }

    /**
     * Sends userId and teamId as a JsonObject and parses the reply into TeamGroupModel items.
     */
    public static void getTeamFilterMemberList(String userId, String teamId, ProgressDialogCallBack<List<TeamGroupModel>> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("teamId", teamId);
        EasyHttpManager.getInstance().upJson("/personal/getTeamFilterMemberList", jsonObject.toString(), callback);
    }

    /**
     * 查询团队配置信息
     */
    public static void getMedicalTeamConfig(String medicalId, String medicalTeamId, ProgressDialogCallBack<TeamMyTeamBean> callBack) {
        // GET with medicalId under userId and medicalTeamId under teamId.
        String url = "/personal/getMedicalTeamConfig?userId=" + medicalId + "&teamId" + "=" + medicalTeamId;
        EasyHttpManager.getInstance().get(url, null, callBack);
    }

    public static void getUnReceivedTaskNum(String medicalId, ProgressDialogCallBack<List<TaskTypeNum>> callBack) {
        // GET with the id under executorId, parsed into TaskTypeNum items.
        String url = "/appSpp/getUnReceivedTaskNum?executorId=" + medicalId;
        EasyHttpManager.getInstance().get(url, null, callBack);
    }

    public static void refreshToken(String accId, ProgressDialogCallBack<String> callback) {
        // port is always "android", and accId goes under accid.
        String url = "/ecn-user/imUser/refreshToken?accid=" + accId + "&port=android";
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    public static Disposable myWorkstationConfig(String taskType, String appType, ProgressDialogCallBack<List<MedicalAssetModel>> mCallback) {
        // GET with taskType and appType, returning the Disposable.
        String url = "/ecn-user/myWorkstationConfig/listMyWorkstationConfig?taskType=" + taskType + "&appType=" + appType;
        return EasyHttpManager.getInstance().get(url, null, mCallback);
    }

    /**
     * selectType "1" picks the delivery bar chart path and "2" the task bar chart path. taskTypes
     * is added only when statusSet is non-null; an empty set sends an empty array. A HashSet has
     * no defined order, so the element order in the array may differ between calls.
     */
    public static void taskAnalyseBarChartStat(String selectType, String startTime, String endTime, String executorId, HashSet<String> statusSet, ProgressDialogCallBack<MedicalTaskAnalyseBaseModel> callBack) {
        String url;
        if ("1".equals(selectType)) {
            url = "/appSpp/medicalTask/taskDeliveryBarChartStat";
        } else if ("2".equals(selectType)) {
            url = "/appSpp/medicalTask/taskBarChartStat";
        } else {
            url = "";
        }
        JsonObject param = new JsonObject();
        JsonArray array = new JsonArray();
        param.addProperty("executorId", executorId);
        param.addProperty("receiveStart", startTime);
        param.addProperty("receiveEnd", endTime);
        if (statusSet != null) {
            for (String item : statusSet) {
                array.add(item);
            }
            param.add("taskTypes", array);
        }
        EasyHttpManager.getInstance().upJson(url, param.toString(), callBack);
    }

    /**
     * Same selection and payload rules as taskAnalyseBarChartStat, for the pie chart paths, and
     * the Disposable is returned.
     */
    public static Disposable taskAnalysePieChartStat(String selectType, String startTime, String endTime, String executorId, HashSet<String> statusSet, ProgressDialogCallBack<MedicalTaskAnalyseBaseModel> mCallBack) {
        String url;
        if ("1".equals(selectType)) {
            url = "/appSpp/medicalTask/taskDeliveryPieChartStat";
        } else if ("2".equals(selectType)) {
            url = "/appSpp/medicalTask/taskPieChartStat";
        } else {
            url = "";
        }
        JsonObject object = new JsonObject();
        JsonArray array = new JsonArray();
        object.addProperty("executorId", executorId);
        object.addProperty("receiveStart", startTime);
        object.addProperty("receiveEnd", endTime);
        if (statusSet != null) {
            for (String item : statusSet) {
                array.add(item);
            }
            object.add("taskTypes", array);
        }
        return EasyHttpManager.getInstance().upJson(url, object.toString(), mCallBack);
    }

    //    /appSpp/medicalTask/taskStat
    public static Disposable medicalTaskStat(String executorId, ProgressDialogCallBack<List<MedicalTaskStat>> callBack) {
        // GET with the id under executorId, returning the Disposable.
        String url = "/appSpp/medicalTask/taskStat?executorId=" + executorId;
        return EasyHttpManager.getInstance().get(url, null, callBack);
    }

    /**
     * medicalId and patientId go into the query, parsed into PatientTagModel items.
     */
    public static void getMedicalPatientTags(String medicalId, String patientId, ProgressDialogCallBack<List<PatientTagModel>> callback) {
        String url = "/ecn-user/medicalLabel/getMedicalPatientTags?medicalId=" + medicalId + "&patientId" + "=" + patientId;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * Only tags whose tagContainsPatientFlag is true contribute their tagId, so unflagged tags are
     * left out. If none are flagged, an empty tagIds array is sent. tagModels must be non-null
     * because stream() is called on it.
     */
    public static void addPatientTags(String medicalId, String patientId, List<PatientTagModel> tagModels, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonObject.addProperty("patientId", patientId);
        jsonObject.addProperty("medicalId", medicalId);
        tagModels.stream().filter(item -> true == item.tagContainsPatientFlag).forEach(item -> jsonArray.add(item.tagId));
        jsonObject.add("tagIds", jsonArray);
        EasyHttpManager.getInstance().upJson("/appPatientManage/addPatientTags", jsonObject.toString(), callback);
    }

//    /ecn-user/getSource

    public static void getAppSource(String appType, ProgressDialogCallBack<List<AppSourceModel>> mCallback) {
        // GET with appType, parsed into AppSourceModel items.
        String url = "/ecn-user/getSource?appType=" + appType;
        EasyHttpManager.getInstance().get(url, null, mCallback);
    }

    //    /ecn-user/app_version/getAppLatestVersion
    public static Disposable getAppLatestVersion(String appType, ProgressDialogCallBack<AppVersion> callback) {
        // GET with appType, parsed into AppVersion, returning the Disposable.
        String url = "/ecn-user/app_version/getAppLatestVersion?appType=" + appType;
        return EasyHttpManager.getInstance().get(url, null, callback);
    }

    public static void addAgreementRecord(User user, String agreementName, String operateType, String remark, ProgressDialogCallBack<String> callback) {
        // Combines the user's id and real name with device data read at call time: the app version
        // by package name, the OS release and the phone model. The app version is sent under
        // sdkVersion. userType and sourceType are always "1" and deviceType is "android". user
        // must be non-null.
        String appVersion = DeviceUtils.getAppVersion(DApplication.getContext(), "com.dalritix.doctor_hepler");
        String deviceVersion = DeviceUtils.getVersionRelease();
        String deviceModel = DeviceUtils.getPhoneModel();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", user.getId());
        jsonObject.addProperty("userName", user.getRealName());
        jsonObject.addProperty("userType", "1");
        jsonObject.addProperty("agreementName", agreementName);
        jsonObject.addProperty("sdkVersion", appVersion);
        jsonObject.addProperty("sourceType", "1");
        jsonObject.addProperty("systemVersion", deviceVersion);
        jsonObject.addProperty("deviceModel", deviceModel);
        jsonObject.addProperty("deviceType", "android");
        jsonObject.addProperty("operateType", operateType);
        jsonObject.addProperty("remark", remark);
        EasyHttpManager.getInstance().upJson("/ecn-user/sysRecord/addAgreementRecord", jsonObject.toString(), callback);
    }

    /**
     * 获取轮播图 和资讯信息
     */

    public static void contentForRecPageList(User user, String showApp, String showPosition, int pageIndex, int pageSize, String contentType, ProgressDialogCallBack<String> callback) {

        // dataUserType is always "doctor", and the name comes from getUserName rather than
        // getRealName. The page values are JSON numbers, and the reply stays a String.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("showApp", showApp);
        jsonObject.addProperty("showPosition", showPosition);
        jsonObject.addProperty("dataUserType", "doctor");
        jsonObject.addProperty("dataUserId", user.getId());
        jsonObject.addProperty("dataUserName", user.getUserName());
        jsonObject.addProperty("contentType", contentType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/user/content/v2/contentForRecPageList",
                jsonObject.toString(), callback
        );
    }

    /**
     * 智媒学习
     */
    public static void contentForInformationPageList(User user, String title, String showApp, String
            showPosition, String contentType, String labelId, String labelChildId, String
                                                             sortCode, int pageIndex, int pageSize, ProgressDialogCallBack<List<ContentModel>> callback) {

        // Payload identical to contentForVideoPageList, including labelChildId and sortCode; only
        // the path differs.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("showApp", showApp);
        jsonObject.addProperty("labelId", labelId);
        jsonObject.addProperty("labelChildId", labelChildId);
        jsonObject.addProperty("sortCode", sortCode);
        jsonObject.addProperty("showPosition", showPosition);
        jsonObject.addProperty("dataUserType", "doctor");
        jsonObject.addProperty("dataUserId", user.getId());
        jsonObject.addProperty("contentType", contentType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/user/content/contentForInformationPageList",
                jsonObject.toString(), callback
        );
    }

    /**
     * 视频直播
     */
    public static void contentForVideoPageList(User user, String title, String showApp, String
            showPosition, String contentType, String labelId, String labelChildId, String
                                                       sortCode, int pageIndex, int pageSize, ProgressDialogCallBack<List<ContentModel>> callback) {

        // Same keys as contentForInformationPageList, sent to the contentForVideoPageList path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("showApp", showApp);
        jsonObject.addProperty("labelId", labelId);
        jsonObject.addProperty("labelChildId", labelChildId);
        jsonObject.addProperty("sortCode", sortCode);
        jsonObject.addProperty("showPosition", showPosition);
        jsonObject.addProperty("dataUserType", "doctor");
        jsonObject.addProperty("dataUserId", user.getId());
        jsonObject.addProperty("contentType", contentType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/user/content/contentForVideoPageList",
                jsonObject.toString(), callback
        );

    }


    /**
     * 学术会议的直播
     */
    public static void contentForLivePageList(User user, String title, String showApp, String
            showPosition, String contentType, String labelId, String contentStatus, int pageIndex,
                                              int pageSize, ProgressDialogCallBack<List<ContentModel>> callback) {

        // Has contentStatus in place of labelChildId and sortCode; the other keys match the
        // information and video lists.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("showApp", showApp);
        jsonObject.addProperty("labelId", labelId);
        jsonObject.addProperty("showPosition", showPosition);
        jsonObject.addProperty("contentStatus", contentStatus);
        jsonObject.addProperty("dataUserType", "doctor");
        jsonObject.addProperty("dataUserId", user.getId());
        jsonObject.addProperty("contentType", contentType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/user/content/contentForLivePageList",
                jsonObject.toString(), callback
        );

    }

    /**
     * 获取标签
     */
    public static void labelsWithContentType(User user, String showApp, String showPosition, String busDataType, ProgressDialogCallBack<List<ContentLabelModel>> callback) {

        // Sends busDataType with the usual show, doctor and user keys and parses the reply into
        // ContentLabelModel items.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("showApp", showApp);
        jsonObject.addProperty("showPosition", showPosition);
        jsonObject.addProperty("dataUserType", "doctor");
        jsonObject.addProperty("dataUserId", user.getId());
        jsonObject.addProperty("busDataType", busDataType);
        EasyHttpManager.getInstance().upJson("/user/content/labelsWithContentType",
                jsonObject.toString(), callback
        );
    }

    //    /ecn-user/bannerConfig/listBannerConfig?bannerPosition=1
    public static void listBannerConfig(String bannerPosition, String releasePort, ProgressDialogCallBack<NewBannerModel> callback) {
        // bannerPosition and releasePort go into the query, parsed into NewBannerModel.
        String url = "/ecn-user/bannerConfig/listBannerConfig?bannerPosition=" + bannerPosition + "&releasePort" + "=" + releasePort;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    public static void videoConsultCallPhone(String patientId, String doctorId, String timeout, ProgressDialogCallBack<String> callback) {
        // timeout is sent under timeOut, together with patientId and doctorId.
        String url = "/appHome/videoConsult/call/phone?patientId=" + patientId + "&doctorId" + "=" + doctorId + "&timeOut=" + timeout;
        EasyHttpManager.getInstance().post(url, null, callback);
    }

    //    /dict/baseDictData/getByDict?dictType=refuse_consult
    public static void getByDict(String dictType, ProgressDialogCallBack<List<RefuseConsultModel>> callback) {
        // dictType is sent in a post map rather than fixed in the path as in allergicHistory and
        // walletType.
        HashMap<String, String> map = new HashMap<>();
        map.put("dictType", dictType);
        EasyHttpManager.getInstance().post("/dict/baseDictData/getByDict", map, callback);
    }

    //    /meeting/v2/authJoin
    public static void authJoinMeeting(String mdtId, String userId, String userType, String authCheckCode, ProgressDialogCallBack<String> callback) {
        // GET with mdtId, authCheckCode, userId and userType.
        HashMap<String, String> map = new HashMap<>();
        map.put("mdtId", mdtId);
        map.put("authCheckCode", authCheckCode);
        map.put("userId", userId);
        map.put("userType", userType);
        EasyHttpManager.getInstance().get("/meeting/v2/authJoin", map, callback);
    }

    /**
     * 获取交付详情
     */
    public static void deliveryDetail(String id, ProgressDialogCallBack<String> callBack) {
        // taskType is always "online_meeting", and id is sent as deliveryId.
        HashMap<String, String> map = new HashMap<>();
        map.put("taskType", "online_meeting");
        map.put("deliveryId", id);
        EasyHttpManager.getInstance().post("/appSpp/submitRecord/deliveryDetail", map, callBack);
    }

    public static void toDealTaskRemind(String id, ProgressDialogCallBack<List<TaskTypeNum>> mCallBack) {
        // GET with the id under userId.
        String url = "/appHome/toDealTaskRemind?userId=" + id;
        EasyHttpManager.getInstance().get(url, null, mCallBack);
    }

    //        /orders/pharmacyOrders
    public static void pharmacyOrders(List<String> branchAgentIds, ProgressDialogCallBack<List<PharmacyStatus>> mCallBack) {
        // Copies the ids into a JSON array in list order; a null list throws before any request is
        // made.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (String id : branchAgentIds) {
            jsonArray.add(id);
        }
        jsonObject.add("branchAgentIds", jsonArray);
        EasyHttpManager.getInstance().upJson("/orders/pharmacyOrders", jsonObject.toString(), mCallBack);

    }


    /**
     * 获取首页人数
     */
    public static void appHomePatientCount(String medicalId, ProgressDialogCallBack<HomeWorkModel> callback) {
        // GET with medicalId, parsed into HomeWorkModel.
        String url = "/guard-server/appHome/patient/count?medicalId=" + medicalId;
        EasyHttpManager.getInstance().get(url, null, callback);
    }


    /**
     * source and appEntry are fixed literals here and in the appHome search record calls below.
     */
    public static void appHomeCommonFunction(String id, ProgressDialogCallBack<List<MedicalAssetModel>> callback) {
        String url = "/ecn-user/commonFunction?medicalId=" + id + "&source=workplat&appEntry=lywl";
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * Same fixed source and appEntry values, parsed into the same HomeWorkModel type as
     * appHomePatientCount.
     */
    public static void appHomeTaskCount(String medicalId, ProgressDialogCallBack<HomeWorkModel> callback) {
        //source  workplat    appEntry  lywl
        String url = "/guard-server/appHome/task/count?medicalId=" + medicalId + "&source=workplat&appEntry=lywl";
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * GET with userId plus the fixed source and appEntry values.
     */
    public static void appHomeSearchRecord(String userId, ProgressDialogCallBack<List<HomeSearchRecordModel>> mCallBack) {
        String url = "/ecn-user/searchRecord?userId=" + userId + "&source=workplat&appEntry=lywl";
        EasyHttpManager.getInstance().get(url, null, mCallBack);
    }

    /**
     * Same URL as appHomeSearchRecord but sent with delete.
     */
    public static void appHomeDeleteSearchRecord(String userId, ProgressDialogCallBack<String> mCallBack) {
        String url = "/ecn-user/searchRecord?userId=" + userId + "&source=workplat&appEntry=lywl";
        EasyHttpManager.getInstance().delete(url, null, mCallBack);
    }

    /**
     * The search text goes under keyWord; the Disposable lets the caller cancel an outdated
     * lookup.
     */
    public static Disposable appHomeRecommendationList(String medicalId, String key, ProgressDialogCallBack<List<HomeRecommendModel>> callback) {
        JsonObject object = new JsonObject();
        object.addProperty("keyWord", key);
        object.addProperty("medicalId", medicalId);
        return EasyHttpManager.getInstance().upJson("/guard-server/appHome/search/recommendationList", object.toString(), callback);
    }

    /**
     * Parameterless GET, parsed into DictModel items.
     */
    public static void appHomeSearchTabDict(ProgressDialogCallBack<List<DictModel>> callBack) {
        EasyHttpManager.getInstance().get("/guard-server/appHome/query/searchTabDict", null, callBack);
    }

    /**
     * Same keyWord and medicalId keys as the recommendation call, plus type, returning the
     * Disposable.
     */
    public static Disposable appHomeSearchResultList(String key, String type, String userId, ProgressDialogCallBack<List<HomeTabSearchModel>> callBack) {
        JsonObject object = new JsonObject();
        object.addProperty("keyWord", key);
        object.addProperty("medicalId", userId);
        object.addProperty("type", type);
        return EasyHttpManager.getInstance().upJson("/guard-server/appHome/search/resultList", object.toString(), callBack);
    }

    /**
     * planId is sent as planDetailsId and docId as medicalId.
     */
    public static void appHomeFusionPlanInfo(String planId, String docId, ProgressDialogCallBack<List<FusionPlanInfo>> callBack) {
        JsonObject object = new JsonObject();
        object.addProperty("medicalId", docId);
        object.addProperty("planDetailsId", planId);
        EasyHttpManager.getInstance().upJson("/guard-server/appHome/query/fusionPlan/groupInfo", object.toString(), callBack);
    }

    /**
     * Parameterless GET with the reply left as a String.
     */
    public static void homeWorkSearchSwitch(ProgressDialogCallBack<String> callBack) {
        EasyHttpManager.getInstance().get("/guard-server/appHome/check/esSwitch", null, callBack);
    }

    //    ecn-user/sysRecord/addAuthorityRecord
    public static void addAuthorityRecord(PermissionsRecord record, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/ecn-user/sysRecord/addAuthorityRecord", new Gson().toJson(record), callback);
    }

    /**
     * Gson serializes the login record's fields as they are.
     */
    public static void addLoginRecord(LoginRecord record, ProgressDialogCallBack<String> callback) {
        EasyHttpManager.getInstance().upJson("/ecn-user/sysLogin/addRecord", new Gson().toJson(record), callback);
    }

    /**
     * Sends name, idNumber and loginName as a JsonObject.
     */
    public static void validateMedicalIdentity(String name, String idNumber, String loginName, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("idNumber", idNumber);
        jsonObject.addProperty("loginName", loginName);
        EasyHttpManager.getInstance().upJson("/ecn-user/medical/validateMedicalIdentity", jsonObject.toString(), callback);
    }

    /**
     * idNumber and name are concatenated unencoded into the query.
     */
    public static void queryMedicalAccount(String idNumber, String name, ProgressDialogCallBack<List<PhoneSelectModel>> callback) {
        String url = "/ecn-user/medical/queryMedicalAccount?idNumber=" + idNumber + "&name=" + name;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * All five values are concatenated unencoded into the query.
     */
    public static void getLabelInfoListByPid(String doctorId, String parentId, String scopeCode, String type, String contentType, ProgressDialogCallBack<List<ContentLabelModel>> callback) {
        String url = "/ecn-news/external/lw/userData/getLabelInfoListByPid?parentId=" + parentId + "&doctorId" + "=" + doctorId + "&scopeCode=" + scopeCode + "&type=" + type + "&contentType=" + contentType;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    //    /ecn-user/myWorkstationConfig/queryCustomerServiceCfg?fucModule=help&appEntry=lywl&netClient=pc&appType=doctorapp&appVersion=1.0
    public static void queryCustomerServiceCfg(String fucModule, String appEntry, String netClient, String appType, String appVersion, ProgressDialogCallBack<GlobalConfigModel> callBack) {
        // Five caller values build the query in a fixed order.
        String url = "/ecn-user/myWorkstationConfig/queryCustomerServiceCfg?fucModule=" + fucModule +
                "&appEntry=" + appEntry + "&netClient=" +
                netClient + "&appType=" + appType + "&appVersion=" + appVersion;
        EasyHttpManager.getInstance().get(url, null, callBack);
    }


    /**
     * fucModule, appEntry, netClient and userId go into the query.
     */
    public static void queryDiscoverIndexCfg(String fucModule, String appEntry, String netClient, String userId, ProgressDialogCallBack<GlobalConfigModel> callback) {
        String url = "/user/discover/queryDiscoverIndexCfg?" +
                "fucModule=" + fucModule +
                "&appEntry=" + appEntry + "&netClient=" + netClient + "&userId=" + userId;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * labelId is a string and the page values are JSON numbers.
     */
    public static void discoverCourse(String labelId, int pageIndex, int pageSize, ProgressDialogCallBack<List<CourseModel>> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("labelId", labelId);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/ecn-news/course", jsonObject.toString(), callback);
    }

    //    user/content/activityZoneTypeList
    public static void activityZoneTypeList(ProgressDialogCallBack<List<DictModel>> callback) {
        // Parameterless GET, parsed into DictModel items.
        EasyHttpManager.getInstance().get("/user/content/activityZoneTypeList", null, callback);
    }

    /**
     * level is always 0 in the query.
     */
    public static void courseLabels(ProgressDialogCallBack<List<ContentLabelModel>> callback) {
        EasyHttpManager.getInstance().get("/ecn-news/course/labels?level=0", null, callback);
    }

    /**
     * level is always 0, as in courseLabels.
     */
    public static void meetingStatusList(ProgressDialogCallBack<List<DictModel>> callback) {
        EasyHttpManager.getInstance().get("/user/content/meetingStatusList?level=0", null, callback);
    }

    /**
     * GET with courseId, parsed into ContentTypesModel items.
     */
    public static void relationContentTypes(String courseId, ProgressDialogCallBack<List<ContentTypesModel>> callback) {
        String url = "/ecn-news/course/relationContentTypes?courseId=" + courseId;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    /**
     * The page values are JSON numbers, and the reply stays a String.
     */
    public static void courseRelationContents(String courseId, String userId, String contentType, int pageIndex, int pageSize, ProgressDialogCallBack<String> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("courseId", courseId);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("contentType", contentType);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/user/content/courseRelationContents", jsonObject.toString(), callBack);
    }

    /**
     * Sends nine strings describing the course, user and client.
     */
    public static void courseLog(String courseId, String userId, String userType, String appVersion, String appType, String clientVersion, String clientNumber, String browserName, String browserVersion, ProgressDialogCallBack<String> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("courseId", courseId);
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userType", userType);
        jsonObject.addProperty("appVersion", appVersion);
        jsonObject.addProperty("appType", appType);
        jsonObject.addProperty("clientVersion", clientVersion);
        jsonObject.addProperty("clientNumber", clientNumber);
        jsonObject.addProperty("browserName", browserName);
        jsonObject.addProperty("browserVersion", browserVersion);
        EasyHttpManager.getInstance().upJson("/ecn-news/course/log", jsonObject.toString(), callback);
    }

    //    science/butler/saveAccessRecord
    public static void saveAccessRecord(String id, ProgressDialogCallBack<String> callBack) {
        // Sends the id under userId in a post map.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", id);
        EasyHttpManager.getInstance().post("/ecn-news/science/butler/saveAccessRecord", hashMap, callBack);
    }

    /**
     * The page values are JSON numbers, sent to getButlerSession.
     */
    public static void findAccessRecord(String userId, String userName, int pageIndex, int pageSize, ProgressDialogCallBack<List<HelperMsgModel>> callBack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userName", userName);
        jsonObject.addProperty("pageIndex", pageIndex);
        jsonObject.addProperty("pageSize", pageSize);
        EasyHttpManager.getInstance().upJson("/science/butler/getButlerSession", jsonObject.toString(), callBack);
    }

    /**
     * medId is sent as medicalId in the query.
     */
    public static void firstAuthCheck(String medId, ProgressDialogCallBack<String> callBack) {
        //        /appUser/firstAuthCheck
        String url = "/appUser/firstAuthCheck?medicalId=" + medId;
        EasyHttpManager.getInstance().post(url, null, callBack);
    }

    public static void queryMoneyBagLockStatus(String userMedicalId, ProgressDialogCallBack<String> mCallback) {
        // Sends userMedicalId as a JsonObject.
        JsonObject object = new JsonObject();
        object.addProperty("userMedicalId", userMedicalId);
        EasyHttpManager.getInstance().upJson("/personal/queryMoneyBagLockStatus", object.toString(), mCallback);
    }

//    /personal/saveThirdPartyLogRecord

    public static void saveThirdPartyLogRecord(String bizType, String bizDesc, String bizUser, String reqMsg, String reqStrTime, String resMsg, String resStrTime, String status, ProgressDialogCallBack<String> callBack) {
        // The request and response times are caller-formatted strings.
        JsonObject object = new JsonObject();
        object.addProperty("bizUser", bizUser);
        object.addProperty("bizType", bizType);
        object.addProperty("bizDesc", bizDesc);
        object.addProperty("reqMsg", reqMsg);
        object.addProperty("reqStrTime", reqStrTime);
        object.addProperty("resMsg", resMsg);
        object.addProperty("resStrTime", resStrTime);
        object.addProperty("status", status);
        EasyHttpManager.getInstance().upJson("/personal/saveThirdPartyLogRecord", object.toString(), callBack);
    }


    public static void getTenantList(String medNum, ProgressDialogCallBack<List<TenantModel>> mCallBack) {
        // GET with medNum under medicalId, parsed into TenantModel items.
        String url = "/ecn-user/tenant/getByMedicalId?medicalId=" + medNum;
        EasyHttpManager.getInstance().get(url, null, mCallBack);
    }

    public static void tenantChecked(String doctorId, String tenantId, ProgressDialogCallBack<String> mCallBack) {
        // medicalId is carried in both the query and the JsonObject, next to tenantId.
        String url = "/ecn-user/tenant/tenantChecked?medicalId=" + doctorId;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("medicalId", doctorId);
        jsonObject.addProperty("tenantId", tenantId);
        EasyHttpManager.getInstance().upJson(url, jsonObject.toString(), mCallBack);
    }

    public static void contentLiveStatus(String medId, ProgressDialogCallBack<List<DictModel>> mCallBack) {
        // GET with medId under dataUserId.
        String url = "/ecn-news/external/lw/userData/contentLiveStatus?dataUserId=" + medId;
        EasyHttpManager.getInstance().get(url, null, mCallBack);
    }

    //    /ecn-news/science/butler/visit/save
    public static void scienceLogSave(String data, ProgressDialogCallBack<String> mCallBack) {
        // Sends the caller's JSON unchanged.
        EasyHttpManager.getInstance().upJson("/ecn-news/science/butler/visit/save", data, mCallBack);
    }


    //    /appHome/batchAddDrugChest //【批量推荐】操作 批量添加我的药械
    public static void batchAddDrugChest(String recommend, ProgressDialogCallBack<String> callback) {
        // Logs the full JSON at debug level before sending it unchanged.
        Log.d("batchAddDrugChest:", recommend);
        EasyHttpManager.getInstance().upJson("/appHome/batchAddDrugChest", recommend, callback);
    }

    public static void consultInfo(String id, String agentId, ProgressDialogCallBack<ConsultInfo> mCallBack) {
        // id is sent as userPatientId and agentId as userMedicalId.
        String url = "/appHome/dot/consultInfo?userPatientId=" + id + "&userMedicalId=" + agentId;
        EasyHttpManager.getInstance().get(url, null, mCallBack);
    }

    public static void forDotActivity(String data, ProgressDialogCallBack<String> mCallBack) {
        // Sends the caller's JSON unchanged.
        EasyHttpManager.getInstance().upJson("/appHome/insertNotice/revisit/forDotActivity", data, mCallBack);
    }

    public static void feedbackRecord(String structureRecord, ProgressDialogCallBack<String> mCallBack) {
        // Sends the caller's record JSON to the add path.
        EasyHttpManager.getInstance().upJson("/appHome/medical-survey/feedback-record/add", structureRecord, mCallBack);
    }

    //    /appHome/medical-survey/feedback-record/preCheck
    public static void feedbackCheck(String json, ProgressDialogCallBack<String> mCallBack) {
        // Sends caller JSON to the preCheck path next to feedbackRecord's add path.
        EasyHttpManager.getInstance().upJson("/appHome/medical-survey/feedback-record/preCheck", json, mCallBack);
    }

    public static void getMedicalCardInfo(String tenantId, String medicalId, ProgressDialogCallBack<String> callBack) {
        // tenantId and medicalId go into the query.
        String url = "/appUser/getMedicalCardInfo?tenantId=" + tenantId + "&medicalId" + "=" + medicalId;
        EasyHttpManager.getInstance().get(url, null, callBack);
    }


    public static void queryUserAuthStatus(String userId, String phone, String idCard, ProgressDialogCallBack<AuthStatusModel> callback) {
        // userId, phone and idCard are concatenated unencoded.
        String url = "/ecn-user/user-number-auth/queryUserAuthStatus?userId=" + userId + "&phone=" + phone + "&idCard=" + idCard;
        EasyHttpManager.getInstance().get(url, null, callback);
    }

    public static void submitUserAuthInfo(String userId, String name, String phone, String idCard, String photo, ProgressDialogCallBack<String> callBack) {
        // Sends five strings, including photo, as a JsonObject.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("idCard", idCard);
        jsonObject.addProperty("photo", photo);
        EasyHttpManager.getInstance().upJson("/ecn-user/user-number-auth/submitUserAuthInfo", jsonObject.toString(), callBack);
    }

    public static void checkTemporary(Map<String, String> data, ProgressDialogCallBack<String> mCallBack) {
        // The caller's map is passed to get as the query parameters.
        EasyHttpManager.getInstance().get("/coupeQuery/v2/checkTemporary", data, mCallBack);
    }

    //        /ecn-user/tenant/tenantConfigs?tenantId=100&configKey=MEDICAL_FACE_BUS_FLAG
    public static void tenantConfigs(ProgressDialogCallBack<DictMedicalModel> callBack) {
        // The tenant and config key are fixed in the query.
        EasyHttpManager.getInstance().get("/ecn-user/tenant/tenantConfigs?tenantId=100&configKey=MEDICAL_FACE_BUS_FLAG", null, callBack);
    }

    //    ecn-orders/yunzhanghu/queryTaxH5Url
    public static void queryTaxH5Url(ProgressDialogCallBack<String> callBack) {
        // Parameterless GET with the reply left as a String.
        EasyHttpManager.getInstance().get("ecn-orders/yunzhanghu/queryTaxH5Url", null, callBack);
    }

    public static void addOperateRecord(String formatData, ProgressDialogCallBack<String> callBack) {
        // Sends the caller's formatted data unchanged.
        EasyHttpManager.getInstance().upJson("/ecn-user/sysLogin/addOperateRecord", formatData, callBack);

    }

    public static void getOperateRecord(String url, ProgressDialogCallBack<String> callBack) {
        // The caller supplies the complete URL.
        EasyHttpManager.getInstance().get(url, null, callBack);
    }

    public static void getNeedAuthSwitch(String userId, ProgressDialogCallBack<String> callBack) {
        // GET with the id under userMedicalId.
        String url = "/ecn-user/medical/getNeedAuthSwitch?userMedicalId=" + userId;
        EasyHttpManager.getInstance().get(url, null, callBack);

    }

    public static void getSignInfo(String userId, ProgressDialogCallBack<UserSignVO> callBack) {
        // GET with userId, parsed into UserSignVO.
        String url = "/ecn-user/agreement/getYltSimpleSignInfo?userId=" + userId;
        EasyHttpManager.getInstance().get(url, null, callBack);
    }

    public static void checkYltSign(String userId, String lastNeedStatus, ProgressDialogCallBack<String> stringProgressDialogCallBack) {
        // userId and lastNeedStatus go into the query.
        String url = "/ecn-user/agreement/yltSign/check?userId=" + userId + "&lastNeedStatus=" + lastNeedStatus;
        EasyHttpManager.getInstance().get(url, null, stringProgressDialogCallBack);
    }

    //    /ecn-user/identify/check?userId=
    public static void checkYltIdentify(String userId, ProgressDialogCallBack<YltSignCheckDATA> stringProgressDialogCallBack) {
        // GET with userId, parsed into YltSignCheckDATA.
        String url = "/ecn-user/identify/check?userId=" + userId;
        EasyHttpManager.getInstance().get(url, null, stringProgressDialogCallBack);
    }

    public static void getBizLog(String mMedicalId, ProgressDialogCallBack<String> stringProgressDialogCallBack) {
        // bizKey and bizType are fixed values, the same pair saveBizLog writes.
        Map<String, String> map = new HashMap<>();
        map.put("userId", mMedicalId);
        map.put("bizKey", "needFaceIdentify");
        map.put("bizType", "yltSign");
        EasyHttpManager.getInstance().get("/ecn-user/medical/getBizLog", map, stringProgressDialogCallBack);
    }


    public static void saveBizLog(String userId, ProgressDialogCallBack<String> stringProgressDialogCallBack) {
        // Uses the same fixed bizKey and bizType as getBizLog and adds deviceName "android".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("bizKey", "needFaceIdentify");
        jsonObject.addProperty("bizType", "yltSign");
        jsonObject.addProperty("deviceName", "android");
        EasyHttpManager.getInstance().upJson("/ecn-user/medical/saveBizLog", jsonObject.toString(), stringProgressDialogCallBack);

    }

    public static void yltSign(String url, String userId, ProgressDialogCallBack<String> stringProgressDialogCallBack) {
        // agreementType and platAgree are fixed, and url is sent as agreementUrl.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("agreementUrl", url);
        jsonObject.addProperty("agreementType", "spp-ylt-agreement");
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("platAgree", "1");
        EasyHttpManager.getInstance().upJson("/ecn-user/agreement/commit/yltSign", jsonObject.toString(), stringProgressDialogCallBack);

    }

    public static void updateUser(UpdateUserModel model, ProgressDialogCallBack<String> stringProgressDialogCallBack) {
        // Gson serializes the model's fields as the payload.
        EasyHttpManager.getInstance().upJson("/ecn-user/medical-info/update", new Gson().toJson(model), stringProgressDialogCallBack);
    }
}
