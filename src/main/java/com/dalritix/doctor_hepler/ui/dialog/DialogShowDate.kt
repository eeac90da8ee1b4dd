/*
 * A bottom dialog, built on AnimationBottomDialogBase, for picking a date from a WheelDatePicker.
 * onViewCreated first moves the wheels to today's date. It then reaches the picker's private year,
 * month and day wheels through reflection to set their text size, and finally wires the controls.
 * Confirm reads the current year, month and day, pads the month and day, and hands one string to
 * the callback before closing; cancel only closes.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.aigestudio.wheelpicker.widgets.WheelDatePicker
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.dp2px
import java.lang.reflect.Field
import java.util.Calendar

/**
 * onDateSelected receives "year-MM-dd", with month and day padded to two digits. It is not kept
 * when the system recreates the dialog (a rotation): confirm then only closes it.
 */
class DialogShowDate() : AnimationBottomDialogBase() {
    private var onDateSelected: ((String) -> Unit)? = null

    constructor(onDateSelected: (String) -> Unit) : this() {
        this.onDateSelected = onDateSelected
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_show_date
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val calendar = Calendar.getInstance()
        requireView().findViewById<WheelDatePicker>(R.id.datePickWheel)
            .setSelectedYear(calendar.get(Calendar.YEAR))
        // Calendar.MONTH counts from 0, so January is 0, and the +1 turns it into the picker's
        // month 1.
        requireView().findViewById<WheelDatePicker>(R.id.datePickWheel)
            .setSelectedMonth(calendar.get(Calendar.MONTH) + 1)
        requireView().findViewById<WheelDatePicker>(R.id.datePickWheel)
            .setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH))
        // The inner year/month/day wheels are private, so reach them via reflection to enlarge their text
        val unKnown: Class<out WheelDatePicker> = requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).javaClass
        // These names must match private fields declared on the view's runtime class itself.
        // getDeclaredField does not search superclasses and throws NoSuchFieldException when a
        // name is absent.
        val yearField: Field = unKnown.getDeclaredField("mPickerYear")
        val monthField: Field = unKnown.getDeclaredField("mPickerMonth")
        val dayField: Field = unKnown.getDeclaredField("mPickerDay")

        // setAccessible lifts the private access check, so the get calls below can read the wheel
        // objects.
        yearField.setAccessible(true)
        monthField.setAccessible(true)
        dayField.setAccessible(true)


        val yearWheel: WheelPicker = yearField.get(requireView().findViewById<WheelDatePicker>(R.id.datePickWheel)) as WheelPicker
        val monthWheel: WheelPicker = monthField.get(requireView().findViewById<WheelDatePicker>(R.id.datePickWheel)) as WheelPicker
        val dayWheel: WheelPicker = dayField.get(requireView().findViewById<WheelDatePicker>(R.id.datePickWheel)) as WheelPicker

        // All three wheels get the same size, 20 through dp2px.
        yearWheel.setItemTextSize(requireContext().dp2px(20f))
        monthWheel.setItemTextSize(requireContext().dp2px(20f))
        dayWheel.setItemTextSize(requireContext().dp2px(20f))

        requireView().findViewById<TextView>(R.id.datePickConfirm).setOnClickListener {
            val year=requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentYear.toString()
            // A one-digit month gets a leading zero: month 3 gives "3", whose length is 1, so it
            // becomes "03", while month 12 stays "12".
            val month=if (requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentMonth.toString().length==1){
                "0"+requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentMonth
            }else{
                requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentMonth.toString()
            }
            // The day is padded the same way: day 7 becomes "07", and day 25 stays "25".
            val day=if (requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentDay.toString().length==1){
                "0"+requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentDay
            }else{
                requireView().findViewById<WheelDatePicker>(R.id.datePickWheel).currentDay.toString()
            }
            // The three parts are joined with hyphens, so the examples above give the year
            // followed by "-03-07".
            onDateSelected?.invoke("$year-$month-$day")
            dialog?.dismiss()
        }
        requireView().findViewById<TextView>(R.id.datePickCancel).setOnClickListener {
            dialog?.dismiss()
        }
    }

}
