package com.dalritix.doctor_hepler.base;

/**
 * A pager page that names its own tab.
 */
public interface FragmentPage {
    String getTitle();
}
