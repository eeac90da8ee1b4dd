/*
 * Describes one team as public fields: counts, identifiers, base URL strings, and lists of roles
 * and tags.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class TeamMyTeamBean {
    public String isDelete;
    public String contentH5BaseUrl;
    public String createTime;
    public String memberH5BaseUrl;
    public String memberRoleName;
    public String memberRoleId;
    public String isShowAssistant;
    public String isShowMember;
    public String teamChatId;
    /**
     * id and the count fields are boxed Integers, so they read null when absent and throw when
     * unboxed into an int.
     */
    public Integer id;
    public String description;
    public String integralH5BaseUrl;
    public String roleJson;
    public String userId;
    public String medicalTeamMembers;
    public String updateTime;
    public Integer contentNum;
    public Integer memberNum;
    public String userName;
    public String headIcon;
    public Integer patientNum;
    public String teamVision;
    public String patientH5BaseUrl;
    public String memberRoleIsSys;
    public Integer integralNum;
    public String teamName;
    public String tagJson;
    /**
     * roles and tags share the RoleModel type. They are separate from roleJson and tagJson, which
     * nothing here parses.
     */
    public List<RoleModel> roles;
    public List<TeamTagListModel> teamTagList;
    public List<RoleModel> tags;
}
