package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A doctor to sign with, as the sign call takes it.
 */
public class SignUser extends BaseEntity {
    private String userId;
    private String name;
    private String userType;
    private String isInitiator;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setIsInitiator(String isInitiator) {
        this.isInitiator = isInitiator;
    }
}
