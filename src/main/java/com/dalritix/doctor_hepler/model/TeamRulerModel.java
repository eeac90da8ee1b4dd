/*
 * Pairs display data, given as int resource ids and strings, with an OnViewClickListener for one
 * clickable entry.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

public class TeamRulerModel {
    public int resImage;
    public String title;
    public int btnResColor;
    public String btnStr;
    public OnViewClickListener clickListener;
    public String description;
    public String medicalId;
}
