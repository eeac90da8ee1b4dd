/*
 * Doctor statistics (evaluation rate, fans, patients), all kept as text strings.
 */
package com.dalritix.doctor_hepler.model;

public class MedicalStaticInfo {
    public String evaluateRate;
    public String fansNum;
    public String patientNum;
}
