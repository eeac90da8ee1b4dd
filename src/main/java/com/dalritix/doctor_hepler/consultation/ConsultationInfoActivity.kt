/*
 * Shows the detail page of a consultation that has ended or was not taken. The base class supplies
 * mConsultation and calls initView and initData. initView binds the header and footer views
 * declared by getHeadView and getFootView. initData then fills the end time and reason and picks
 * the status image, refund text and bottom button from the consultation's status and refund codes.
 * The start helper passes the consultation under the intent key "data".
 */
package com.dalritix.doctor_hepler.consultation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.model.Consultation
import com.dalritix.doctor_hepler.ui.activity.MsgHistoryActivity
import java.io.Serializable

class ConsultationInfoActivity : ConsultationBaseActivity() {

    private var mStatusImage: ImageView? = null

    private var mStatusTv: TextView? = null

    private var mReason: TextView? = null

    private var mEndTime: TextView? = null


    private var mBottomBtn: QMUIRoundButton? = null

    private var mTitle: TextView? = null


    override fun initView() {
        super.initView()

        mStatusImage = findViewById(com.dalritix.doctor_hepler.R.id.status_image)

        mStatusTv = findViewById(com.easefun.polyv.livedemo.R.id.status_tv)

        mReason = findViewById(com.dalritix.doctor_hepler.R.id.reason)

        mEndTime = findViewById(com.dalritix.doctor_hepler.R.id.end_time)

        mBottomBtn = findViewById(com.dalritix.doctor_hepler.R.id.bottom_btn)

        mTitle = findViewById(com.dalritix.doctor_hepler.R.id.tv)

    }

    /**
     * Re-runs initData when an intent is re-delivered to this activity, so the shown state is
     * rebuilt instead of staying as first drawn.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData()
    }

    override fun initData() {
        super.initData()

        setUiMsg()

        // Status "2" gets a refund-dependent image and a chat-history button. "4", "5" and "6"
        // hide the button and let refund() set the status text. Any other status leaves these
        // views as the layout defines them.
        when (mConsultation.status) {
            "2" -> {
                // A null refund code becomes "", which matches no branch, so the image and status
                // text keep their layout defaults.
                when (mConsultation.refund ?: "") {
                    "0" -> {
                        mStatusImage?.setImageResource(com.dalritix.doctor_hepler.R.mipmap.icon_consult_info_end)
                        mBottomBtn?.text = "查看聊天记录"
                        mStatusTv?.visibility = View.GONE
                    }
                    "1" -> {
                        mStatusTv?.text = "已退费"
                        mStatusImage?.setImageResource(com.dalritix.doctor_hepler.R.mipmap.icon_consult_info_not_end)
                    }
                    "2" -> {
                        mStatusTv?.text = "退费失败"
                        mStatusImage?.setImageResource(com.dalritix.doctor_hepler.R.mipmap.icon_consult_info_not_end)
                    }
                }

                // The label and click handler are set after the inner when, so every refund value
                // under status "2" gets them, including unmatched ones.
                mBottomBtn?.text = "查看聊天记录"
                mBottomBtn?.setOnClickListener {
                    MsgHistoryActivity.start(this, mConsultation)
                }
            }
            "5", "6" -> {
                mStatusImage?.setImageResource(com.dalritix.doctor_hepler.R.mipmap.icon_consult_info_aidl)
                mBottomBtn?.visibility = View.GONE
                refund()
            }
            "4" -> {
                mStatusImage?.setImageResource(com.dalritix.doctor_hepler.R.mipmap.icon_consult_info_time_out)
                mBottomBtn?.visibility = View.GONE
                refund()
            }
        }
    }


    /**
     * Maps the refund code to the status text in the same way as the status "2" branch, except
     * that "0" shows text instead of hiding the view, then sets the title label.
     */
    private fun refund() {

        when (mConsultation.refund ?: "") {
            "0" -> {
                mStatusTv?.text = "未退费"
            }
            "1" -> {
                mStatusTv?.text = "已退费"
            }
            "2" -> {
                mStatusTv?.text = "退费失败"
            }
        }

        when (mConsultation.status) {
            "4", "6" -> mTitle?.text = "未接诊原因:"
            else -> mTitle?.text = "未接诊原因:"
        }
    }


    private fun setUiMsg() {

        mEndTime?.text = mConsultation.endTime

        mReason?.text = mConsultation.endFeedback

        // For statuses "4" and "6" the reason shows refuseConsult instead of endFeedback. For
        // example, status "5" keeps endFeedback and status "6" replaces it.
        when (mConsultation?.status ?: "") {
            "4", "6" -> {
                mReason?.text = mConsultation?.refuseConsult
            }
        }

        title = "查看详情"
    }

    override fun getFootView(): Int {
        return com.dalritix.doctor_hepler.R.layout.layout_consultation_info_foot_view
    }


    override fun getHeadView(): Int {
        return com.dalritix.doctor_hepler.R.layout.layout_consultation_info_head_view
    }

    override fun getFootBtn(): Int {
        return 0
    }


    companion object {

        /**
         * The cast to Serializable? throws ClassCastException at runtime if Consultation does not
         * implement Serializable. A null consultation is put as a null extra.
         */
        @JvmStatic
        fun start(context: Context, consultation: Consultation?) {
            context.startActivity(Intent(context, ConsultationInfoActivity::class.java).also {
                it.putExtra("data", consultation as Serializable?)
            })
        }
    }
}
