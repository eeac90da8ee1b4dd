package com.dalritix.doctor_hepler.medical.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A result of a medical project: an article or, with type "video", a video.
 */
public class MedicalProjectModel extends BaseEntity {
    private String title;
    private String type;
    private String coverImg;
    private String authorName;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
