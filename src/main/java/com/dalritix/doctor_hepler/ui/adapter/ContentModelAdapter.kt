/*
 * Drives a mixed feed of articles, banners, videos, live streams, footers and native ads. convert
 * picks a layout by the item's view type and calls one binder method per type. Types 4 and 6 share
 * one binder, and types 5 and 7 share the footer layout, with type 7 also setting a prompt. The
 * video binders call setLiveValue for live items to show a status badge in a small or large style.
 * setNewsData loads pages: page 1 replaces the data and later pages append.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.showViewsStr
import com.dalritix.doctor_hepler.common.TimeUtils
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.ContentType
import com.dalritix.doctor_hepler.model.LiveTypesModel
import com.dalritix.doctor_hepler.ui.widget.calendarview.utils.setTextColorRes

class ContentModelAdapter(data: List<ContentModel>?) : BaseMultiItemQuickAdapter<ContentModel, BaseViewHolder>(data) {

    init {
        // convert switches on these same numbers. Types 5 and 7 register one layout but remain
        // separate view types, so their holders are never reused across the two.
        addItemType(1, R.layout.item_adapter_news)
        addItemType(2, R.layout.item_adapter_news_banner)
        addItemType(3, R.layout.item_adapter_video)
        addItemType(4, R.layout.item_adapter_news_big_video)
        addItemType(5, R.layout.fragment_home_find_footer)
        addItemType(7, R.layout.fragment_home_find_footer)
        addItemType(6, R.layout.item_adapter_news_small_video)
        addItemType(8, R.layout.item_native_ad)
    }

    override fun convert(helper: BaseViewHolder, item: ContentModel) {
        when (helper.itemViewType) {
            1 -> setNewsLayout(helper, item)
            2 -> setBannerLayout(helper, item)
            3 -> setVideoLayout(helper, item)
            4, 6 -> setSVideoLayout(helper, item)
            5 -> setFooterLayout(helper, item, null)
            7 -> setFooterLayout(helper, item, "学习更多>>")
            8 -> setAdLayout(helper, item)
        }
    }

    /**
     * 视频/直播 item 布局
     */
    private fun setVideoLayout(helper: BaseViewHolder, item: ContentModel) {
        // The status badge is hidden first because holders are reused. Only the live branch below
        // makes it visible again.
        helper.setGone(R.id.llStatus, false)
        // Information items are treated as articles: a one-line title, the source shown, no play
        // icon and the word 阅读. All other items show the play icon and use 观看.
        val isInformation = item.viewItemType() == ContentType.INFORMATION.value
        var readStr = "阅读"
        if (isInformation) {
            helper.getView<TextView>(R.id.title).maxLines = 1
        } else {
            readStr = "观看"
            if (item.viewItemType()== ContentType.LIVE.value) {
                setLiveValue(helper, item, false)
            }
        }
        helper.setGone(R.id.playIv, !isInformation)
        helper.setGone(R.id.source, isInformation).setText(R.id.source, item.createName)
        helper.setText(R.id.title, item.title)
                .setText(R.id.time, TimeUtils.formatDateTime(item.busTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") ?: "")
        helper.setText(R.id.views, "${item.viewNum?.toString().showViewsStr()}人$readStr")
        ImageLoader.loadImageRound(helper.getView<View>(R.id.pic) as ImageView, item.coverImg, 3)
    }


    /**
     * 小视频  item 布局
     */
    private fun setSVideoLayout(helper: BaseViewHolder, item: ContentModel) {
        helper.setGone(R.id.llStatus, false)
        // Unlike setVideoLayout, this reads contentType directly rather than viewItemType() to
        // decide on the live badge, and it asks for the small style.
        if (item.contentType== ContentType.LIVE.value) {
            setLiveValue(helper, item, true)
        }
        helper.setGone(R.id.hotTagLl, item.jxFlag == true)
        helper.setText(R.id.title, item.title)
                .setText(R.id.time, TimeUtils.formatDateTime(item.busTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") ?: "")
        helper.setText(R.id.views, "${item.viewNum?.toString().showViewsStr()}人观看")
        ImageLoader.loadImageRound(helper.getView<View>(R.id.pic) as ImageView, item.coverImg, 3)
    }

    private fun setLiveValue(helper: BaseViewHolder, item: ContentModel, isSmall: Boolean) {
        val tvStatus = helper.getView<TextView>(R.id.status)
        val lLayoutStatus = helper.getView<LinearLayout>(R.id.llStatus)
        var liveTypes: LiveTypesModel
        // Each status maps to a label, a colour string and two background drawables. Status 3
        // depends on replayType: a non-zero value such as 1 shows 回放中 in the blue style, while 0
        // shows 已结束 in gray. Unlisted or null statuses fall back to the ended gray style.
        when (item.status) {
            "5", "2" -> liveTypes = LiveTypesModel("直播中", mContext.getString(R.string.main_color), R.drawable.meeting_bg_blue1, R.drawable.meeting_bg_blue)
            "3" -> {
                liveTypes = if (item.replayType != 0) { // 回放中
                    LiveTypesModel("回放中", mContext.getString(R.string.main_color), R.drawable.meeting_bg_blue1, R.drawable.meeting_bg_blue)
                } else {
                    LiveTypesModel("已结束", "#868788", R.drawable.meeting_bg_gray1, R.drawable.meeting_bg_gray)
                }

            }
            "1" -> liveTypes = LiveTypesModel("未开始", "#F6AE45", R.drawable.meeting_bg_origin1, R.drawable.meeting_bg_origin)
            "4" -> liveTypes = LiveTypesModel("已取消", "#868788", R.drawable.meeting_bg_gray1, R.drawable.meeting_bg_gray)
            "6" -> liveTypes = LiveTypesModel("未发布", "#F6AE45", R.drawable.meeting_bg_origin1, R.drawable.meeting_bg_origin)
            "7" -> liveTypes = LiveTypesModel("已移除", "#868788", R.drawable.meeting_bg_gray1, R.drawable.meeting_bg_gray)
            else -> liveTypes = LiveTypesModel("已结束", "#868788", R.drawable.meeting_bg_gray1, R.drawable.meeting_bg_gray)
        }
        val viewsTextView = helper.getView<TextView>(R.id.views)
        // Status 1 has not started, so its view count is hidden. Every other status makes the
        // count visible again for recycled rows.
        if ("1" == item.status) {
            viewsTextView.visibility = View.GONE
        } else {
            viewsTextView.visibility = View.VISIBLE
        }
        tvStatus.text = liveTypes.statusStr
        lLayoutStatus.visibility = View.VISIBLE
        // The small style colours the text with the chosen colour string on the small background.
        // The large style uses white text on the large background.
        if (isSmall) {
            tvStatus.setTextColor(Color.parseColor(liveTypes.statusColor))
            lLayoutStatus.setBackgroundResource(liveTypes.smallBgRes)
        } else {
            tvStatus.setTextColorRes(R.color.white)
            lLayoutStatus.setBackgroundResource(liveTypes.bigBgRes)
        }
    }

    private fun setFooterLayout(helper: BaseViewHolder, item: ContentModel, tipStr: String?) {
        // With a null tip the layout's own text stays in place. Type 5 holders only ever bind type
        // 5 items, so the type 7 prompt never carries over to them.
        if (!TextUtils.isEmpty(tipStr)) {
            helper.setText(R.id.footMoreTv, tipStr)
        }
        // Routes footer taps to the adapter's child click callback, so the hosting screen decides
        // what a tap does.
        helper.addOnClickListener(R.id.footerView)
    }

    /**
     * 添加广告view
     */
    private fun setAdLayout(helper: BaseViewHolder, item: ContentModel) {
        val adContainer = helper.getView<FrameLayout>(R.id.native_ad_container)
        val adView = item.adView
        // Returning early avoids removing and re-adding the same ad view on every bind.
        if (adContainer.childCount > 0 && adContainer.getChildAt(0) == adView) {  //已经添加了广告
            return
        } else if (adContainer.childCount > 0) {//添加了广告，但是不是本广告
            adContainer.removeAllViews()
        }
        // A view can have only one parent, and addView throws if it already has one. The ad is
        // therefore detached first from any container that held it, such as another row.
        if (adView != null) {
            val parent = adView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(adView)
            }
        }
        adContainer.addView(adView)
    }

    fun setNewsData(pageIndex: Int, news: List<ContentModel>?) {
        if (news == null) return
        // Page 1 replaces the whole list, dropping earlier pages. A null list leaves the data
        // unchanged.
        if (pageIndex == 1) {
            setNewData(news)
        } else {
            addData(news)
        }
    }


    /**
     * 文章-图片轮播  item 布局
     */
    private fun setBannerLayout(helper: BaseViewHolder, item: ContentModel) {
        ImageLoader.load(helper.getView<View>(R.id.bannerIv) as ImageView,
                item.bannerImageUrl ?: item.coverImg, R.drawable.drawable_banner_error)
        helper.setGone(R.id.hotTagLl, item.jxFlag == true)
    }

    /**
     * 文章  item 布局
     */
    private fun setNewsLayout(helper: BaseViewHolder, item: ContentModel) {
        helper.setText(R.id.title, item.title)
        // The source text and divider are shown only when createName is non-empty.
        val createName = item.createName
        if (!createName.isNullOrEmpty()) {
            helper.setText(R.id.source, createName)
            helper.setGone(R.id.line, true)
        } else {
            helper.setText(R.id.source, "")
            helper.setGone(R.id.line, false)
        }
        helper.setGone(R.id.hotTagLl, item.jxFlag == true)
        // busTime is parsed here with a date-only pattern, unlike the date-time pattern used in
        // the video binders. A null result becomes an empty string.
        val time = TimeUtils.formatDateTime(item.busTime, "yyyy-MM-dd", "yyyy.MM.dd") ?: ""
        helper.setText(R.id.time, time)
        helper.setText(R.id.readCount, item.viewNum?.toString().showViewsStr() + "阅读")
        ImageLoader.into(helper.getView<View>(R.id.newsPic) as ImageView, item.coverImg)
    }
}
