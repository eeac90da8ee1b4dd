package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * Vital signs of a medical record; read as public fields.
 */
public class HealthCheckupInfo extends BaseEntity {
    public String temperature;
    public String breathing;
    public String pulse;
    public String bloodPressure;
    public String id;
}
