/*
 * Holds the led team's id, leader userId, name, description and member count. Only the name and
 * description can be changed through setters.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The team the user leads. userId is null when there is none yet.
 */
public class MyTeamItem extends BaseEntity {
    private String id;
    private String userId;
    private String teamName;
    private String description;
    /**
     * memberNum is text, so a count such as "4" must be parsed before any arithmetic.
     */
    private String memberNum;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMemberNum() {
        return memberNum;
    }
}
