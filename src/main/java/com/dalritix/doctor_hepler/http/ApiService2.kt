/*
 * Wraps the server's HTTP endpoints for the doctor-side app as static calls. Each method collects
 * request parameters into a map, or takes a ready map or JSON string, and hands it to the
 * EasyHttpManager singleton. The request goes out as a query GET, a form POST, a JSON body through
 * upJson, or a multipart file upload. The ProgressDialogCallBack passed in receives the result,
 * and its type argument names the model the response is parsed into; most methods return the
 * RxJava Disposable so the caller can cancel the request. Many methods read the logged-in doctor's
 * ids, hospital code and department codes from User.getSelf(), so they need a populated user, and
 * only getTemplateList checks for a missing one.
 */
package com.dalritix.doctor_hepler.http

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.dalritix.doctor_hepler.common.P2PSessionInfo
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.model.AllPatienrItem1
import com.dalritix.doctor_hepler.model.AllPatientItem
import com.dalritix.doctor_hepler.model.ChiefComplaintItem
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.model.DiagnoseItem
import com.dalritix.doctor_hepler.model.Doctor
import com.dalritix.doctor_hepler.model.DoctorBaseInfo
import com.dalritix.doctor_hepler.model.HostoryPatientInfo
import com.dalritix.doctor_hepler.model.InHospPatientInfoItem
import com.dalritix.doctor_hepler.model.MedicalTeamMember
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem
import com.dalritix.doctor_hepler.model.MyJoinTeamItem
import com.dalritix.doctor_hepler.model.MyTeamItem
import com.dalritix.doctor_hepler.model.NoticeItem
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.PatientInfo
import com.dalritix.doctor_hepler.model.Prescription
import com.dalritix.doctor_hepler.model.PrescriptionLogItem
import com.dalritix.doctor_hepler.model.ResponseResult
import com.dalritix.doctor_hepler.model.RoleDuty
import com.dalritix.doctor_hepler.model.RoleInfo
import com.dalritix.doctor_hepler.model.ServicePackage
import com.dalritix.doctor_hepler.model.SignGroup
import com.dalritix.doctor_hepler.model.SignHistoryItem
import com.dalritix.doctor_hepler.model.SignTeam
import com.dalritix.doctor_hepler.model.TeamInfo
import com.dalritix.doctor_hepler.model.TeamMemberItem
import com.dalritix.doctor_hepler.model.TemplateItem
import com.dalritix.doctor_hepler.model.TodayServerInfo
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedical
import com.dalritix.doctor_hepler.model.UserMedicalInfo
import com.zhouyou.http.callback.ProgressDialogCallBack

import io.reactivex.disposables.Disposable

/**
 * Holds no instance state; every request method sits in the companion object, so callers invoke
 * them as ApiService2.method(...) without constructing the class.
 */
