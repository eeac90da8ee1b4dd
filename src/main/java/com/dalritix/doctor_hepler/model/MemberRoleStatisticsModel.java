/*
 * Pairs a role name with its member count for statistics.
 */
package com.dalritix.doctor_hepler.model;

/**
 * @Description: 成员角色统计
 */
public class MemberRoleStatisticsModel {

    public String role;
    public int memberCount;
}
