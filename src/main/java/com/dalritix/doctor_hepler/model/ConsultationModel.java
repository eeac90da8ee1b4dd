/*
 * Groups a patient info list with two lists of team members.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class ConsultationModel {

    public List<PatientInfo> patientInfo;

    public List<TeamGroupModel> myTeamMember;

    public List<TeamGroupModel> myJoinTeamMember;
}
