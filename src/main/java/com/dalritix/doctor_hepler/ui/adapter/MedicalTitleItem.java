package com.dalritix.doctor_hepler.ui.adapter;

import com.dalritix.doctor_hepler.ui.adapter.viewholder.TypeTitleItem;

/**
 * The section title of the medicine search ("相关药品", "我的药箱", ...), drawn as TypeTitleItem.
 */
public class MedicalTitleItem extends TypeTitleItem {
}
