/*
 * Holds one chief complaint record of four private Strings: id, ICD-10 code, complaint text and
 * entry code. Each is read and written through its own getter and setter with no checks, so null
 * or empty values pass straight through.
 */
package com.dalritix.doctor_hepler.model;

public class ChiefComplaintItem {
    private String id;

    /**
     * A String keeps the code's exact text, including any letters or leading zeros.
     */
    private String icd10Code;

    private String mainComplain;
    private String enterCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcd10Code() {
        return icd10Code;
    }

    public void setIcd10Code(String icd10Code) {
        this.icd10Code = icd10Code;
    }

    public String getMainComplain() {
        return mainComplain;
    }

    public void setMainComplain(String mainComplain) {
        this.mainComplain = mainComplain;
    }

    public String getEnterCode() {
        return enterCode;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }
}
