/*
 * Drug entry with its generic name and spec, plus a nested draft usage that holds rate, amount and
 * usage text.
 */
package com.dalritix.doctor_hepler.model;

public class MedicineUseInfo {
    public String id;
    public String productId;
    public String genericName;
    public String spec;
    public DraftUseModel draftUse;

    public static class DraftUseModel {
        public String id;
        public String drugInfoId;
        public String useRate;
        public String useAmout;
        public String usages;
        public String amount;
    }
}
