/*
 * Holds the patient fields for a one-to-one chat; the class has only getters, so nothing in it
 * sets them.
 */
package com.dalritix.doctor_hepler.common;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The patient behind a one-to-one chat; id is the ID-card record, brithday "yyyy-MM-dd".
 */
public class P2PSessionInfo extends BaseEntity {
    private String id;
    /**
     * A second id, kept apart from id, which the class comment ties to the ID-card record.
     */
    private String userPatientId;
    private String name;
    private String sex;
    private String brithday;
    private String address;

    public String getId() {
        return id;
    }

    public String getUserPatientId() {
        return userPatientId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public String getAddress() {
        return address;
    }
}
