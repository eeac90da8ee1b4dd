/*
 * Renders one search hit, and the hit's source type picks the layout: doctor teams, patient
 * consults and medical tasks each fill different views and labels. Binding first resets the shared
 * views to defaults, because a recycled holder may last have shown another type. It then runs the
 * type branch and sets a click that hands the whole model to the optional listener. Titles come
 * from getTitleStr, which prefers the first highlight fragment.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.http.Entity
import com.dalritix.doctor_hepler.model.HomeRecommendModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener
import com.dalritix.doctor_hepler.ui.widget.calendarview.utils.setTextColorRes
import me.drakeet.multitype.ItemViewBinder

class SearchResultContentVB : ItemViewBinder<HomeRecommendModel, SearchResultContentVH> {
    constructor() {}
    /**
     * Null when built with the no-argument constructor, and then row taps do nothing.
     */
    var clickListener: OnViewClickListener? = null
    constructor(clickListener: OnViewClickListener) : this() {
        this.clickListener = clickListener
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchResultContentVH {
        return SearchResultContentVH(
            inflater.inflate(
                R.layout.item_content_search_result,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SearchResultContentVH, model: HomeRecommendModel) {
        val item = model.source
        holder.title?.setHtmlText(getTitleStr(model))
        // Must run before the type branch, or views hidden for an earlier row of another type
        // would stay hidden.
        defViewVisibility(holder)
        // A null source or any other type keeps the defaults, with only the title set.
        when (item?.type) {
            "doctorTeam" -> {
                //团队doctorTeam
                ImageLoader.loadTeamDoctorAvatar(holder.headPic!!, null, item.teamAvatar)
                // Clears old labels first, so a team without a tag shows none.
                holder.labelView?.setLabels(arrayListOf<String>()) { _, _, text -> text }
                // Commas become slashes and the whole tag is one label, e.g. "a,b" shows as "a/b",
                // held to one ellipsized line.
                item.tag?.replace(",", "/")?.let { tagStr ->
                    holder.labelView?.setLabels(arrayListOf(tagStr)) { view, level, text ->
                        if (level == 0) {
                            view.maxLines = 1
                            view.ellipsize = TextUtils.TruncateAt.END
                        }
                        text
                    }
                }
                holder.teamName?.text = "团队长：" + (item.leaderName ?: "")
                holder.teamName?.visibility = View.VISIBLE
            }
            "patientConsult" -> {
                ImageLoader.loadPatientAvatar(holder.headPic!!, item.sex, item.patientAvatar)
                // Compares the consult's signInitiatorId with the logged-in user's id, and
                // Entity.getTypeText takes this flag.
                val isSignApp = item.signInitiatorId == User.self.id
                var list = arrayListOf(
                    Entity.getTypeText(
                        item.businessType,
                        isSignApp
                    ) + "-" + Entity.getBusinessStatus(item.businessStatus)
                )
                // The first label is type and status joined by "-", and tags follow it, so "x,y"
                // adds two labels and a null tag adds none.
                list.addAll(item.tag?.split(",")?.toMutableList() ?: mutableListOf())
                holder.labelView?.setLabels(list) { view, level, text ->
                    if (level > 0) {
                        view.setBackgroundResource(R.drawable.label_bg_4)
                        setTextColorRes(view, R.color.main_color)
                    }
                    text
                }
                holder.ageAndSex?.text = Entity.getSexAndAge(item.sex ?: "0", item.age)
                holder.patientName?.setHtmlText(getTitleStr(model))
                holder.patientLl?.visibility = View.VISIBLE
                // The highlighted text moves to patientName, so the top title is hidden.
                holder.title?.visibility = View.GONE
            }
            "medicalTask" -> {
                //            patientConsult/medicalTask/doctorTeam
                var list = ArrayList<String>()
                var taskTypeText = Entity.getTaskTypeText(item)
                if (null != taskTypeText)
                    list.add(taskTypeText)
                if (Entity.isTask(item))
                    // A receiveFlag of "0" gives the received text, and any other value, null
                    // included, gives the not-received one.
                    list.add(if ("0" == item.receiveFlag) "已领取" else "未领取")
                holder.labelView?.setLabels(list) { view, level, text ->
                    if (level > 0) {
                        view.setBackgroundResource(R.drawable.label_bg_4)
                        setTextColorRes(view, R.color.main_color)
                    }
                    text
                }
                // defViewVisibility shows the avatar again when this holder is reused.
                holder.headPic?.visibility = View.GONE
            }
        }
        holder.itemView.setOnClickListener {
            clickListener?.onClick(model)
        }
    }

    private fun defViewVisibility(holder: SearchResultContentVH) {
        holder.title?.visibility = View.VISIBLE
        holder.patientLl?.visibility = View.GONE
        holder.teamName?.visibility = View.GONE
        holder.headPic?.visibility = View.VISIBLE
    }

    /**
     * Uses the first highlight entry when the list is non-empty and that entry is not null, else
     * source.searchTitle, else "", e.g. highlight ["<em>ab</em>"] wins over title "ab", while an
     * empty highlight list keeps "ab".
     */
    private fun getTitleStr(model: HomeRecommendModel): String {
        var res = ""
        model.source?.searchTitle?.let {
            res = it
        }
        model.highlight?.content?.let {
            res = (if (it.isNotEmpty()) it[0] else res) ?: res
        }
        return res
    }

}
