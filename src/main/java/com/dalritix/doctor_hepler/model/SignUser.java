package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A doctor to sign with, as the sign call takes it (fastjson sends the public fields).
 */
public class SignUser extends BaseEntity {
    public String userId;
    public String name;
    public String userType;
    public String isInitiator;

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
