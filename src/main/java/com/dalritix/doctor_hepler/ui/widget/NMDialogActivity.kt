/*
 * Shows a dialog-styled activity built from a serializable DialogShowModel and reports button taps
 * through EventBus. start puts the model and an id into the intent. initData reads them back, and
 * initView depends on it having run first, because model is only set there. Each button posts the
 * id under its own tag and then finishes, so subscribers can tell dialogs apart by id. Subclasses
 * reuse this flow and supply their own layout through getLayout.
 */
package com.dalritix.doctor_hepler.ui.widget

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseDialogActivity
import com.dalritix.doctor_hepler.model.DialogShowModel
import kotlinx.android.synthetic.main.activity_nm_dialog.*
import org.simple.eventbus.EventBus

open class NMDialogActivity :BaseDialogActivity(){

    companion object {
        const val DATA = "data"
        const val ID = "id"

        @JvmStatic
        fun start(context: Context, model: DialogShowModel, s: String) {
            context.startActivity(
                Intent(context, NMDialogActivity::class.java)
                    .putExtra(DATA, model)
                    .putExtra(ID, s)
            )
        }
    }

    lateinit var id: String
    var model: DialogShowModel? = null
    var isLive = false

    override fun initData() {
         val obj=  intent.getSerializableExtra(DATA)
        // A missing id becomes an empty string, and that empty string is then sent with both click
        // events.
        id = intent.getStringExtra(ID)?:""
        if (obj != null) {
            // A DATA extra of any other Serializable type throws a ClassCastException here.
            model = obj as DialogShowModel
        }
    }

    override fun initView() {
        // With no model, nothing is bound and neither button gets a click listener.
        model?.run {
            if (title != null){
                dialogTittle.text = title
            }
            content?.run {
                // String content is parsed as HTML. Any other content is set on the view
                // unchanged.
                if (this is String){
                    dialogContent.text = Html.fromHtml(content as String?)
                }else{
                    dialogContent.text = this
                }
            }

            // model fields shadow the view names here, so views are qualified with the activity
            cancelTextColor.takeIf { it != 0 }?.run {
                this@NMDialogActivity.cancel.setTextColor(resources.getColor(this))
            }
            // An empty or null label hides the button, but its click listener is still attached
            // below.
            if (!TextUtils.isEmpty(cancel)) {
                this@NMDialogActivity.cancel.text = cancel
            } else {
                this@NMDialogActivity.cancel.visibility = View.GONE
            }
            this@NMDialogActivity.cancel.setOnClickListener {
                // The tag tells cancel from confirm, and the posted id tells which dialog was
                // tapped.
                EventBus.getDefault().post(this@NMDialogActivity.id, "notice_dialog_click_cancel")
                finish()
            }
            confirmTextColor.takeIf { it != 0 }?.run {
                this@NMDialogActivity.confirm.setTextColor(resources.getColor(this))
            }
            if (!TextUtils.isEmpty(confirm)) {
                this@NMDialogActivity.confirm.text = confirm
            } else {
                this@NMDialogActivity.confirm.visibility = View.GONE
            }
            this@NMDialogActivity.confirm.setOnClickListener {
                EventBus.getDefault().post(this@NMDialogActivity.id, "notice_dialog_click_confirm")
                finish()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_nm_dialog
    }
}
