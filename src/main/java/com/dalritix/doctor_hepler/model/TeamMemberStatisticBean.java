/*
 * Carries a member total, per-role statistics and two base URL strings as public fields.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class TeamMemberStatisticBean {
    public int membertotalNUm;
    public List<MemberRoleStatisticsModel> memberRoleStatistics;
    public String patientH5BaseUrl;
    public String memberH5BaseUrl;

}
