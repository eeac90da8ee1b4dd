/*
 * Holds an IM login. accid and token can be replaced through setters, while imAccid and name are
 * read-only.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The IM account of a user.
 */
public class ImUser extends BaseEntity {
    private String accid;
    private String imAccid;
    /**
     * token is stored as given, and setToken overwrites it with no check for null or empty.
     */
    private String token;
    private String name;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getImAccid() {
        return imAccid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }
}
