/*
 * Displays up to six case images whose URLs arrive as one "|"-separated string in the "content"
 * extra. Each URL fills the ImageView at the same position, makes it visible, and opens
 * ShowPicActivity for that picture when tapped.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.os.Bundle
import android.view.View
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.PicDataItem
import kotlinx.android.synthetic.main.activity_patient_case.*

class PatientCaseActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_patient_case

    override fun init(savedInstanceState: Bundle?) {
        patientCaseToolBar.apply {
            setTitle("患者病历")
            addLeftBackImageButton().setOnClickListener {
                finish()
            }
        }
        val imageList = listOf(image1, image2, image3, image4, image5, image6)

        val picStr = intent.getStringExtra("content")
        // Without the extra, every image keeps its layout-defined state.
        picStr?.apply {
            // The string must hold no more URLs than there are slots in imageList, because each
            // part is indexed directly by its position.
            val picList = split("|")
            picList.forEachIndexed { index, urlString ->
                imageList[index].visibility = View.VISIBLE
                ImageLoader.into(imageList[index], urlString)

                imageList[index].setOnClickListener {
                    ShowPicActivity.start(this@PatientCaseActivity, PicDataItem().apply {
                        type = 0
                        url = urlString
                    })
                }
            }
        }
    }
}
