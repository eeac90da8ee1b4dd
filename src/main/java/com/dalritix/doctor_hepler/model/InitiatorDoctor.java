/*
 * Minimal holder for a doctor's name, with a getter and setter.
 */
package com.dalritix.doctor_hepler.model;

public class InitiatorDoctor {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
