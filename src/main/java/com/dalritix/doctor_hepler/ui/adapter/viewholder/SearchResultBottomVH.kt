/*
 * Plain holder for the footer row; it caches no child views.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SearchResultBottomVH(itemView: View) : RecyclerView.ViewHolder(itemView)
