/*
 * Declares an empty class with no fields, methods or supertype other than Object.
 */
package com.dalritix.doctor_hepler.team.adapter;

public class TeamDoctorAdapter {
}
