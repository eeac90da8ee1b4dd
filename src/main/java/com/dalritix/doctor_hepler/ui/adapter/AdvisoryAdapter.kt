/*
 * Binds consultation orders to rows showing the fee, the length of the consultation, the patient's
 * sex and age with an icon, and the patient's name. The fee arrives in cents and is turned into
 * yuan with a red span, and consultLength turns a count of seconds into hours, minutes and
 * seconds.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.MobileAdvisoryItem

open class AdvisoryAdapter(resourceId: Int = R.layout.item_advisory ) : BaseQuickAdapter<MobileAdvisoryItem, BaseViewHolder>(resourceId) {

    override fun convert(helper: BaseViewHolder, item: MobileAdvisoryItem?) {
        // The price string is read as cents: for example "1250" gives 12.50. A null item throws
        // here.
        val price = java.lang.String.format("%.2f", item!!.price.toFloat() / 100)
        val allPrice = "咨询费用：" + price + " 元"
        val end: Int = allPrice.length - 1
        val what: ForegroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
        val redMargin = SpannableString(allPrice)
        // The prefix before the price is 5 characters long, and end leaves out the last character,
        // so the red covers the price and the space before it; for "12.50" the span runs from 5 to
        // 11.
        redMargin.setSpan(what, 5, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper.getView<TextView>(R.id.advisoryPrice).text = redMargin
        helper.getView<TextView>(R.id.advisoryTime).text = item.endTime
        // Of the three writes to advisoryTime in this method, the last one, orderTime, is what the
        // row shows.
        helper.getView<TextView>(R.id.advisoryTime).text = "咨询时长：${consultLength(item.consultLength)}"
        val view = helper.getView<ImageView>(R.id.iconImage)
        val view1 = helper.getView<TextView>(R.id.textSexAndAge)
        val s1: String
        // Codes "1" and "0" and the two written forms map to the same results; any other value
        // gives an empty label and leaves the icon unset.
        when (item.patientSex) {
            "1", "男" -> {
                view.setImageResource(R.mipmap.icon_man)
                s1 = "男"
            }
            "0", "女" -> {
                view.setImageResource(R.mipmap.icon_women)
                s1 = "女"
            }
            else -> s1 = ""
        }
        view1.text = "${s1} | ${item.patientAge}岁"
        helper.getView<TextView>(R.id.advisoryTime).text = item.orderTime
        helper.getView<TextView>(R.id.advisoryName).text = item.patientName
    }

    private fun consultLength(consultLength: String): String {
        // The string must hold a whole number of seconds, or toInt throws. For example 3725 gives
        // 1 hour, 2 minutes and 5 seconds; zero parts are left out, so "0" gives an empty string.
        val hour = consultLength.toInt() / (60 * 60)
        val minute = (consultLength.toInt() % (60 * 60)) / 60
        val second = consultLength.toInt() % 60
        return "${if (hour == 0) "" else "${hour}小时"}${if (minute == 0) "" else "${minute}分钟"}" +
                "${if (second == 0) "" else "${second}秒"}"
    }
}
