/*
 * Carries one patient between lists, medical records, signing and prescriptions, so it gathers
 * overlapping fields: name and patientName, sex and patientSex, an int age and a String
 * patientAge, idcardId and patientIdcardId. One constructor builds it from a medical record. The
 * SignChild constructor runs that one first and then adds the sign id and a fallback head icon.
 * Everything else arrives through setters or direct writes to the public fields, which have
 * getters but no setters. isQY and isSW carry fixed JSON names through fastjson's JSONField, and
 * userPatient nests another PatientInfo of the same shape.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

/**
 * A patient as the lists, records and prescriptions pass it on. inHosp tells an in-hospital patient from an outpatient; sex "1" is male, "0" female.
 */
public class PatientInfo extends BaseEntity {
    /**
     * The public fields in this block have getters but no setters, so code assigns them directly,
     * and the getters read those same fields.
     */
    public String id;
    private String patientId;
    public String userId;
    public String userPatientId;
    private String idcardId;
    private String patientIdcardId;
    public String idcard;
    private String name;
    private String patientName;
    private String userName;
    private String sex;
    private String patientSex;
    /**
     * age is an int, so a patient with no age reads 0, while patientAge is a String that stays
     * null. The record constructor fills only age.
     */
    private int age;
    private String patientAge;
    public String brithday;
    private String address;
    private String headIcon;
    public String patientIcon;
    private String hospId;
    private String hospCode;
    private String hospName;
    private String hospNum;
    private String deptId;
    public String deptCode;
    private String deptName;
    private String processedId;
    private String emrId;
    public String medicalId;
    private String doctorId;
    private String doctorName;
    private String doctorUserId;
    private String diagnose;
    private String diagnosis;
    private String allergies;
    private String taboo;
    private String reason;
    private String prescriptionId;
    public String prescriptionNo;
    private String businessId;
    public String chatId;
    public String imTeamId;
    public String signId;
    public String signType;
    private String signTeamId;
    public String signStatus;
    public String inPatient;
    public String isMain;
    public String isNew;
    public String initiatorId;
    public String drug;
    public String apparatus;
    public String createTime;
    public String isMarry;
    public String nation;
    public String occupation;
    public String time;
    public String sourceName;
    public String servicePackageName;
    public String check;
    /**
     * The JSONField name keeps the JSON key as "isQY". Without it, the key would be derived from
     * the boolean getter isQY(), whose "is" prefix is dropped by the bean naming rule. isSW below
     * is pinned the same way.
     */
    @JSONField(name = "isQY")
    public boolean isQY;
    @JSONField(name = "isSW")
    public boolean isSW;
    /**
     * select starts false, neither constructor touches it, and within this class only setSelect
     * writes it.
     */
    private boolean select;
    private List<String> bizTypes;
    /**
     * medicineList is private with a setter, while prescriptionInfoList is public and read-only
     * through its getter. They are two separate lists that nothing here keeps in step.
     */
    private List<Medicine> medicineList;
    public List<Medicine> prescriptionInfoList;
    public List<PatientTagModel> tagList;
    /**
     * userPatientIdcard is a Patient, while userPatient is a full nested PatientInfo. Neither
     * constructor fills them, so both stay null until assigned.
     */
    public Patient userPatientIdcard;
    public PatientInfo userPatient;

    /**
     * inHosp is public and also has isInHosp/setInHosp. Both paths use the same field, and the
     * record constructor sets it from the record.
     */
    public boolean inHosp;

    /**
     * Leaves every field at its default: null references, age 0 and all booleans false.
     */
    public PatientInfo() {
    }

    /**
     * The patient of a medical record, with the record's id, chat and signing kind.
     */
    public PatientInfo(ElecMedRecord record) {
        // record must be non-null, because getPatientInfo is called on it without a check. Only
        // the nested patient info may be null, and then only the record-level fields below are
        // set.
        PatientInfo info = record.getPatientInfo();
        if (info != null) {
            // Values are copied into patientName, sex and age, not into name, patientSex or
            // patientAge. For example, nested info with sex "1" gives getSex() "1" while
            // getPatientSex() stays null, so readers of this object must use the copied getters.
            patientId = info.patientId;
            idcardId = info.idcardId;
            patientName = info.patientName;
            sex = info.sex;
            age = info.age;
            headIcon = info.headIcon;
            hospId = info.hospId;
            hospName = info.hospName;
            deptId = info.deptId;
            deptName = info.deptName;
        }
        // These four come from the record itself and are set whether or not the nested info was
        // present. So with a null nested info the result still has emrId, chatId, signType and
        // inHosp.
        emrId = record.getId();
        chatId = record.getChatId();
        signType = record.getSignType();
        inHosp = record.isInHosp();
    }

