/*
 * Holds one doctor name behind a getter and setter.
 */
package com.dalritix.doctor_hepler.model;

public class ChargeDoctor {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
