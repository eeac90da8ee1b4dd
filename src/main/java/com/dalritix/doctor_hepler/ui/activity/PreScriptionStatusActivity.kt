/*
 * Shows prescriptions split into three review states (checking, checked un-pass, checked), each in
 * its own lazily built PrescritionCheckingFragment that is swapped into one container. The tabs
 * call setState, which records selectedPos and replaces the fragment. The week, month and all
 * buttons, the date dialog and the search box all go through refreshPrescriptionData. That method
 * passes the same time range to all three fragments, giving the refreshDataByTimeNow call to the
 * fragment at selectedPos and refreshDataByTime to the other two. The activity finishes when a
 * "modify_success" event arrives.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.ui.dialog.DialogShowDate
import com.dalritix.doctor_hepler.ui.fragment.work.PrescritionCheckingFragment

import java.text.SimpleDateFormat
import java.util.Date

import org.simple.eventbus.Subscriber

class PreScriptionStatusActivity : BaseActivity() {

    /**
     * Holds the chosen range button: 0 is week, 1 is month, 2 is all, and -1 after a date is
     * picked from the dialog. Each button's click handler returns early when its own index is
     * already stored, so tapping the active button again does not reload.
     */
    private var dateSelectedPos: Int = 0
    /**
     * Only 0, 1 and 2 match branches in setState and refreshPrescriptionData; any other value
     * makes refreshPrescriptionData do nothing.
     */
    var selectedPos = 0 // 当前页面的位置
    /**
     * Appended to a yyyy-MM-dd day string so a range starts at midnight of that day; endString
     * closes the last second of a day in the same way.
     */
    private val startString = " 00:00:00"
    private val endString = " 23:59:59"
    /**
     * Computed once when the activity is built; every range end and the date label reuse this
     * value.
     */
    private val todayDateFormat = SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * The default range start; the three fragments are constructed with it, matching the initial
     * dateSelectedPos of 0.
     */
    private val weekStringStart: String = Utils.getFirstDayOfWeek(Date()) + startString
    private val monthStringStart: String = Utils.getCurrentMonthFirstDay() + startString
    private val allStringStart: String = ""
    /**
     * The end bound for every range the activity sends, including one that starts at a picked
     * date.
     */
    val allStringEnd: String = todayDateFormat + endString
    /**
     * Built on first access, so setState(0) in init creates only this fragment; a
     * refreshPrescriptionData call touches all three and builds any that do not exist yet.
     */
    private val fragmentChecking by lazy {
        PrescritionCheckingFragment(PrescritionCheckingFragment.CHECKING, weekStringStart, allStringEnd)
    }
    private val fragmentCheckUnPass by lazy {
        PrescritionCheckingFragment(PrescritionCheckingFragment.CHECKED_UN_PASS, weekStringStart, allStringEnd)
    }
    private val fragmentChecked by lazy {
        PrescritionCheckingFragment(PrescritionCheckingFragment.CHECKED, weekStringStart, allStringEnd)
    }

    /**
     * 刷新处方的显示时间
     */
    private fun refreshPrescriptionDate(pos: Int) {
        // Stored first so the range button handlers skip a later tap on this same button.
        dateSelectedPos = pos
        // Each branch gives the chosen button the blue background with white text and the other
        // two the light blue background with blue text. A pos outside 0..2 only updates
        // dateSelectedPos.
        when (pos) {
            0 -> {
                findViewById<TextView>(R.id.weekPrescription).setBackground(getDrawable(R.drawable.radius4_blue_shape))
                findViewById<TextView>(R.id.monthPrescription).setBackground(getDrawable(R.drawable.radius4_light_blue_shape))
                findViewById<TextView>(R.id.allPrescription).setBackground(getDrawable(R.drawable.radius4_light_blue_shape))
                findViewById<TextView>(R.id.weekPrescription).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.monthPrescription).setTextColor(Color.parseColor("#ff518ff8"))
                findViewById<TextView>(R.id.allPrescription).setTextColor(Color.parseColor("#ff518ff8"))
                refreshPrescriptionData(
                    weekStringStart,
                    allStringEnd
                )
                // Puts today back on the date label, replacing any date picked earlier from the
                // dialog.
                findViewById<TextView>(R.id.showTimeInCheck).text = todayDateFormat

            }
            1 -> {
                findViewById<TextView>(R.id.weekPrescription).setBackground(getDrawable(R.drawable.radius4_light_blue_shape))
                findViewById<TextView>(R.id.monthPrescription).setBackground(getDrawable(R.drawable.radius4_blue_shape))
                findViewById<TextView>(R.id.allPrescription).setBackground(getDrawable(R.drawable.radius4_light_blue_shape))
                findViewById<TextView>(R.id.weekPrescription).setTextColor(Color.parseColor("#ff518ff8"))
                findViewById<TextView>(R.id.monthPrescription).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.allPrescription).setTextColor(Color.parseColor("#ff518ff8"))
                refreshPrescriptionData(
                    monthStringStart,
                    allStringEnd
                )
                findViewById<TextView>(R.id.showTimeInCheck).text = todayDateFormat
            }
            2 -> {
                findViewById<TextView>(R.id.weekPrescription).setBackground(getDrawable(R.drawable.radius4_light_blue_shape))
                findViewById<TextView>(R.id.monthPrescription).setBackground(getDrawable(R.drawable.radius4_light_blue_shape))
                findViewById<TextView>(R.id.allPrescription).setBackground(getDrawable(R.drawable.radius4_blue_shape))
                findViewById<TextView>(R.id.weekPrescription).setTextColor(Color.parseColor("#ff518ff8"))
                findViewById<TextView>(R.id.monthPrescription).setTextColor(Color.parseColor("#ff518ff8"))
                findViewById<TextView>(R.id.allPrescription).setTextColor(Color.parseColor("#ffffff"))
                refreshPrescriptionData(
                    allStringStart,
                    allStringEnd
                )
                findViewById<TextView>(R.id.showTimeInCheck).text = todayDateFormat
            }
        }
    }

    /**
     * 刷新处方数据
     */
    fun refreshPrescriptionData(startStrings: String, endStrings: String) {
        // Example: on the un-pass tab selectedPos is 1, so fragmentCheckUnPass gets
        // refreshDataByTimeNow while fragmentChecking and fragmentChecked get refreshDataByTime
        // with the same bounds.
        when (selectedPos) {
            0 -> {
                fragmentChecking.refreshDataByTimeNow(startStrings, endStrings)
                fragmentCheckUnPass.refreshDataByTime(startStrings, endStrings)
                fragmentChecked.refreshDataByTime(startStrings, endStrings)
            }
            1 -> {
                fragmentChecking.refreshDataByTime(startStrings, endStrings)
                fragmentCheckUnPass.refreshDataByTimeNow(startStrings, endStrings)
                fragmentChecked.refreshDataByTime(startStrings, endStrings)
            }
            2 -> {
                fragmentChecking.refreshDataByTime(startStrings, endStrings)
                fragmentCheckUnPass.refreshDataByTime(startStrings, endStrings)
                fragmentChecked.refreshDataByTimeNow(startStrings, endStrings)
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // Runs before the listeners are attached, so selectedPos is 0 and the checking fragment is
        // in the container from the start.
        setState(0)
        // Each tab clears the search text and switches fragment but keeps the current range; no
        // refresh is started here.
        findViewById<LinearLayout>(R.id.checkingLayout).setOnClickListener {
            findViewById<EditText>(R.id.searchPrescription).setText("")
            setState(0)
        }
        findViewById<LinearLayout>(R.id.unPassLayout).setOnClickListener {
            findViewById<EditText>(R.id.searchPrescription).setText("")
            setState(1)
        }
        findViewById<LinearLayout>(R.id.checkedLayout).setOnClickListener {
            findViewById<EditText>(R.id.searchPrescription).setText("")
            setState(2)
        }
        findViewById<TextView>(R.id.weekPrescription).setOnClickListener {
            // A repeated tap on the active range button clears nothing and reloads nothing.
            if (dateSelectedPos == 0) {
                return@setOnClickListener
            }
            findViewById<EditText>(R.id.searchPrescription).setText("")
            refreshPrescriptionDate(0)
        }
        findViewById<TextView>(R.id.monthPrescription).setOnClickListener {
            if (dateSelectedPos == 1) {
                return@setOnClickListener
            }
            findViewById<EditText>(R.id.searchPrescription).setText("")
            refreshPrescriptionDate(1)
        }
        findViewById<TextView>(R.id.allPrescription).setOnClickListener {
            if (dateSelectedPos == 2) {
                return@setOnClickListener
            }
            findViewById<EditText>(R.id.searchPrescription).setText("")
            refreshPrescriptionDate(2)
        }
        val view = findViewById<TextView>(R.id.showTimeInCheck)
        view.text = todayDateFormat
        view.setOnClickListener {
            // A picked date becomes the start of the range and the end stays at the end of today.
            // dateSelectedPos is cleared, so every range button responds to taps again.
            DialogShowDate {
                dateSelectedPos = -1
                findViewById<EditText>(R.id.searchPrescription).setText("")
                view.text = it
                // Sends the picked date string unchanged as the start bound.
                refreshPrescriptionData(it, allStringEnd)
            }.showNow(supportFragmentManager, null)
        }
        // Only the keyboard search action is handled; an empty box shows a toast and changes
        // nothing.
        findViewById<EditText>(R.id.searchPrescription).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.searchPrescription).text.toString().isNotEmpty()) {
                    // The name is set on all three fragments because refreshPrescriptionData calls
                    // every one of them, not only the visible one.
                    fragmentChecked.patientName = findViewById<EditText>(R.id.searchPrescription).text.toString()
                    fragmentCheckUnPass.patientName = findViewById<EditText>(R.id.searchPrescription).text.toString()
                    fragmentChecking.patientName = findViewById<EditText>(R.id.searchPrescription).text.toString()
                    // The range is read back from fragmentChecked; refreshPrescriptionData always
                    // gives all three fragments the same bounds.
                    refreshPrescriptionData(
                        fragmentChecked.startTime,
                        fragmentChecked.endTime
                    )
                    // Reset to empty once refreshPrescriptionData returns, so later range, tab or
                    // date refreshes start with no name set.
                    fragmentChecked.patientName = ""
                    fragmentCheckUnPass.patientName = ""
                    fragmentChecking.patientName = ""
                } else {
                    Utils.showToast(getString(R.string.input_search_key))
                }
            }
            // Returning false reports the action as not consumed, so the default editor handling
            // still runs.
            false
        }
        findViewById<QMUITopBarLayout>(R.id.toolbarInPrescritionStatus).setTitle("处方管理")
        findViewById<QMUITopBarLayout>(R.id.toolbarInPrescritionStatus).addLeftBackImageButton()
            .setOnClickListener { finish() }
        // Marks the checking tab as the active one (activated, indicator child visible) and the
        // other two as inactive, the same look setState(0) gives.
        findViewById<LinearLayout>(R.id.checkingLayout).isActivated = true
        findViewById<LinearLayout>(R.id.checkingLayout).getChildAt(1).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.unPassLayout).isActivated = false
        findViewById<LinearLayout>(R.id.unPassLayout).getChildAt(1).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.checkedLayout).isActivated = false
        findViewById<LinearLayout>(R.id.checkedLayout).getChildAt(1).visibility = View.INVISIBLE
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_prescription_status
    }

    /**
     * Index 1 of each tab layout is treated as its indicator view: visible only on the active tab.
     * The fragment comes from its lazy property, so the same instance is put back each time a tab
     * is reselected.
     */
    fun setState(pos: Int) {
        selectedPos = pos
        // A pos outside 0..2 updates selectedPos but leaves the tabs and the container unchanged.
        when (pos) {
            0 -> {
                findViewById<LinearLayout>(R.id.checkingLayout).isActivated = true
                findViewById<LinearLayout>(R.id.checkingLayout).getChildAt(1).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.unPassLayout).isActivated = false
                findViewById<LinearLayout>(R.id.unPassLayout).getChildAt(1).visibility =
                    View.INVISIBLE
                findViewById<LinearLayout>(R.id.checkedLayout).isActivated = false
                findViewById<LinearLayout>(R.id.checkedLayout).getChildAt(1).visibility =
                    View.INVISIBLE
                // commit() schedules the replace rather than running it at once, so the new
                // fragment is attached after this call returns.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.prescriptionContainer, fragmentChecking).commit()
            }
            1 -> {
                findViewById<LinearLayout>(R.id.checkingLayout).isActivated = false
                findViewById<LinearLayout>(R.id.checkingLayout).getChildAt(1).visibility =
                    View.INVISIBLE
                findViewById<LinearLayout>(R.id.unPassLayout).isActivated = true
                findViewById<LinearLayout>(R.id.unPassLayout).getChildAt(1).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.checkedLayout).isActivated = false
                findViewById<LinearLayout>(R.id.checkedLayout).getChildAt(1).visibility =
                    View.INVISIBLE
                supportFragmentManager.beginTransaction()
                    .replace(R.id.prescriptionContainer, fragmentCheckUnPass).commit()
            }
            2 -> {
                findViewById<LinearLayout>(R.id.checkingLayout).isActivated = false
                findViewById<LinearLayout>(R.id.checkingLayout).getChildAt(1).visibility =
                    View.INVISIBLE
                findViewById<LinearLayout>(R.id.unPassLayout).isActivated = false
                findViewById<LinearLayout>(R.id.unPassLayout).getChildAt(1).visibility =
                    View.INVISIBLE
                findViewById<LinearLayout>(R.id.checkedLayout).isActivated = true
                findViewById<LinearLayout>(R.id.checkedLayout).getChildAt(1).visibility =
                    View.VISIBLE
                supportFragmentManager.beginTransaction()
                    .replace(R.id.prescriptionContainer, fragmentChecked).commit()
            }
        }
    }


    /**
     * Called through EventBus for events posted with the tag "modify_success"; the payload is not
     * read and the activity simply closes.
     */
    @Subscriber(tag = "modify_success")
    fun modifySuccess(data: String) {
        finish()
    }


}
