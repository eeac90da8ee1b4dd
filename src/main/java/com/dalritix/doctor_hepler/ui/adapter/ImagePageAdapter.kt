/*
 * Pages a list of image sources through a ViewPager as guide screens. For each position,
 * instantiateItem inflates a page, passes its image view and that position's source to
 * ImageLoader, adds the page to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by equality, and destroyItem removes it.
 */
package com.dalritix.doctor_hepler.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.common.ImageLoader

//首次引导页
class ImagePageAdapter : PagerAdapter {


    var list: List<String>? = null
    /**
     * Must be set before the first page is built, because instantiateItem inflates with this
     * context.
     */
    var content: Context? = null


    constructor()

    constructor(arr: List<String>, activity: Context) {

        this.list = arr

        this.content = activity
    }

    override fun getCount(): Int {
        // A null list, as the no-argument constructor leaves it, shows zero pages.
        return list?.size ?: 0
    }

    override fun isViewFromObject(view: View, ob: Any): Boolean {

        return view == ob
    }

    override fun destroyItem(container: ViewGroup, position: Int, ob: Any) {

        if (ob is View) {

            container.removeView(ob)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(this.content).inflate(R.layout.page_view_show_home_guide, container, false)

        val contentIv = view.findViewById<ImageView>(R.id.contentIv)

        ImageLoader.load(contentIv, this.list?.get(position))


        container.addView(view)
        return view
    }
}
