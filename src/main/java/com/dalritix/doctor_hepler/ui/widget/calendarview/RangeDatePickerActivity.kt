/*
 * Shows two date fields, each of which opens a date dialog that writes the picked text straight
 * into the field. initData writes into the fields that initView looks up, so it relies on initView
 * having run first. The title-bar button checks both fields and then hands the range back.
 */
package com.dalritix.doctor_hepler.ui.widget.calendarview

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.ui.dialog.DialogShowDate

/**
 * Picks a date range. It starts from the range handed in as "start&&end" (dates "yyyy-MM-dd",
 * may be empty) and returns the chosen one the same way in the "data" extra with RESULT_OK.
 */
class RangeDatePickerActivity : BaseToolbarActivity() {

    companion object {
        /**
         * The same key carries the range both in and out.
         */
        private const val EXTRA_DATA = "data"

        @JvmStatic
        fun start(activity: Activity, dateFormat: String, requestCode: Int) {
            val intent = Intent(activity, RangeDatePickerActivity::class.java).putExtra(EXTRA_DATA, dateFormat)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var startDate: TextView
    private lateinit var endDate: TextView

    override fun getLayoutId(): Int = R.layout.activity_range_date_picker

    override fun initView() {
        setTitle("选择时间")
        hideEmptyView()
        startDate = findViewById(R.id.startDate)
        endDate = findViewById(R.id.endDate)
        startDate.setOnClickListener { pickDate(startDate) }
        endDate.setOnClickListener { pickDate(endDate) }
        addRightTextButton("确定", R.color.main_color) { confirm() }
    }

    override fun initData() {
        // A missing extra gives no range. A string with no "&&" gives one part and leaves both
        // fields as they are, while "start&&" gives two parts with an empty end.
        val range = intent.getStringExtra(EXTRA_DATA)?.split("&&") ?: listOf()
        if (range.size > 1) {
            startDate.text = range[0]
            endDate.text = range[1]
        }
    }

    private fun pickDate(view: TextView) {
        // showNow adds the dialog at once; each pick overwrites that field.
        DialogShowDate { view.text = it }.showNow(supportFragmentManager, null)
    }

    private fun confirm() {
        val start = startDate.text.toString()
        val end = endDate.text.toString()
        if (start.isEmpty() || end.isEmpty()) {
            Utils.showToast("请选择开始和结束日期")
            return
        }
        // "yyyy-MM-dd" strings order like the dates.
        if (start > end) {
            Utils.showToast("开始日期不能晚于结束日期")
            return
        }
        // The reply uses the same "start&&end" form that start accepts, so it can be passed back
        // in unchanged.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DATA, "$start&&$end"))
        finish()
    }
}
