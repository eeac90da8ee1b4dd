/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.dalritix.doctor_hepler.model;

public class DiagnosisInfo {
}
