/*
 * Holds one template with its medicines; id, name and type are private with setters, while the
 * medicine list is a public field.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A prescription template.
 */
public class TemplateItem extends BaseEntity {
    private String id;
    private String name;
    private String type;
    /**
     * Null until filled, and the getter hands out this same list, so edits through it change the
     * template.
     */
    public List<Medicine> prescriptionInfoTemplateList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<Medicine> getPrescriptionInfoTemplateList() {
        return prescriptionInfoTemplateList;
    }

    // fastjson fills a template (the editors' "data" extra) through these.
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
