/*
 * Holds a title, a show-more flag that defaults to false, and a Callback. The one-argument
 * constructor sets only title.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.common.Callback;

public class TitleType {
    public TitleType() {
    }

    public TitleType(String title) {
        this.title = title;
    }

    public boolean isShowMore;
    public String title;
    public Callback function;
}
