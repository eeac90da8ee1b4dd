// Stand-in for WheelPicker (com.aigestudio.wheelpicker), written from the app's callers.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Year, month and day wheels; the day wheel follows the month's length. */
public class WheelDatePicker extends LinearLayout {
    private static final int FIRST_YEAR = 1900, LAST_YEAR = 2100;
    // Read by the app through reflection (to set their text size): keep the names.
    private final WheelPicker mPickerYear;
    private final WheelPicker mPickerMonth;
    private final WheelPicker mPickerDay;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPickerYear = add(range(FIRST_YEAR, LAST_YEAR));
        mPickerMonth = add(range(1, 12));
        mPickerDay = add(range(1, 31));
        Calendar now = Calendar.getInstance();
        setSelectedYear(now.get(Calendar.YEAR));
        setSelectedMonth(now.get(Calendar.MONTH) + 1);
        setSelectedDay(now.get(Calendar.DAY_OF_MONTH));
        WheelPicker.OnItemSelectedListener l = (picker, data, position) -> updateDays();
        mPickerYear.setOnItemSelectedListener(l);
        mPickerMonth.setOnItemSelectedListener(l);
    }

    private WheelPicker add(List<Integer> data) {
        WheelPicker p = new WheelPicker(getContext());
        p.setData(data);
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> l = new ArrayList<>();
        for (int i = from; i <= to; i++) l.add(i);
        return l;
    }

    private void updateDays() {
        int days = new GregorianCalendar(getCurrentYear(), getCurrentMonth() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = getCurrentDay();
        mPickerDay.setData(range(1, days));
        mPickerDay.setSelectedItemPosition(Math.min(day, days) - 1, false);
    }

    public void setSelectedYear(int year) {
        mPickerYear.setSelectedItemPosition(year - FIRST_YEAR, false);
        updateDays();
    }

    public void setSelectedMonth(int month) {
        mPickerMonth.setSelectedItemPosition(month - 1, false);
        updateDays();
    }

    public void setSelectedDay(int day) {
        mPickerDay.setSelectedItemPosition(day - 1, false);
    }

    public int getCurrentYear() {
        return FIRST_YEAR + mPickerYear.getCurrentItemPosition();
    }

    public int getCurrentMonth() {
        return 1 + mPickerMonth.getCurrentItemPosition();
    }

    public int getCurrentDay() {
        return 1 + mPickerDay.getCurrentItemPosition();
    }
}
