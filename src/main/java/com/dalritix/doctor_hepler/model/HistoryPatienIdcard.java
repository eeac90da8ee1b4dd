package com.dalritix.doctor_hepler.model;

/**
 * The ID-card part of a history patient; age is text.
 */
public class HistoryPatienIdcard {
    private String age;

    public String getAge() {
        return age;
    }
}
