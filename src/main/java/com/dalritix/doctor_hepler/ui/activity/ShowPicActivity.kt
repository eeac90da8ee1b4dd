/*
 * Displays one picture described by a PicDataItem. start copies the item's type and url into
 * intent extras, and init reads them back to choose between loading by URL and decoding a file
 * path. The caller must supply a type matching what url holds.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.model.PicDataItem

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_show_pic.*

class ShowPicActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, picItem: PicDataItem) {
            val intent = Intent(context, ShowPicActivity::class.java)
            intent.putExtra("type", picItem.type)
            intent.putExtra("url", picItem.url)
            context.startActivity(intent)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.pic))
        toolbar.addLeftBackImageButton().setOnClickListener { finish() }

        val url = intent.getStringExtra("url")
        // A missing "type" extra defaults to 0, so url is treated as a loadable address.
        val type = intent.getIntExtra("type", 0)
        // Any type other than 0 or 1 leaves the image view empty.
        when (type) {
            // 0: load by url, 1: decode a local file path
            0 -> ImageLoader.into(imageViewShow, url)
            1 -> imageViewShow.setImageBitmap(
                BitmapFactory.decodeFile(
                    url
                )
            )
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_show_pic
    }
}
