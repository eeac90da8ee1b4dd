/*
 * Read-only step record with a name, a link and a completion state.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * One step of a purchased doctor service.
 */
public class DSItemModel extends BaseEntity {
    private String name;
    private String url;
    /**
     * Boxed Boolean, so getFinished can return null when unset, and unboxing that result directly
     * would throw.
     */
    private Boolean finished;
    private String finishDate;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getFinished() {
        return finished;
    }

    public String getFinishDate() {
        return finishDate;
    }
}
