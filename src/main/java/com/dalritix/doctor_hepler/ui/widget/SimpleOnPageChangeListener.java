package com.dalritix.doctor_hepler.ui.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener whose callbacks do nothing; override the ones needed.
 */
public abstract class SimpleOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