    /**
     * A signed patient, from the medical record fetched for it.
     */
    public PatientInfo(SignChild child) {
        // The record constructor must run first, and child.getElecMedRecord() must be non-null
        // because that constructor calls methods on it.
        this(child.getElecMedRecord());
        // The record constructor never writes signId, so setting it after the delegation
        // overwrites nothing.
        signId = child.getId();
        // The child's icon is only a fallback. If the record's nested info was null or gave no
        // icon, headIcon is null and the child's value is used; any non-null icon from the record
        // is kept.
        if (headIcon == null) headIcon = child.getHeadIcon();
    }

    public boolean isInHosp() {
        return inHosp;
    }

    public void setInHosp(boolean inHosp) {
        this.inHosp = inHosp;
    }

    public String getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPatientId() {
        return userPatientId;
    }

    public String getIdcardId() {
        return idcardId;
    }

    public void setIdcardId(String idcardId) {
        this.idcardId = idcardId;
    }

    public String getPatientIdcardId() {
        return patientIdcardId;
    }

    public void setPatientIdcardId(String patientIdcardId) {
        this.patientIdcardId = patientIdcardId;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    /**
     * Returns 0 both for a patient aged 0 and for one whose age was never set, so callers cannot
     * tell the two apart from this value.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getBrithday() {
        return brithday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPatientIcon() {
        return patientIcon;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getHospCode() {
        return hospCode;
    }

    public void setHospCode(String hospCode) {
        this.hospCode = hospCode;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getHospNum() {
        return hospNum;
    }

    public void setHospNum(String hospNum) {
        this.hospNum = hospNum;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getProcessedId() {
        return processedId;
    }

    public void setProcessedId(String processedId) {
        this.processedId = processedId;
    }

    public String getEmrId() {
        return emrId;
    }

    public void setEmrId(String emrId) {
        this.emrId = emrId;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getTaboo() {
        return taboo;
    }

    public void setTaboo(String taboo) {
        this.taboo = taboo;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPrescriptionNo() {
        return prescriptionNo;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getCheck() {
        return check;
    }

    public String getImTeamId() {
        return imTeamId;
    }

    public String getSignId() {
        return signId;
    }

    public String getSignType() {
        return signType;
    }

    public String getSignTeamId() {
        return signTeamId;
    }

    public void setSignTeamId(String signTeamId) {
        this.signTeamId = signTeamId;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getInPatient() {
        return inPatient;
    }

    public String getIsMain() {
        return isMain;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public String getDrug() {
        return drug;
    }

    public String getApparatus() {
        return apparatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsMarry() {
        return isMarry;
    }

    public String getNation() {
        return nation;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getTime() {
        return time;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getServicePackageName() {
        return servicePackageName;
    }

    /**
     * Reads the same public field that JSON fills under the key "isQY". isSW() below works the
     * same way.
     */
    public boolean isQY() {
        return isQY;
    }

    public boolean isSW() {
        return isSW;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<String> getBizTypes() {
        return bizTypes;
    }

    public void setBizTypes(List<String> bizTypes) {
        this.bizTypes = bizTypes;
    }

    public List<Medicine> getMedicineList() {
        return medicineList;
    }

    public void setMedicineList(List<Medicine> medicineList) {
        this.medicineList = medicineList;
    }

    public List<Medicine> getPrescriptionInfoList() {
        return prescriptionInfoList;
    }

    public List<PatientTagModel> getTagList() {
        return tagList;
    }

    public Patient getUserPatientIdcard() {
        return userPatientIdcard;
    }

    public PatientInfo getUserPatient() {
        return userPatient;
    }
}
