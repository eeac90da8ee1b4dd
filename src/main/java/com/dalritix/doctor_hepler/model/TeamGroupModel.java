/*
 * Holds one team or member entry as public fields plus selection and display flags, and bases
 * identity on id alone. equals and hashCode read only id, so the flags and all other fields never
 * affect equality.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.Objects;

public class TeamGroupModel extends BaseEntity {
    public boolean isPatient;
    public boolean isSelect;
    public boolean isShow;//是否显示check
    public boolean isAlertView;
    public String id;
    public String age;
    public String sex;
    public String headIcon;
    public String inviteTime;
    public String jobTitle;
    public String realName;
    public String role;
    public String teamId;
    public String check;
    public String userNum;//签约人数 同人数
    public String teamGroup;//1
    public String summary;
    public String hospName;
    public String deptName;
    public String type;
    public String isSys;
    public String parentId;
    public String roleId;
    public String isLeader;
    public String roleName;
    public String medicalName;
    public String medicalId;
    public String medicalIcon;
    public String updateTime;
    public String createTime;
    public String groupName;
    public String status;
    public String skilled;
    public String count;//2
    public String consultationId;
    public String isClicked;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // TeamGroupModel with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        TeamGroupModel that = (TeamGroupModel) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and two instances with null ids are equal, since
        // Objects.equals(null, null) is true. Changing id while the object is in a HashSet makes
        // later lookups miss it.
        return id != null ? id.hashCode() : 0;
    }
}
