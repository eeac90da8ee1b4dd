/*
 * Notice-dialog subclass that shows a white spinner above a loading caption, both built in code
 * and appended to contentWrap after the base binding. startLoading passes no model and no id, so
 * the base initView binds nothing and id is left empty. Nothing here finishes the activity.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUILoadingView
import com.dalritix.doctor_hepler.R
import kotlinx.android.synthetic.main.activity_nm_dialog_loading.*

class NMLoadingDialogActivity : NMDialogActivity() {

    companion object {
        @JvmStatic
        fun startLoading(context: Context) {
            context.startActivity(
                Intent(context, NMLoadingDialogActivity::class.java)
            )
        }
    }

    override fun initView() {
        super.initView()
        val loadingView: QMUILoadingView = QMUILoadingView(this)
        loadingView.setColor(Color.WHITE)
        // 32 dp, converted to pixels for the current screen density, sets the spinner size.
        loadingView.setSize(QMUIDisplayHelper.dp2px(this, 32))
        val loadingViewlp =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        loadingView.setLayoutParams(loadingViewlp)
        // The spinner is added before the caption, so it sits first inside contentWrap.
        contentWrap.addView(loadingView)

        val msgView = TextView(this)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A 12 dp gap separates the caption from the spinner.
        lp.topMargin = QMUIDisplayHelper.dp2px(this, 12)
        msgView.setLayoutParams(lp)
        msgView.ellipsize = TextUtils.TruncateAt.END
        msgView.gravity = Gravity.CENTER
        // A long caption wraps to two lines and then ends with an ellipsis.
        msgView.maxLines = 2
        msgView.setTextColor(ContextCompat.getColor(this, R.color.white))
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The fixed Chinese caption means "Loading...".
        msgView.text = "载入中..."
        contentWrap.addView(msgView)
    }

    override fun getLayout(): Int {
        return R.layout.activity_nm_dialog_loading
    }
}
