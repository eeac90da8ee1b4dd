/*
 * Holds just a team id string, set only by parsing.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A team id record.
 */
public class TeamInfo extends BaseEntity {
    private String id;

    public String getId() {
        return id;
    }
}
