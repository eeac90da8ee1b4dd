/*
 * Fluent launcher for MedicineSelectorActivity: of(activity) creates a selector, a forX call sets
 * the numeric type, and a start overload opens the activity with that type. The last forX call
 * wins, and type stays 0 when none is called.
 */
package com.dalritix.doctor_hepler.common;

import android.app.Activity;

import com.dalritix.doctor_hepler.ui.activity.MedicineSelectorActivity;

public class MedicineSelector {
    private Activity activity;
    private int type = 0; //0 为医院药品、1为诊疗项目、2为用药方法、3为频率 、4 为诊断
    public static final String EVENT_MEDICINE = "EVENT_MEDICINE";
    public static final String EVENT_DIAGNOSIS = "EVENT_DIAGNOSIS";//标记诊断
    public static final String EVENT_MEDICINE_USAGE = "EVENT_MEDICINE_USAGE";//标记用药

    /**
     * Private, so instances come only from of().
     */
    private MedicineSelector(Activity activity) {
        this.activity = activity;
    }

    public static MedicineSelector of(Activity activity) {
        return new MedicineSelector(activity);
    }

    public MedicineSelector forMedicine() {
        type = 0;
        return this;
    }

    public MedicineSelector forEquipment() {
        type = 1;
        return this;
    }

    public MedicineSelector forMedicineUsage() {
        type = 2;
        return this;
    }

    public MedicineSelector forMedicineUsageRate() {
        type = 3;
        return this;
    }

    public MedicineSelector forDiagnosis(){
        type = 4;
        return this;
    }


    /**
     * Every shorter start overload ends here, passing null for each omitted number, search or
     * doctorId.
     */
    public void start(String number,String search, String doctorId) {
        MedicineSelectorActivity.start(activity, type, number,search,doctorId);
    }


    public void start(String number,String search) {
        start(number,search,null);
    }

    public void start(String number) {
        start(number,null,null);
    }

    public void start() {
        start(null);
    }
}
