package com.dalritix.doctor_hepler.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * One line of tag labels; tags that do not fit on the line are left out.
 */
public class TagSingLineView extends LabelsView {

    public TagSingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
    }

    public void setTagList(List<String> tags) {
        setLabels(tags, (label, position, tag) -> tag);
    }
}
