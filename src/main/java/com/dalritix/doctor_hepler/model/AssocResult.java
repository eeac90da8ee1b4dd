/*
 * Bundles association info, a menu list, a banner list of news and one top news item into one
 * result, each behind a getter and setter.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

import java.util.List;

public class AssocResult extends BaseEntity {
    private Assoc assocInfo;
    /**
     * Unlike the patient groupings, these fields have no initial value, so every getter returns
     * null until its setter runs. Setters store the passed reference as is.
     */
    private List<AssocMenu> menus;
    private List<News> banner;
    private News topNews;

    public Assoc getAssocInfo() {
        return assocInfo;
    }

    public void setAssocInfo(Assoc assocInfo) {
        this.assocInfo = assocInfo;
    }

    public List<AssocMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AssocMenu> menus) {
        this.menus = menus;
    }

    public List<News> getBanner() {
        return banner;
    }

    public void setBanner(List<News> banner) {
        this.banner = banner;
    }

    public News getTopNews() {
        return topNews;
    }

    public void setTopNews(News topNews) {
        this.topNews = topNews;
    }
}
