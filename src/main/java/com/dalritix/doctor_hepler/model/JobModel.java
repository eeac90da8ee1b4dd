/*
 * Tree node for selectable items such as regions. children nests the same type, and isSelect marks
 * the selection.
 */
package com.dalritix.doctor_hepler.model;

import com.google.gson.annotations.SerializedName;
import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class JobModel extends BaseEntity {
    public boolean isSelect;
    /**
     * Gson reads this field from any of "named", "name", "title" or "areaName", and writes it back
     * as "named".
     */
    @SerializedName(alternate = {"name", "title", "areaName"}, value = "named")
    public String name;
    public String level;
    public String parentName;
    public String areaCode;
    public String parentCode;
    public String pid;

    public String id;

    public List<JobModel> children;
}
