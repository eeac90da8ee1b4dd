/*
 * Holds one image or video record a patient sends: time, hospital, department, name, details, five
 * single image slots and a combined picture string. Every field except id has a getter and a
 * setter, and nothing is validated or derived.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * An image or video record a patient sends; picture holds more images separated by "|".
 */
public class PatientImageVideo extends BaseEntity {
    private String id;
    private String time;
    private String hosp;
    private String dept;
    private String name;
    private String details;
    /**
     * img1 to img5 are five independent slots. They hold no more than five entries in total, and
     * nothing keeps them in step with picture.
     */
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private String img5;
    /**
     * picture holds everything in one string. When it is split with String.split, the bar must be
     * escaped as "\\|", because split reads its argument as a regular expression and a bare "|"
     * would split between every character.
     */
    private String picture;

    /**
     * setId stores the id without checking it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    /**
     * time is stored as text in whatever format the sender used.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getHosp() {
        return hosp;
    }

    public void setHosp(String hosp) {
        this.hosp = hosp;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
