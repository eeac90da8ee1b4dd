/*
 * An ImageView extension loads a team avatar through ImageLoader, with a default placeholder and a
 * corner radius of 0.
 */
package com.dalritix.doctor_hepler.team

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader

fun ImageView.teamAvatar(url: String?, @DrawableRes res: Int = R.mipmap.icon_team_def_avatar, cornerDip: Int = 0) {
    ImageLoader.loadImageRound(this, url, res, cornerDip)
}