class ApiService2 {
    /**
     * Methods differ mainly in HTTP verb and encoding: get and post send the map as String pairs,
     * while upJson sends a JSON string, and maps typed Map<String, Any> keep numbers as JSON
     * numbers once fastjson serializes them.
     */
    companion object {
        /**
         * Fetches one 20-item page of prescriptions for doctorId and adds optional filters only
         * when they are set. For example, isPrint "-1" with status "2" gives {doctorId, pageIndex,
         * pageSize "20", status "2"} and no isPrint key.
         */
        fun getMedicalUsedList(doctorId: String, pageIndex: String, callBack: ProgressDialogCallBack<ArrayList<Prescription>>, isPrint: String = "0", status: String = "", createTime: String = "", endTime: String = "", patientName: String = ""): Disposable {
            val map = mutableMapOf<String, String>()
            map["doctorId"] = doctorId
            map["pageIndex"] = pageIndex
            map["pageSize"] = "20"
            // A value of "-1" means no print filter; any other string, including the default "0",
            // is passed through as isPrint.
            if (isPrint != "-1") {
                map["isPrint"] = isPrint
            }
            if (status . length > 0 ) {
                map ["status"] = status
            }
            // The caller's createTime is sent under the key startTime, pairing with endTime as a
            // range.
            if (createTime . length > 0 ) {
                map [ "startTime"] = createTime
            }
            if (endTime . length > 0 ) {
                map[ "endTime"] = endTime
            }
            if (patientName . length > 0 ) {
                map[ "patientName"] = patientName
            }
            // fastjson turns the String-only map into a flat JSON object of string values, sent as
            // the request body.
            return EasyHttpManager.getInstance().upJson("/appHome/findPrescriptionListNew", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Searches the logged-in doctor's prescriptions by patient name in one request, using page
         * 1 with pageSize equal to Int.MAX_VALUE. Unlike getMedicalUsedList, whose isPrint
         * defaults to "0", no print or status filter is added.
         */
        fun getMedicalUsedListByName(key: String, callBack: ProgressDialogCallBack<ArrayList<Prescription>>): Disposable {
            val map = mutableMapOf<String, String>()
            // Dereferences User.getSelf() directly, so it needs a logged-in user; there is no null
            // check here as there is in getTemplateList.
            map["doctorId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["pageIndex"] = "1"
            map["pageSize"] = "2147483647"
            map["patientName"] = key
            return EasyHttpManager.getInstance().upJson("/appHome/findPrescriptionListNew", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Sends filePath as a multipart upload under the form field name "file" to the
         * caller-supplied url, with the response typed as a String for the callback.
         */
        fun uploadFile(url: String, filePath: String, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().uploadFile(url, "file", filePath, null, callBack)
        }
    
        /**
         * Nothing is uploaded here: the given string goes to the server as the headIcon query
         * parameter of a GET, so the caller must pass whatever value the endpoint stores as the
         * avatar.
         */
        fun modifyAvatar(filePath: String, userId: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = userId
            map["headIcon"] = filePath
            return EasyHttpManager.getInstance().get("/appUser/updateUserLogo", map, callBack)
        }
    
        /**
         * Serializes the whole UserMedicalInfo object with Gson rather than fastjson, so field
         * naming and null handling follow Gson's rules (Gson omits null fields by default); the
         * JSON is sent as the body.
         */
        fun addPersonInfo(personInfo: UserMedicalInfo, callBack: ProgressDialogCallBack<ResponseResult>): Disposable {
            val s = Gson().toJson(personInfo)
            return EasyHttpManager.getInstance().upJson("/user/medical/commitMedicalInfo", s, callBack)
        }
    
        /**
         * The userId sent is the logged-in user's userMedicalId taken from User.getSelf(), and
         * pageIndex goes along as a form field of a POST.
         */
        fun getSignHistory(userId: String, pageIndex: String, callBack: ProgressDialogCallBack<ArrayList<SignHistoryItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["pageIndex"] = pageIndex
            return EasyHttpManager.getInstance().post("/personal/findSignUserList", map, callBack)
        }
    
        /**
         * Lists team roles for the logged-in doctor, identified by userMedicalId and sent as
         * userId.
         */
        fun getMyTeamRoleList(callBack: ProgressDialogCallBack<ArrayList<RoleInfo>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().post("/personal/findMyMedicalTeamRoleList", map, callBack)
        }
    
        /**
         * Queries members by roleId alone with a GET; getMyTeamMemberList1 further down also sends
         * a userId and uses a POST on another endpoint.
         */
        fun getMyTeamMemberList(roleId: String, callBack: ProgressDialogCallBack<ArrayList<TeamMemberItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["roleId"] = roleId
            return EasyHttpManager.getInstance().get("/user/medicalTeamMembers/listByRoleId", map, callBack)
        }
    
        /**
         * Keyed by the userId passed in, not by the logged-in user, and sent as a query parameter.
         */
        fun getMyTeamMember(userId: String, callBack: ProgressDialogCallBack<ArrayList<Doctor>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = userId
            return EasyHttpManager.getInstance().get("/personal/roleListByUserId", map, callBack)
        }
    
        /**
         * Passes the caller's map straight through as form fields; nothing is added here, so the
         * keys must match what the endpoint reads.
         */
        fun getDoctorOnLineList(map: Map<String, String>, callBack: ProgressDialogCallBack<ArrayList<UserMedical>>): Disposable {
            return EasyHttpManager.getInstance().post("/personal/findMedicalTeamUserList", map, callBack)
        }
    
        /**
         * Sends the caller's map as query parameters of a GET; every field, including the role,
         * comes from the caller.
         */
        fun setRoleForSelectedDoctor(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().get("/user/medicalTeamMembers/add", map, callBack)
        }
    
        /**
         * Looks up TeamInfo records for the logged-in doctor by userMedicalId.
         */
        fun getTeamId(callBack: ProgressDialogCallBack<ArrayList<TeamInfo>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().get("/user/medicalTeam/listByUserId", map, callBack)
        }
    
        /**
         * The type argument is sent under the key dictType, and the response is parsed as RoleDuty
         * entries.
         */
        fun getDataByDict(type: String, callBack: ProgressDialogCallBack<ArrayList<RoleDuty>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["dictType"] = type
            return EasyHttpManager.getInstance().get("/personal/findUserRoleList", map, callBack)
        }
    
        /**
         * Map<String, Any> keeps nested values and numbers intact in the JSON body, unlike the
         * String maps used by get and post.
         */
        fun addRole(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/createMedicalTeamRole", JSON.toJSONString(map), callBack)
        }
    
        /**
         * This delete is a GET with the caller's map as query parameters, while create and update
         * send JSON bodies.
         */
        fun deleteRole(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().get("/user/medicalTeamRole/delete", map, callBack)
        }
    
        fun updateRole(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/updateMedicalTeamRole", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Loads one page of prescription templates, with name and type as optional filters. When
         * no user is logged in, it shows a toast and returns null without sending anything, so
         * callers must handle a null Disposable.
         */
        fun getTemplateList(type: String, pageIndex: String, patientId: String?, callBack: ProgressDialogCallBack<ArrayList<TemplateItem>>, name: String = ""): Disposable? {
    
            // This is the only login check in the class; the other methods dereference
            // User.getSelf() directly.
            if (User.getSelf() == null) {
                Utils.toast("登录过期请重新登录")
                return null
            }
    
            val map = mutableMapOf<String, Any>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["hospName"] = User.getSelf().userMedicalOrg.yznHosp.hospName
            map["hospId"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
            // A null patientId is sent as an empty string, so the patientId key is always present.
            map["patientId"] = patientId ?: ""
    
            if (name.length > 0) {
                map["name"] = name
            }
            // pageIndex is converted to Int so it serializes as a JSON number; a non-numeric
            // string such as "" throws NumberFormatException here, before any request is made.
            map["pageIndex"] = pageIndex.toInt()
            // Only "1" and "2" are forwarded as type; any other value, for example "0", leaves the
            // key out, so no type filter is sent.
            if (type == "1" || type == "2") {
                map["type"] = type
            }
            return EasyHttpManager.getInstance().upJson("/personal/findPrescriptionTemplateList", JSON.toJSONString(map), callBack)
        }
    
        fun addTemplate(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/createPrescriptionTemplate", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Template delete uses a form POST with the caller's map, whereas create and edit send
         * JSON.
         */
        fun deleteTemplate(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().post("/personal/deletePrescriptionTemplate", map, callBack)
        }
    
        fun updateTemplate(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/editPrescriptionTemplate", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Lists service packages for the logged-in doctor by userMedicalId.
         */
        fun getServerPackageList(callBack: ProgressDialogCallBack<ArrayList<ServicePackage>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().post("/personal/findUserServicePackageList", map, callBack)
        }
    
        fun addServerPackage(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/createServerPackage", JSON.toJSONString(map), callBack)
        }
    
        fun updataeServerPackage(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/updateServerPackage", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Deletes by form POST under /user/servicePackage, whereas create and update go to
         * /personal paths as JSON.
         */
        fun deleteServerPackage(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().post("/user/servicePackage/delete", map, callBack)
        }
    
        /**
         * Lists outpatient queue entries for the doctor's hospital and departments. pageIndex
         * stays a String, so fastjson writes it as a JSON string, and deptCodes is serialized as
         * whatever yznHospDeptSource holds.
         */
        fun getOutHospPatienList(pageIndex: String, callBack: ProgressDialogCallBack<ArrayList<OutHospPatientInfoItem>>): Disposable {
            val map = mutableMapOf<String, Any>()
            map["pageIndex"] = pageIndex
            map["hospCode"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
            map["deptCodes"] = User.getSelf().userMedicalOrg.yznHospDeptSource
            return EasyHttpManager.getInstance().upJson("/register/hospitalQueue/listByHospCodeAndDeptCode", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Name search over the same queue endpoint in a single page. pageIndex is the string "1"
         * but pageSize is the Int 2147483647 (Int.MAX_VALUE), so the body carries one quoted and
         * one unquoted number.
         */
        fun getOutHospPatienListByName(name: String, callBack: ProgressDialogCallBack<ArrayList<OutHospPatientInfoItem>>): Disposable {
            val map = mutableMapOf<String, Any>()
            map["pageIndex"] = "1"
            map["pageSize"] = 2147483647
            map["patientName"] = name
            map["hospCode"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
            map["deptCodes"] = User.getSelf().userMedicalOrg.yznHospDeptSource
            return EasyHttpManager.getInstance().upJson("/register/hospitalQueue/listByHospCodeAndDeptCode", JSON.toJSONString(map), callBack)
        }
    
    
        /**
         * Lists inpatients for the doctor's hospital, with a filter chosen by Entity.isNurse(). A
         * non-nurse is filtered by doctorCode (the user's medicalNum) and a nurse by deptCodes, so
         * exactly one of the two keys is sent.
         */
        fun getInHospPatienList(pageIndex: String, callBack: ProgressDialogCallBack<ArrayList<InHospPatientInfoItem>>): Disposable {
    
            val map = mutableMapOf<String, Any>()
            map["pageIndex"] = pageIndex
            map["hospCode"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
            if (!Entity.isNurse()) {
                map["doctorCode"] = User.getSelf().userMedicalOrg.medicalNum
            } else {
                map["deptCodes"] = User.getSelf().userMedicalOrg.yznHospDeptSource
            }
    
            return EasyHttpManager.getInstance().upJson("/hospData/patientList", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Applies the same role-based filter as getInHospPatienList, but searches by name, with
         * pageIndex as the Int 1 and pageSize as Int.MAX_VALUE, so matches are requested in one
         * page.
         */
        fun getInHospPatienListByName(key: String, callBack: ProgressDialogCallBack<ArrayList<InHospPatientInfoItem>>): Disposable {
            val map = mutableMapOf<String, Any>()
            map["pageIndex"] = 1
            map["pageSize"] = 2147483647
            map["name"] = key
            map["hospCode"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
    
            if (!Entity.isNurse()) {
                map["doctorCode"] = User.getSelf().userMedicalOrg.medicalNum
            } else {
                map["deptCodes"] = User.getSelf().userMedicalOrg.yznHospDeptSource
    
            }
    
            return EasyHttpManager.getInstance().upJson("/hospData/patientList", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Looks up a patient's base record by sending id as patientIdcardId in a GET.
         */
        fun getOutHospPatientBaseInfo(id: String, callBack: ProgressDialogCallBack<PatientInfo>): Disposable {
            val map = mutableMapOf<String, String>()
            map["patientIdcardId"] = id
            return EasyHttpManager.getInstance().get("/healthRecords/patientInfo/get", map, callBack)
        }
    
        /**
         * Fetches the medical record for an inHospitalNum; medicalId here is User.getSelf().id,
         * not userMedicalInfo.userMedicalId as in most other calls.
         */
        fun getOutHospPatientElectricCaseInfo(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["inHospitalNum"] = id
            map["medicalId"] = User.getSelf().id
            return EasyHttpManager.getInstance().get("/healthRecords/emrInfo/selectByInHospitalNum", map, callBack)
        }
    
        /**
         * The chief-complaint and diagnosis lookups each send the typed text as a single form
         * field, and an empty string is sent as is.
         */
        fun getChiefComplaint(cc: String, callBack: ProgressDialogCallBack<ArrayList<ChiefComplaintItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["cc"] = cc
            return EasyHttpManager.getInstance().post("/personal/findChiefComplaint", map, callBack)
        }
    
        fun getDiagnose(keyword: String, callBack: ProgressDialogCallBack<ArrayList<DiagnoseItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["keyword"] = keyword
            return EasyHttpManager.getInstance().post("/personal/findByKeyword", map, callBack)
        }
    
        fun uploadElecInfo(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            // Logs the outgoing body at debug level, so the map is serialized twice: once for the
            // log and once for the request.
            Logger.d(JSON.toJSONString(map))
            return EasyHttpManager.getInstance().upJson("/appUser/addEmrInfo", JSON.toJSONString(map), callBack)
        }
    
        fun addImageToElec(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/appUser/addIamgeData", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Creates the sign-up record from the caller's map, sent as a JSON body.
         */
        fun personSign(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/appUser/create", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Unlike the JSON calls around it, this sends the caller's map as form fields by POST.
         */
        fun commitPersonInfo(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().post("/appUser/submitUserInfo", map, callBack)
        }
    
        /**
         * Fetches notices of the given type for the logged-in doctor with a GET.
         */
        fun getNoticeList(type: String, callBack: ProgressDialogCallBack<ArrayList<NoticeItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["type"] = type
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().get("/appHome/findNoticeMessageList", map, callBack)
        }
    
        /**
         * Sends the notice id as a form field to mark that notice as read.
         */
        fun uploadNoticeMsgLookUp(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().post("/appHome/readMessage", map, callBack)
        }
    
        /**
         * Answers a notice: id is sent as noticeMsgId together with the caller's isAgree string,
         * unchanged.
         */
        fun responseNotice(id: String, isAgree: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["noticeMsgId"] = id
            map["isAgree"] = isAgree
            return EasyHttpManager.getInstance().get("/personal/isAgreeTeam", map, callBack)
        }
    
        /**
         * Fetches sign groups for the userId passed in; createSignGroup below parses its response
         * into the same SignGroup list type.
         */
        fun getSignList(userId: String, callBack: ProgressDialogCallBack<ArrayList<SignGroup>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = userId
            return EasyHttpManager.getInstance().post("/appHome/findContractedPatientGroup", map, callBack)
        }
    
        /**
         * Creates a group from userId and groupName sent as a JSON body, and the callback receives
         * a SignGroup list parsed from the response.
         */
        fun createSignGroup(userId: String, groupName: String, callBack: ProgressDialogCallBack<ArrayList<SignGroup>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = userId
            map["groupName"] = groupName
            return EasyHttpManager.getInstance().upJson("/appHome/createContractedPatientGroup", JSON.toJSONString(map), callBack)
        }
    
        fun getPatientGroupId(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().get("/appHome/findUserIdAndSignId", map, callBack)
        }
    
        fun modifySignGroup(map: Map<String, Any>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/appHome/changeGroup", JSON.toJSONString(map), callBack)
        }
    
    
        /**
         * The patient searches from here on send the logged-in doctor's userMedicalId plus
         * patientName as query parameters. They differ in endpoint and in response model:
         * AllPatientItem, SignTeam list, AllPatienrItem1 and HostoryPatientInfo list.
         */
        fun getAllPatienList(key: String, callBack: ProgressDialogCallBack<AllPatientItem>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["patientName"] = key
            return EasyHttpManager.getInstance().get("/appHome/search", map, callBack)
        }
    
    
        fun getSignPatientByName(key: String, callBack: ProgressDialogCallBack<ArrayList<SignTeam>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["patientName"] = key
            return EasyHttpManager.getInstance().get("/user/signTeam/listByUserIdAndPatientName", map, callBack)
        }
    
    
        fun getAllPatientForPrescription(key: String, callBack: ProgressDialogCallBack<AllPatienrItem1>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["patientName"] = key
            return EasyHttpManager.getInstance().get("/search/patient/historyPatient", map, callBack)
        }
    
        fun getHistoryPatient(key: String, callBack: ProgressDialogCallBack<ArrayList<HostoryPatientInfo>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["patientName"] = key
            return EasyHttpManager.getInstance().get("/search/patient/historyPatientUser", map, callBack)
        }
    
        /**
         * Requests today's inquiry count for the logged-in doctor, parsed as TodayServerInfo.
         */
        fun getTodayServerCount(callBack: ProgressDialogCallBack<TodayServerInfo>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().get("/appHome/findTodayInquiryNumber", map, callBack)
        }
    
        /**
         * orgId is sent under the key hospId, and role is passed as given.
         */
        fun getDoctorListById(orgId: String, role: String, callBack: ProgressDialogCallBack<ArrayList<UserMedical>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["hospId"] = orgId
            map["role"] = role
            return EasyHttpManager.getInstance().post("/appUser/findHospUser", map, callBack)
        }
    
        /**
         * Searches templates by name without paging. The map holds only Strings, so a non-null
         * type is sent as its string (2 becomes "2"), a null type omits the key, and there is no
         * login check.
         */
        fun getTemplateListByName(key: String, type: Int?, callBack: ProgressDialogCallBack<ArrayList<TemplateItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = User.getSelf().userMedicalInfo.userMedicalId
            map["hospName"] = User.getSelf().userMedicalOrg.yznHosp.hospName
            map["hospId"] = User.getSelf().userMedicalOrg.yznHosp.hospCode
            map["name"] = key
            if (type != null) {
                map["type"] = type.toString()
            }
            return EasyHttpManager.getInstance().upJson("/personal/findPrescriptionTemplateList", JSON.toJSONString(map), callBack)
        }
    
        /**
         * Requests the summary of the doctor identified by the given userId, which need not be the
         * logged-in user.
         */
        fun getDoctorInfoByUserId(key: String, callBack: ProgressDialogCallBack<DoctorBaseInfo>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = key
            return EasyHttpManager.getInstance().get("/appHome/getPersonalSummary", map, callBack)
        }
    
        //关闭在线
        fun closeOnlineFun(callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            // Open and close send the same single field by POST to paths that differ only in their
            // last segment.
            map["userMedicalId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().post("/user/medicalStatus/close", map, callBack)
        }
    
        //开启在线
        fun openOnlineFun(callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userMedicalId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().post("/user/medicalStatus/open", map, callBack)
        }
    
        //查询用户获得的礼物数量
        fun getGift(callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            // The doctor's id is keyed as medicalUserId here rather than userId.
            map["medicalUserId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().post("/personal/findUserGirtNumber", map, callBack)
        }
    
        //查询用户获得的评价
        fun getComment(callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["medicalUserId"] = User.getSelf().userMedicalInfo.userMedicalId
            // Requests every comment at once as page 1 with a page size of Int.MAX_VALUE.
            map["pageSize"] = "2147483647"
            map["pageIndex"] = "1"
            return EasyHttpManager.getInstance().post("/personal/findUserCommentList", map, callBack)
        }
    
        //查询图文咨询
        fun getPicAndTextAdvisoryList(state: String?, callBack: ProgressDialogCallBack<List<Consultation>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["doctorUserId"] = User.getSelf().userMedicalInfo.userMedicalId
            // A null state leaves out the status filter; any other value, including "", is sent.
            if (state != null) map["status"] = state
            return EasyHttpManager.getInstance().get("/register/imageTextConsult/listByDoctorId", map, callBack)
        }
    
        //查询电话咨询
        fun getMobileAdvisoryList(state: String?, callBack: ProgressDialogCallBack<List<MobileAdvisoryItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["doctorUserId"] = User.getSelf().userMedicalInfo.userMedicalId
    
            if (state != null) map["status"] = state
            return EasyHttpManager.getInstance().get("/register/phoneConsult/listByDoctorId", map, callBack)
        }
    
        //查询视频咨询
        fun getVideoAdvisoryList(state: String, callBack: ProgressDialogCallBack<List<MobileAdvisoryItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["doctorUserId"] = User.getSelf().userMedicalInfo.userMedicalId
            // Unlike the picture-text and phone lists, status is a required argument here and is
            // always sent.
            map["status"] = state
            return EasyHttpManager.getInstance().get("/register/videoConsult/listByDoctorId", map, callBack)
        }
    
        //图文详情数据
        fun getPicAndTextAdvisoryDetail(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            // The detail calls type their responses as String, so the caller decodes the content
            // itself.
            map["id"] = id
            return EasyHttpManager.getInstance().get("/register/imageTextConsult/getById", map, callBack)
        }
    
        //电话详情数据
        fun getMobileAdvisoryDetail(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/register/phoneConsult/getById", map, callBack)
        }
    
        //视频详情数据
        fun getVideoAdvisoryDetail(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/register/videoConsult/getById", map, callBack)
        }
    
        //退出图文聊天
        fun exitAdvisory(id: String, timeSecond: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            // timeSecond is the caller's duration already converted to a string; the phone and
            // video variants take an Int and convert it.
            map["timeSecond"] = timeSecond
            return EasyHttpManager.getInstance().get("/register/imageTextConsult/consumeTime", map, callBack)
        }
    
        fun stopAdvisory(id: String, reason: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            // The stop reason is sent under the key endFeekBack in a form POST.
            map["endFeekBack"] = reason
            return EasyHttpManager.getInstance().post("/register/imageTextConsult/finishConsult", map, callBack)
        }
    
        //图文问诊修改状态
        fun changePicAndTextAdvisoryStatus(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/appHome/updateImageConversationStatus", map, callBack)
        }
    
        //电话问诊结束
        fun endMobileAdvisory(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/appHome/finishPhoneConsult", map, callBack)
        }
    
        //匿名打电话
        fun getPatientNickPhone(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/appHome/findAnonymousCall", map, callBack)
        }
    
        //上报电话咨询通话时长
        fun sendCastTimeOfMobileAdvisory(id: String, senconds: Int, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            // The Int duration becomes its decimal string, so 95 seconds is sent as "95".
            map["timeSecond"] = senconds.toString()
            return EasyHttpManager.getInstance().get("/register/phoneConsult/consumeTime", map, callBack)
        }
    
        //修改医生电话号码
        fun modifyDoctorNum(id: String, phone: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            map["phone"] = phone
            return EasyHttpManager.getInstance().get("/appHome/updateDoctorCall", map, callBack)
        }
    
        //退出视频问诊
        fun exitVideoAdvisory(id: String, senconds: Int, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            map["timeSecond"] = senconds.toString()
            return EasyHttpManager.getInstance().get("/register/videoConsult/consumeTime", map, callBack)
        }
    
        //视频问诊结束
        fun stopVideoAdvisory(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/appHome/finishVideoConsult", map, callBack)
        }
    
        fun recordVideoTimes(id: String, callBack: ProgressDialogCallBack<String>): Disposable {
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/appHome/recordVideoCall", map, callBack)
        }
    
        //设置或修改图文参数
        fun modifyPicAndTextAdvisoryValue(jsonInfo: String, callBack: ProgressDialogCallBack<String>): Disposable {
            // The caller's JSON string is sent unchanged; no map is built here, so the caller
            // controls every field name.
            return EasyHttpManager.getInstance().upJson("/user/userMedicalText/setOrModify", jsonInfo, callBack)
        }
    
        //设置或修改电话参数
        fun modifyMobileAdvisoryValue(jsonInfo: String, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/user/userMedicalPhone/setOrModify", jsonInfo, callBack)
        }
    
        //设置或修改视频参数
        fun modifyVideoAdvisoryValue(jsonInfo: String, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/user/userMedicalVideo/setOrModify", jsonInfo, callBack)
        }
    
        /**
         * Sends the patient id as userPatientId and parses the response into P2PSessionInfo.
         */
        fun getP2PPatientInfo(id: String, callBack: ProgressDialogCallBack<P2PSessionInfo>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userPatientId"] = id
            return EasyHttpManager.getInstance().get("/user/patient/getIdcard", map, callBack)
        }
    
        //获取未通过处方的日志
        fun getUnPassPrescriptionLog(id: String, callBack: ProgressDialogCallBack<ArrayList<PrescriptionLogItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["prescriptionId"] = id
            // Requests the log entries for one prescription, with its id keyed as prescriptionId.
            return EasyHttpManager.getInstance().get("prescriptionLog/getPrescriptionLog", map, callBack)
        }
    
        /**
         * Returns nothing: the request's Disposable is not handed back, so callers cannot cancel
         * it, and the nullable callback is passed straight to upJson.
         */
        fun modifyPrescription(json: String, callBack: ProgressDialogCallBack<String>?) {
            EasyHttpManager.getInstance().upJson("prescription/editPrescriptionSelective", json, callBack)
        }
    
    
        fun getMyAssocList(id:String,callBack: ProgressDialogCallBack<String>?){
            // Builds a one-field JSON body with medicalId and, as in modifyPrescription, returns
            // no Disposable.
            val map = mutableMapOf<String, Any>()
            map["medicalId"] = id
            EasyHttpManager.getInstance().upJson("assoc/getMyAssocList", JSON.toJSONString(map),callBack)
    
        }
    
        /**
         * Sends the caller's JSON as the body and parses the response as a single Prescription.
         */
        fun addEquTemplate(json: String,callBack: ProgressDialogCallBack<Prescription>) : Disposable{
            return EasyHttpManager.getInstance().upJson("prescription/addApparatusPrescription",json,callBack)
        }
    
        //我的团队
        fun getMyTeamInfo(id: String, callBack: ProgressDialogCallBack<MyTeamItem>): Disposable {
            // Looks up the team for the given userId by form POST, parsed as MyTeamItem.
            val map = mutableMapOf<String, String>()
            map["userId"] = id
            return EasyHttpManager.getInstance().post("/personal/findMyMedicalTeam", map, callBack)
        }
    
        /**
         * Create and modify serialize a String-only map, so every value in the JSON body is a
         * string.
         */
        fun createMyTeamInfo(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/createMedicalTeamNew", JSON.toJSONString(map), callBack)
        }
    
        fun modifyMyTeamInfo(map: Map<String, String>, callBack: ProgressDialogCallBack<String>): Disposable {
            return EasyHttpManager.getInstance().upJson("/personal/updateMedicalTeam", JSON.toJSONString(map), callBack)
        }
    
    
        /**
         * Sends both roleId and userId by form POST, unlike getMyTeamMemberList, which sends
         * roleId alone by GET.
         */
        fun getMyTeamMemberList1(roleId: String,userId: String,callBack: ProgressDialogCallBack<ArrayList<TeamMemberItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["roleId"] = roleId
            map["userId"] = userId
            return EasyHttpManager.getInstance().post("/personal/findTeamUserById", map, callBack)
        }
    
        fun getMyJoinTeamMemberList1(userId: String,callBack: ProgressDialogCallBack<ArrayList<MyJoinTeamItem>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["userId"] = userId
            return EasyHttpManager.getInstance().post("/personal/findMyJoinTeamList", map, callBack)
        }
    
        /**
         * The team id is sent as teamId alongside the name filter.
         */
        fun searchMyTeamMember(name: String,id: String,callBack: ProgressDialogCallBack<ArrayList<MedicalTeamMember>>): Disposable {
            val map = mutableMapOf<String, String>()
            map["name"] = name
            map["teamId"] = id
            return EasyHttpManager.getInstance().get("/user/medicalTeamMembers/selectByName", map, callBack)
        }
    
        /**
         * Deletes a single team member by id with a GET; role deletion below uses POST, and the
         * role-with-members deletion uses GET.
         */
        fun deleteMyTeamMember(id:String,callBack: ProgressDialogCallBack<String>):Disposable{
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/user/medicalTeamMembers/delete", map, callBack)
        }
    
        fun deleteMyTeamRole(id:String,callBack: ProgressDialogCallBack<String>):Disposable{
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().post("/personal/deleteMedicalTeamRole", map, callBack)
        }
    
        fun deleteMyTeamRoleAndMember(id:String,callBack: ProgressDialogCallBack<String>):Disposable{
            val map = mutableMapOf<String, String>()
            map["id"] = id
            return EasyHttpManager.getInstance().get("/user/medicalTeamRole/deleteRoleAndMember", map, callBack)
        }
    
        //撤回处方
        fun recallPrescription(id:String, callBack: ProgressDialogCallBack<String>):Disposable{
            val map = mutableMapOf<String, String>()
            map["id"] = id
            // Besides the prescription id, the logged-in doctor's userMedicalId is sent as
            // doctorId.
            map["doctorId"] = User.getSelf().userMedicalInfo.userMedicalId
            return EasyHttpManager.getInstance().get("prescription/revokePrescriptionByUserIdAndId", map, callBack)
    
        }
    
    }
}
