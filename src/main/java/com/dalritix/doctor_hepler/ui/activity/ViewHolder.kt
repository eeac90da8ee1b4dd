/*
 * Holds the four child views of one list row, each looked up by id when the holder is built, so
 * binding needs no more lookups. The row layout must contain all four ids.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.dalritix.doctor_hepler.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var number: QMUIRoundButton = itemView.findViewById(R.id.number)
    var content: TextView = itemView.findViewById(R.id.content)
    var title: TextView = itemView.findViewById(R.id.title)
    var image: ImageView = itemView.findViewById(R.id.image)

}
