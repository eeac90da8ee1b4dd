/*
 * Holds a member's user type and head icon as public strings.
 */
package com.dalritix.doctor_hepler.model;

public class SignTeamMember {
    public String userType;
    public String headIcon;
}
