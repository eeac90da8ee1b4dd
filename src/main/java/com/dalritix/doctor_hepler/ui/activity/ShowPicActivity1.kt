/*
 * Shows a Bitmap handed over through a companion-object field instead of intent extras. start must
 * store the bitmap before launching, and init then reads it.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_show_pic1.*

import org.jetbrains.anko.startActivity

class ShowPicActivity1 : BaseActivity() {

    companion object {
        /**
         * Holds the bitmap from the last start call. Reading it before any start throws
         * IllegalStateException.
         */
        private var bitmap: Bitmap by Delegates.notNull<Bitmap>()
        fun start(context: Context, bitmap: Bitmap) {
            // Each call overwrites the previous bitmap, so the newest start call wins.
            this.bitmap = bitmap
            context.startActivity<ShowPicActivity1>()
        }
    }

    override fun init(savedInstanceState: Bundle?) {

        imageViewShow.setImageBitmap(bitmap)

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_show_pic1
    }
}
