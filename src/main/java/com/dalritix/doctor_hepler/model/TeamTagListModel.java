/*
 * Holds one team tag. isSelected is a boxed Integer, so it can be null as well as a number.
 */
package com.dalritix.doctor_hepler.model;

public class TeamTagListModel {
    public String createTime;
    public String updateTime;
    public String id;
    public String status;
    public String teamId;
    public String type;
    public String tagName;
    public String tagNum;
    public Integer isSelected;
}
