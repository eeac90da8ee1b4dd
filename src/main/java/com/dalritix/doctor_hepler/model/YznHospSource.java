/*
 * Ties one hospital, by yznHospId, to a source record: a hospCode, a sourceId and the
 * sourceService it came from. All are strings with plain getters and setters and no validation.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class YznHospSource extends BaseEntity {


    private String id;

    /**
     * Only the hospital id is kept here. Unlike UserMedicalOrg, there is no nested hospital object
     * to keep in step with it.
     */
    private String yznHospId;

    /**
     * 在职 移动护理  离职 人群筛选
     */
    private String hospCode;

    /**
     * yzn_hosp_dept 科室id
     */
    private String sourceId;

    /**
     * 医院的来源service
     */
    private String sourceService;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYznHospId() {
        return yznHospId;
    }

    public void setYznHospId(String yznHospId) {
        this.yznHospId = yznHospId;
    }

    public String getHospCode() {
        return hospCode;
    }

    public void setHospCode(String hospCode) {
        this.hospCode = hospCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceService() {
        return sourceService;
    }

    public void setSourceService(String sourceService) {
        this.sourceService = sourceService;
    }
}
