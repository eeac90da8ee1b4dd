/*
 * Notice dialog for live meetings. After the base binding, if the model carries ext data, its
 * first item is read as a PushNotification. That item's meeting title and time fill the live
 * block, which is shown together with the live icon at the top.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.content.Intent
import android.view.View
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.model.DialogShowModel
import com.dalritix.doctor_hepler.model.PushNotification
import kotlinx.android.synthetic.main.activity_nm_dialog_live.*

class NMLiveDialogActivity : NMDialogActivity() {

    companion object {
        @JvmStatic
        fun startLive(context: Context, model: DialogShowModel, s: String) {
            context.startActivity(
                Intent(context, NMLiveDialogActivity::class.java)
                    .putExtra(DATA, model)
                    .putExtra(ID, s)
            )
        }
    }

    override fun initView() {
        // super looks up the same view ids in this subclass's layout, so the live layout must
        // provide title, content, cancel and confirm views.
        super.initView()
        model?.let {
            it.ext?.let {
                // An empty ext, or a first item that is not a PushNotification, throws here.
                val notification = it[0] as PushNotification
                ll_live.visibility = View.VISIBLE
                liveTitle.text = notification.meetingTitle
                liveTime.text = notification.meetingTime
                top_view.setImageResource(R.mipmap.icon_live_noti)
                top_view.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_nm_dialog_live
    }
}
