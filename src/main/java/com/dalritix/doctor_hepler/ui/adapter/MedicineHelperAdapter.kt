/*
 * Shows helper messages in three row layouts chosen by view type: 1 for a time stamp, 2 for a
 * picture-and-text card, 3 for plain text. For type 2 the card fields come from a JSON string in
 * attach, and businessType decides whether the card renders as an article or a video. setData
 * either replaces the list or appends to it, depending on the page index.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.showViewsStr
import com.dalritix.doctor_hepler.model.HelperMsgModel
import org.json.JSONObject
import android.widget.TextView

class MedicineHelperAdapter(data: MutableList<HelperMsgModel>) :
    BaseMultiItemQuickAdapter<HelperMsgModel, BaseViewHolder>(data) {

    /**
     * Item types 1, 2 and 3 map to these layouts, and convert switches on the same numbers.
     */
    init {
        addItemType(1, R.layout.item_medicine_helper_time)
        addItemType(2, R.layout.item_medicine_helper_pic_text)
        addItemType(3, R.layout.item_medicine_helper_text)
    }

    override fun convert(helper: BaseViewHolder, item: HelperMsgModel) {
        when (helper.itemViewType) {
            1 -> helper.setText(R.id.time, item.createTime)
            2 -> {
                // attach must hold a JSON object string. A parse failure is caught and printed,
                // and no view of the row is updated.
                try {
                    val json = item.attach
                    val obj = JSONObject(json)
                    // optString returns an empty string for a missing key, so absent fields show
                    // blank text instead of failing.
                    val title = obj.optString("title")
                    val approveTime = obj.optString("approveTime")
                    val count = obj.optString("count")
                    val coverImg = obj.optString("coverImg")
                    val author = obj.optString("author")
                    helper.setText(R.id.title, title)
                    helper.setText(R.id.value, item.msgBody)
                    helper.setText(R.id.time, approveTime)
                    helper.setText(R.id.name, author)
                    ImageLoader.into(helper.getView<ImageView>(R.id.pic), coverImg)
                    // businessType "1" is an article: play icon hidden, author shown, one-line
                    // title and the "阅读" suffix; any other value gets the play icon, no author,
                    // two title lines and "观看".
                    val isArticle = item.businessType == "1"
                    helper.setGone(R.id.playIv, !isArticle)
                    helper.setGone(R.id.name, !isArticle)
                    helper.setText(
                        R.id.redCount,
                        "${count.showViewsStr()}人${if (isArticle) "阅读" else "观看"}"
                    )
                    helper.getView<TextView>(R.id.title)
                        .setMaxLines(if (isArticle) 1 else 2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            3 -> helper.setText(R.id.text, item.msgBody)
        }
    }

    /**
     * Page 1 replaces all rows; any other page index appends the list after the existing rows.
     */
    fun setData(list: MutableList<HelperMsgModel>, pageIndex: Int) {
        if (pageIndex == 1) {
            setNewData(list)
        } else {
            addData(list)
        }
    }
}
