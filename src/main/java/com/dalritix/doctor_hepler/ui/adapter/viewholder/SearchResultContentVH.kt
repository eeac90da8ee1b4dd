/*
 * Holds the views of one search-hit row, looked up by id once when the holder is built so that
 * binding reuses them. All fields are nullable, and the binder reaches every one through safe
 * calls except headPic, which it dereferences with !! for teams and consults.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.ui.widget.LabelsView
import com.dalritix.doctor_hepler.ui.widget.RichTextView

class SearchResultContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var headPic: ImageView? = null
    var title: RichTextView? = null
    var ageAndSex: TextView? = null
    var teamName: TextView? = null
    var patientName: RichTextView? = null
    var labelView: LabelsView? = null
    /**
     * Wraps the patient name and age row, which is shown only for patientConsult hits.
     */
    var patientLl: LinearLayout? = null

    init {
        headPic = itemView.findViewById(R.id.headPic)
        title = itemView.findViewById(R.id.title)
        ageAndSex = itemView.findViewById(R.id.ageAndSex)
        teamName = itemView.findViewById(R.id.teamName)
        patientName = itemView.findViewById(R.id.patientName)
        labelView = itemView.findViewById(R.id.labelView)
        patientLl = itemView.findViewById(R.id.patientLl)
    }
}
