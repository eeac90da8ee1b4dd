/*
 * Callbacks for three patient-category clicks: inpatient, outpatient and visit.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

public interface RecentSessionCallback {
    void onInPatientClick();

    void onOutPatientClick();

    void onVisitPatientClick();
}
