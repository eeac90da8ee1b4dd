package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * The page of a meeting.
 */
public class MeetingNotice extends BaseEntity {
    private String h5Path;

    public String getH5Path() {
        return h5Path;
    }
}
