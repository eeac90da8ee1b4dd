/*
 * Team row for join or selection lists, holding team details, the member's role, and local
 * isSelect and isNewMsg flags.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class JoinTeamModel {
    public String id;
    public String teamName;
    public String userName;
    public String headIcon;
    public String createTime;
    public String updateTime;
    public String isDelete;
    public String userId;
    public String description;
    public String medicalTeamMembers;
    public String memberRoleName;
    public String memberRoleId;
    public String memberRoleIsSys;
    public String memberNum;
    public boolean isSelect;
    public boolean isNewMsg;
    /**
     * roleJson holds role data as raw text alongside the parsed roles and tags lists, and nothing
     * here keeps them in step.
     */
    public String roleJson;
    /**
     * 能为医生添加的标签
     */
    public List<RoleModel> roles;
    public List<RoleModel> tags;
    public String teamChatId;
}
