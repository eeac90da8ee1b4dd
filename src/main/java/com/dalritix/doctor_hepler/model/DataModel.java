/*
 * Pairs a page type with a URL parameter string, set through the two-argument constructor or
 * through setters.
 */
package com.dalritix.doctor_hepler.model;

public class DataModel {

    /**
     * pageType : 1
     * urlParameter : {"orderReq":"<encrypted>","type":"4"}
     */

    private String pageType;
    /**
     * Stored as raw text even though the sample above shows an object, so any parsing happens
     * outside this class.
     */
    private String urlParameter;

    /**
     * Leaves both fields null until the setters run.
     */
    public DataModel() {
    }

    public DataModel(String pageType, String urlParameter) {
        this.pageType = pageType;
        this.urlParameter = urlParameter;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getUrlParameter() {
        return urlParameter;
    }

    public void setUrlParameter(String urlParameter) {
        this.urlParameter = urlParameter;
    }
}
