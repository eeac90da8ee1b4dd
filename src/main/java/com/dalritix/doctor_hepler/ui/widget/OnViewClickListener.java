package com.dalritix.doctor_hepler.ui.widget;

/**
 * Click callback from a list row or dialog; the arguments (item, position, flags) are the
 * caller's.
 */
public interface OnViewClickListener {
    void onClick(Object... args);
}
