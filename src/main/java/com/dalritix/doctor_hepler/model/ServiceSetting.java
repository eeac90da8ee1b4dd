/*
 * Groups three price-and-time settings, image, medicalPhone and medicalVideo, each an
 * AdvisoryPriceAndTimeItem behind a getter and setter. All three start null, and the class only
 * stores the references it is given, with no defaults or validation.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class ServiceSetting extends BaseEntity {
    private AdvisoryPriceAndTimeItem image;
    private AdvisoryPriceAndTimeItem medicalPhone;
    private AdvisoryPriceAndTimeItem medicalVideo;

    public AdvisoryPriceAndTimeItem getImage() {
        return image;
    }

    public void setImage(AdvisoryPriceAndTimeItem image) {
        this.image = image;
    }

    public AdvisoryPriceAndTimeItem getMedicalPhone() {
        return medicalPhone;
    }

    public void setMedicalPhone(AdvisoryPriceAndTimeItem medicalPhone) {
        this.medicalPhone = medicalPhone;
    }

    public AdvisoryPriceAndTimeItem getMedicalVideo() {
        return medicalVideo;
    }

    public void setMedicalVideo(AdvisoryPriceAndTimeItem medicalVideo) {
        this.medicalVideo = medicalVideo;
    }
}
