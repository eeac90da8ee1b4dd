/*
 * Carries one association news item as plain strings: id, title and subtitle, body, cover image,
 * author, creation time and department name. It has getters only and no setters or constructors,
 * so every value stays null unless something outside these methods fills the private fields.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A news item of an association.
 */
public class News extends BaseEntity {
    private String id;
    private String title;
    private String subtitle;
    private String content;
    private String coverImg;
    private String createBy;
    private String createTime;
    private String deptName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeptName() {
        return deptName;
    }
}
