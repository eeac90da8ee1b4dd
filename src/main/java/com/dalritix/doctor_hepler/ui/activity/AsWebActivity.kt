/*
 * Extends the news web page to report how long a news item or video stayed open. start packs the
 * url, the title and the ContentModel (serialized to JSON under NEWS_DATA) into the launching
 * Intent. onCreate runs the parent setup first and then derives a resource type and id from model.
 * It also records the open time. onDestroy sends both values with that time to
 * DataHelper.saViewEventClosePage.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.dalritix.doctor_hepler.common.DataHelper
import com.dalritix.doctor_hepler.model.ContentModel
import com.dalritix.doctor_hepler.model.ContentType

class AsWebActivity : NewsWebActivity() {
    private var resourceType: String? = null
    private var resourceId: String? = null
    private var startTime: Long? = null

    companion object {
        private const val TAG = "AsWebActivity"
        private const val NEWS_DATA = "news_data"

        @JvmStatic
        fun start(context: Context, model: ContentModel?, url: String?, title: String?) {
            val intent = Intent(context, AsWebActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra(NEWS_DATA, Gson().toJson(model))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other content type leaves resourceType and resourceId null, so no close event is
        // sent for it.
        if (model?.contentType == ContentType.INFORMATION.value) {
            // News that belongs to a task is identified by its delivery id
            resourceId = if (!model?.busTaskId.isNullOrEmpty()) {
                model?.busDeliveryId
            } else {
                model?.contentId
            }
            resourceType = "news"
        } else if (model?.contentType == ContentType.VIDEO.value) {
            resourceId = model?.contentId
            resourceType = "video"
        }
        Log.d(TAG, "resourceId:$resourceId  resourceType:$resourceType")
        // The start time is taken after the parent onCreate, so the measured span begins once the
        // page setup has run.
        startTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Both fields are set only when the content was news or video and an id was present.
        if (resourceType != null && resourceId != null) {
            DataHelper.saViewEventClosePage(resourceType!!, resourceId!!, startTime)
        }
    }
}
