/*
 * Carries a medical record summary, such as the patient, hospital, department, histories and
 * diagnoses, as a custom chat message attachment. It is created with type code 9004 and holds 20
 * string fields. parseData fills them from a fastjson object, and packData writes them back under
 * the same keys, so a record survives a pack-then-parse round trip unchanged. No field is parsed
 * or checked; times, codes and the id stay raw strings.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Every field is a plain string and may be null.
 */
public class PatientInfoAttachment extends MessageAttachment {
    private String personalHistory;

    private String remark;

    private String differentialDiagnosis;

    private String deptCode;

    /**
     * The admission time is kept exactly as received, with no date parsing.
     */
    private String inHospitalTime;

    private String presentHistoryIllness;

    /**
     * The record id is what a viewer uses to open the full record.
     */
    private String id;

    private String pastHistory;

    private String familyHistory;

    /**
     * This is separate from diagnosis below; each has its own JSON key, and the chat card shows
     * this one.
     */
    private String diagnose;// 诊断

        private String chiefComplaint;

    private String emrType;// 病历类型

    private String hospitalCode;


    private String patientName;


    private String hospitalName;//医院名称

    private String deptName;//科室名称

    /**
     * This is a distinct key from diagnose, and the two are never merged.
     */
    private String diagnosis;

    private String inHospitalNum;

    private String recordTime;

    /**
     * Its accessors sit after packData, but it is packed and parsed like every other field.
     */
    private String doctorUserName;//写病例的医生

    public PatientInfoAttachment() {
        // Passes type code 9004 to MessageAttachment, which this kind of attachment is identified
        // by.
        super(9004);
    }


    /**
     * 个人史
     */
    public String getPersonalHistory() {
        return personalHistory;
    }

    public void setPersonalHistory(String personalHistory) {
        this.personalHistory = personalHistory;
    }

    /**
     * 其他
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stored and sent as-is; the chat card does not display it.
     */
    public String getDifferentialDiagnosis() {
        return differentialDiagnosis;
    }

    public void setDifferentialDiagnosis(String differentialDiagnosis) {
        this.differentialDiagnosis = differentialDiagnosis;
    }

    /**
     * 就诊科室代码
     */
    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getInHospitalTime() {
        return inHospitalTime;
    }

    public void setInHospitalTime(String inHospitalTime) {
        this.inHospitalTime = inHospitalTime;
    }

    /**
     * 现病史
     */
    public String getPresentHistoryIllness() {
        return presentHistoryIllness;
    }

    public void setPresentHistoryIllness(String presentHistoryIllness) {
        this.presentHistoryIllness = presentHistoryIllness;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPastHistory() {
        return pastHistory;
    }

    public void setPastHistory(String pastHistory) {
        this.pastHistory = pastHistory;
    }

    /**
     * 家族史
     */
    public String getFamilyHistory() {
        return familyHistory;
    }

    public void setFamilyHistory(String familyHistory) {
        this.familyHistory = familyHistory;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    /**
     * 主诉
     */
    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getEmrType() {
        return emrType;
    }

    public void setEmrType(String emrType) {
        this.emrType = emrType;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getInHospitalNum() {
        return inHospitalNum;
    }

    public void setInHospitalNum(String inHospitalNum) {
        this.inHospitalNum = inHospitalNum;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * The payload is cast to JSONObject, so it must be an object rather than an array. getString
     * returns null for a key that is absent, and it stringifies a value that is not a string, so a
     * numeric id arrives as text.
     */
    @Override
    protected void parseData(JSON json) {
        // A null payload would make each getString call below fail.
        JSONObject data = (JSONObject) json;
        personalHistory = data.getString("personalHistory");
        remark = data.getString("remark");
        differentialDiagnosis = data.getString("differentialDiagnosis");
        deptCode = data.getString("deptCode");
        inHospitalTime = data.getString("inHospitalTime");
        presentHistoryIllness = data.getString("presentHistoryIllness");
        id = data.getString("id");
        pastHistory = data.getString("pastHistory");
        familyHistory = data.getString("familyHistory");
        diagnose = data.getString("diagnose");
        chiefComplaint = data.getString("chiefComplaint");
        emrType = data.getString("emrType");
        hospitalCode = data.getString("hospitalCode");
        patientName = data.getString("patientName");
        hospitalName = data.getString("hospitalName");
        deptName = data.getString("deptName");
        diagnosis = data.getString("diagnosis");
        inHospitalNum = data.getString("inHospitalNum");
        recordTime = data.getString("recordTime");
        doctorUserName = data.getString("doctorUserName");

    }

    /**
     * It builds a new object on each call, using exactly the 20 keys that parseData reads. If a
     * key is added to one method but not the other, it is lost after a round trip.
     */
    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        object.put("personalHistory", personalHistory);
        object.put("remark", remark);
        object.put("differentialDiagnosis", differentialDiagnosis);
        object.put("deptCode", deptCode);
        object.put("inHospitalTime", inHospitalTime);
        object.put("presentHistoryIllness", presentHistoryIllness);
        object.put("id", id);
        object.put("pastHistory", pastHistory);
        object.put("familyHistory", familyHistory);
        object.put("diagnose", diagnose);
        object.put("chiefComplaint", chiefComplaint);
        object.put("emrType", emrType);
        object.put("hospitalCode", hospitalCode);
        object.put("patientName", patientName);
        object.put("hospitalName", hospitalName);
        object.put("deptName", deptName);
        object.put("diagnosis", diagnosis);
        object.put("inHospitalNum", inHospitalNum);
        object.put("recordTime", recordTime);
        // Null fields are put as null values, not left out of the object.
        object.put("doctorUserName", doctorUserName);
        return object;
    }

    /**
     * This is the name shown on the chat card as the doctor who wrote the record.
     */
    public String getDoctorUserName() {
        return doctorUserName;
    }

    public void setDoctorUserName(String doctorUserName) {
        this.doctorUserName = doctorUserName;
    }
}
