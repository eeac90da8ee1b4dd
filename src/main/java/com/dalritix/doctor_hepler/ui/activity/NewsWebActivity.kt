/*
 * Adds a share button for news content to the web page screen. start() puts a ContentModel,
 * serialised with Gson, next to the url and title extras. initTopBar parses it back and, when the
 * model has no busTaskId, replaces the top bar's right views with a share button. That button
 * opens the share dialog with a callback that calls the page's shareNumber JavaScript function.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.BitmapHelper
import com.dalritix.doctor_hepler.common.IntentHelper
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.DialogUtilsKt
import com.dalritix.doctor_hepler.model.ContentModel

open class NewsWebActivity : AgentWebActivity() {

    override fun initTopBar() {
        super.initTopBar()
        val json = intent.getStringExtra(NEWS_DATA)
        // Passing a null model to start() stores the text "null", and Gson parses that back to a
        // null model.
        model = Gson().fromJson(json, ContentModel::class.java)
        // A null model also passes this check, so the share button appears whenever no busTaskId
        // is present.
        if (model?.busTaskId == null) {
            mTopBar.removeAllRightViews()
            mTopBar.addRightTextButton("分享", QMUIViewHelper.generateViewId()).setOnClickListener {
                var pic = BitmapFactory.decodeResource(resources, R.mipmap.logo)
                // The title falls back from the model's title to the shown title text and then to
                // a fixed name, and the description reuses the same text.
                var title = model?.title ?: mTitleView?.text?.toString() ?: "领医未来"
                var desc = title
                // pic starts as the app logo and is replaced only inside the getImage callback.
                // share reads pic at the moment it is called below.
                model?.coverImg?.let { coverImg ->
                    IntentHelper.getImage(this, coverImg) {
                        pic = BitmapHelper.imageZoom(it[0] as Bitmap, 128)
                    }
                }
                // This check runs after the cover fetch has started, so an empty mUrl shows a
                // toast and nothing is shared.
                if (TextUtils.isEmpty(mUrl)) {
                    Utils.toast("服务器打盹了，请稍后再试")
                    return@setOnClickListener
                }
                Log.d(TAG, "initTopBar: $title $mUrl")
                DialogUtilsKt.share(this, title, desc, mUrl!!, pic) {
                    mAgentWeb.jsAccessEntrace.quickCallJs("shareNumber")
                }
            }
        }
    }

    /**
     * Set from the intent in initTopBar, then read again each time the share button is clicked.
     */
    var model: ContentModel? = null

    companion object {
        private const val NEWS_DATA = "news_data"
        private const val TAG = "NewsWebActivity"

        @JvmStatic
        fun start(context: Context, model: ContentModel?, url: String, title: String?){
            context.startActivity(Intent(context, NewsWebActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra(NEWS_DATA, Gson().toJson(model)))
        }
    }
}
