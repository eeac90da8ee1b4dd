/*
 * Reuses the MobileAdvisoryActivity screen for video consultations, supplying its title and two
 * fragments: the dealing list first, then the dealt list.
 */
package com.dalritix.doctor_hepler.ui.activity

import androidx.fragment.app.Fragment

import com.dalritix.doctor_hepler.ui.fragment.work.VideoAdvisoryFragmentDealed
import com.dalritix.doctor_hepler.ui.fragment.work.VideoAdvisoryFragmentDealing

class VideoAdvisoryActivity : MobileAdvisoryActivity() {

    override fun getTittle(): String {
        return "视频咨询"
    }

    override fun getLists(): List<Fragment> {
        return listOf(VideoAdvisoryFragmentDealing(),VideoAdvisoryFragmentDealed())
    }
}
