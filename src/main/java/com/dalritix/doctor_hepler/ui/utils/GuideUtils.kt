/*
 * Shows first-use guide overlays through NewbieGuide. Each method builds one or more GuidePages
 * that each highlight a screen rectangle, inflate a layout and, once it is inflated, move that
 * layout's topView by setting its margins from the rectangle's pixel edges. In every layout,
 * jumpToEnd removes the whole guide. nextStep either moves to the next page index or removes the
 * guide on a last page. Only showMyTaskGuidePage calls alwaysShow(true); the other guides just set
 * their labels.
 */
package com.dalritix.doctor_hepler.ui.utils

import android.app.Activity
import android.graphics.Rect
import android.graphics.RectF
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.util.ViewUtils
import com.dalritix.doctor_hepler.R

import me.jessyan.autosize.utils.AutoSizeUtils

object GuideUtils {

    const val TAG = "GuideUtils"

    /**
     * Three-page walkthrough that highlights rect, rect1 and rect2 in turn; nextStep goes to page
     * index 1, then 2, then removes the guide.
     */
    @JvmStatic
    fun showMyTaskGuidePage(activity: Activity, rect: Rect, rect1: Rect, rect2: Rect) {
        Log.d(TAG, "showGuidePage: mine my task $rect")
        // 5dp in pixels, used to make the highlights on pages two and three narrower and taller.
        // For example, with rect1 (100,200,300,260) and space5 = 10, the highlight becomes
        // (110,190,290,270).
        val space5 = AutoSizeUtils.dp2px(activity, 5f)
        NewbieGuide.with(activity)
                .alwaysShow(true)
                .setLabel("mine_task_patient_case")
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect), HighLight.Shape.ROUND_RECTANGLE, AutoSizeUtils.dp2px(activity, 10f))
                        .setLayoutRes(R.layout.layout_guide_mine_view_1)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.nextStep).
                            setOnClickListener { controller.showPage(1) }

                            val jumpToEnd: TextView = view.findViewById(R.id.jumpToEnd)
                            // The format argument puts the step counter into the skip label, and
                            // the result is shown as HTML.
                            val text: String = activity.getString(R.string.str_g0, "(1/3)")
                            jumpToEnd.text = Html.fromHtml(text)
                            jumpToEnd.setOnClickListener { controller.remove() }

                            val topView = view.findViewById<ConstraintLayout>(R.id.topView)
                            val layoutParams = topView.layoutParams as ViewGroup.MarginLayoutParams
                            // Ends the panel 10dp above the highlight. With rect.top 800, height
                            // 300 and 10dp = 30 px, topMargin is 470. This works only when the
                            // height in the layout params is a fixed pixel size.
                            layoutParams.topMargin = rect.top - layoutParams.height - AutoSizeUtils.dp2px(activity, 10f)
                            topView.layoutParams = layoutParams
                        })
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect1.left.toFloat() + space5, rect1.top.toFloat() - space5, rect1.right.toFloat() - space5, rect1.bottom.toFloat() + space5), HighLight.Shape.ROUND_RECTANGLE, AutoSizeUtils.dp2px(activity, 10f))
                        .setLayoutRes(R.layout.layout_guide_mine_view_2)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.nextStep).
                            setOnClickListener { controller.showPage(2) }

                            val jumpToEnd: TextView = view.findViewById(R.id.jumpToEnd)
                            val text: String = activity.getString(R.string.str_g0, "(2/3)")
                            jumpToEnd.text = Html.fromHtml(text)
                            jumpToEnd.setOnClickListener { controller.remove() }

                            val topView = view.findViewById<ConstraintLayout>(R.id.topView)
                            val layoutParams = topView.layoutParams as ViewGroup.MarginLayoutParams
                            // Starts the panel 10dp below the enlarged highlight, whose bottom
                            // sits at rect1.bottom + space5.
                            layoutParams.topMargin = rect1.bottom + AutoSizeUtils.dp2px(activity, 10f) + space5
                            // The right margin takes the x coordinate of the highlight's right
                            // edge.
                            layoutParams.rightMargin = rect1.right - space5
                            topView.layoutParams = layoutParams
                        })
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(rect2.left.toFloat() + space5, rect2.top.toFloat() - space5, rect2.right.toFloat() - space5, rect2.bottom.toFloat() + space5), HighLight.Shape.ROUND_RECTANGLE, AutoSizeUtils.dp2px(activity, 10f))
                        .setLayoutRes(R.layout.layout_guide_mine_view_3)
                        .setOnLayoutInflatedListener { view, controller ->
                            view.findViewById<View>(R.id.nextStep).
                            setOnClickListener { controller.remove() }

                            val topView = view.findViewById<ConstraintLayout>(R.id.topView)
                            val layoutParams = topView.layoutParams as ViewGroup.MarginLayoutParams
                            // Same placement below the highlight as on page two, but this panel is
                            // aligned by its left margin to the highlight's left edge.
                            layoutParams.topMargin = rect2.bottom + AutoSizeUtils.dp2px(activity, 10f) + space5
                            layoutParams.leftMargin = rect2.left + space5
                            topView.layoutParams = layoutParams
                        })
                .show()
    }

    @JvmStatic
    fun showNewsGuidePage(activity: Activity, rect: Rect) {
        Log.d(TAG, "showGuidePage: 病例征集 rectP1：$rect")
        NewbieGuide.with(activity)
                .setLabel("news")
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLight(RectF(Rect(rect.left + 20, rect.top - 20, rect.right - 20, rect.bottom + 20)), HighLight.Shape.ROUND_RECTANGLE, 20)
                        .setLayoutRes(R.layout.layout_guide_news_view_1)
                        .setOnLayoutInflatedListener { view, controller ->

                            val layoutParams = view.findViewById<View>(R.id.topView).layoutParams as ViewGroup.MarginLayoutParams
                            // Sets the margin 40 px below rect.bottom, which is 20 px below the
                            // enlarged highlight. The params object is changed in place.
                            layoutParams.topMargin = rect.bottom + 20 * 2

                            // Skip and next both close this one-page guide.
                            view.findViewById<View>(R.id.jumpToEnd).setOnClickListener {
                                controller.remove()
                            }

                            view.findViewById<View>(R.id.nextStep).setOnClickListener {
                                controller.remove()
                            }
                        })
                .show()
    }


    /**
     * 中医诊疗入口
     */
    fun showTcmGuidePage(activity: Activity, containerTopView: View?, tcmButton: View?) {
        // If either view is missing, no guide is shown.
        if (containerTopView == null) return
        if (tcmButton == null) return
        // The button's bounds are measured relative to containerTopView, so the highlight and
        // margins share that view's frame.
        val rect: Rect = ViewUtils.getLocationInView(containerTopView, tcmButton)
        // Trims 10 px from the top and the bottom of the button's bounds so the highlight hugs it
        // vertically.
        val rectTcmEntrance = Rect(
            rect.left,
            rect.top + 10,
            rect.right,
            rect.bottom - 10
        )
        NewbieGuide.with(activity)
            .setLabel("Prescription")
            .addGuidePage(GuidePage.newInstance()
                .setEverywhereCancelable(false)
                .addHighLight(RectF(rectTcmEntrance), HighLight.Shape.ROUND_RECTANGLE, 20)
                .setLayoutRes(R.layout.layout_guide_tcm_entrance_1)
                .setOnLayoutInflatedListener { view, controller ->
                    view.findViewById<View>(R.id.jumpToEnd).setOnClickListener {
                        controller.remove()
                    }
                    view.findViewById<View>(R.id.nextStep).setOnClickListener {
                        // With only one page, nextStep ends the guide just as skip does.
                        controller.remove()
                    }
                    val topView = view.findViewById<ConstraintLayout>(R.id.topView)
                    val layoutParams = topView.layoutParams as ViewGroup.MarginLayoutParams
                    // Aligns the panel's top with the trimmed highlight's top and sets it 40dp
                    // from the left.
                    layoutParams.topMargin = rectTcmEntrance.top
                    layoutParams.leftMargin = AutoSizeUtils.dp2px(activity, 40f)
                    topView.layoutParams = layoutParams
                }).show()
    }

}
