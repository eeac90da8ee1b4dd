package com.dalritix.doctor_hepler.medical.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A result of a medical project: an article or, with type "video", a video; infoUrl is its page.
 */
public class MedicalProjectModel extends BaseEntity {
    private String title;
    private String type;
    private String coverImg;
    private String authorName;
    private String createTime;
    private String infoUrl;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getInfoUrl() {
        return infoUrl;
    }
}
