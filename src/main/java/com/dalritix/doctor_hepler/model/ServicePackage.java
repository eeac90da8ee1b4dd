/*
 * Holds one package with its programmes as parsed strings; only check, a selection flag that
 * starts false, has a setter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import java.util.List;

/**
 * A service package a doctor offers; prices are in fen.
 */
public class ServicePackage extends BaseEntity {
    public String id;
    public String serviceName;
    /**
     * A String of fen, so parse it before any arithmetic: "1990" is 1990 fen, that is 19.90 yuan.
     */
    public String servicePrice;
    public String serviceDays;
    public String remark;
    /**
     * sign is public and filled by parsing, while check is private and changed through setCheck.
     */
    public boolean sign;
    private boolean check;
    /**
     * Null when the JSON has no programmes; each ServicePackageInfo also keeps programPrice as fen
     * text, so totals need the same parsing.
     */
    public List<ServicePackageInfo> servicePackageInfos;

    /**
     * A programme of the package; programPrice is in fen, amount the number of times.
     */
    public static class ServicePackageInfo extends BaseEntity {
        public String programName;
        public String programPrice;
        public String amount;
    }

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public String getServiceDays() {
        return serviceDays;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<ServicePackageInfo> getServicePackageInfos() {
        return servicePackageInfos;
    }
}
