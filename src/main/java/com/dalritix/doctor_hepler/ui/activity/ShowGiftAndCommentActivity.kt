/*
 * Shows the signed-in user's gifts and the comments left for them on one screen with
 * pull-to-refresh. init fires two independent requests: getGiftAll fills up to four fixed icon and
 * count slots from a parsed gift list, and getComment fills the shared CommentAdapter and the
 * total count label. A pull refresh reissues both requests. Only the comment request ends the
 * refresh spinner, on success and on error alike, through stopRefreshAndLoadMore. The two
 * responses can arrive in either order, since each writes to different views.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.model.CommentItem
import com.dalritix.doctor_hepler.model.FlowerModel
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.CommentAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException

import kotlinx.android.synthetic.main.activity_show_gift_and_commet.*

class ShowGiftAndCommentActivity : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        giftToolbar.setTitle("我的礼物")
        giftToolbar.addLeftBackImageButton().setOnClickListener { finish() }
        getGiftAll()
        getComment()

        refreshLayout.setOnRefreshListener {
            getComment()
            getGiftAll()
        }
        // Comments arrive as one full list per request, so there is no paging to load.
        refreshLayout.setEnableLoadMore(false)


        commentInfoRecyclerView.run {
            layoutManager = LinearLayoutManager(this@ShowGiftAndCommentActivity).apply { orientation = LinearLayoutManager.VERTICAL }
            adapter = this@ShowGiftAndCommentActivity.adapter
        }
    }

    private fun getGiftAll() {
        ApiService.getGiftAll(User.self.id,
            object : ProgressDialogCallBack<String>(null) {
                override fun onSuccess(json: String?) {
                    val type = object : TypeToken<Result<List<FlowerModel>>>() {}.type
                    val result = Gson().fromJson<Result<List<FlowerModel>>>(json, type)
                    // Slots are filled by list position: a list of 2 sets slots 0 and 1 and leaves
                    // slots 2 and 3 as they were, and items past the fourth are ignored.
                    val list = result.data
                    // 填充前4种
                    if (list.size >= 1) {
                        setTitleImage(list[0], if0, flowerCount0)
                    }
                    if (list.size >= 2) {
                        setTitleImage(list[1], if1, flowerCount1)
                    }
                    if (list.size >= 3) {
                        setTitleImage(list[2], if2, flowerCount2)
                    }
                    if (list.size >= 4) {
                        setTitleImage(list[3], if3, flowerCount3)
                    }
                }

                override fun onError(e: ApiException?) {
                    // e?.message can be null, so the toast may show no text.
                    super.onError(e)
                    Toast.makeText(
                        this@ShowGiftAndCommentActivity,
                        e?.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }


    // A null model leaves both views untouched. Otherwise the icon loads from iconUrl, with
    // R.mipmap.icon_error as the fallback image. The label joins amount, unit and name with no
    // separators, e.g. amount 3, unit "x", name "y" gives "3xy".
    private fun setTitleImage(model: FlowerModel?, ivImageView: ImageView, tvTextview: TextView) {
        if (model != null) {
            ImageLoader.load(ivImageView, model.iconUrl, R.mipmap.icon_error)
            tvTextview.text = model.amount.toString() + model.unit + model.name
        }
    }


    private fun getGift() {
        ApiService2.getGift(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(s: String) {
                val response = Utils.parseResponseResult(s)
                if (response.responseCode == 0) {
                    Log.d("getGift_", response.responseBody)
                    var giftMap: MutableMap<String, Int>
                    var type = object : TypeToken<Map<String, Int>>() {

                    }.type
                    giftMap = Gson().fromJson(response!!.responseBody, type)
                    if (giftMap.get("101") !== null) {
                        val countText = giftMap.get("101").toString() + "朵鲜花"
                        val spannableString = SpannableString(countText)
                        val colorSpan =
                            ForegroundColorSpan(Color.parseColor("#F89F57"))
                        spannableString.setSpan(
                            colorSpan,
                            0,
                            countText.length - 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        flowerCount0.text = spannableString
                    }
                    if (giftMap.get("102") !== null) {
                        val countText = giftMap.get("102").toString() + "束鲜花"
                        val spannableString = SpannableString(countText)
                        val colorSpan =
                            ForegroundColorSpan(Color.parseColor("#F89F57"))
                        spannableString.setSpan(
                            colorSpan,
                            0,
                            countText.length - 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        flowerCount1.text = spannableString
                    }
                    if (giftMap.get("103") !== null) {
                        val countText = giftMap.get("103").toString() + "篮鲜花"
                        val spannableString = SpannableString(countText)
                        val colorSpan =
                            ForegroundColorSpan(Color.parseColor("#F89F57"))
                        spannableString.setSpan(
                            colorSpan,
                            0,
                            countText.length - 3,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        flowerCount2.text = spannableString
                    }
                }

            }
        })
    }

    fun stopRefreshAndLoadMore() {
        refreshLayout.finishRefresh()
    }


    // Created when the activity object is constructed. This same instance is bound to the list in
    // init and receives every later getComment result.
    val adapter: CommentAdapter = CommentAdapter()
    private fun getComment() {
        ApiService2.getComment(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(json: String) {
                val type = object : TypeToken<Result<List<CommentItem>>>() {}.type
                val result = Gson().fromJson<Result<List<CommentItem>>>(json, type)
                val list = result.data
                // The empty view is only hidden here, never shown again, so one non-empty response
                // keeps it gone for the rest of the screen's life.
                if (list.size > 0) {
                    no_data_view.visibility = View.GONE
                }
                // setNewData replaces the whole list, so a refresh never duplicates earlier
                // comments.
                adapter.setNewData(list)
                stopRefreshAndLoadMore()
                // The label uses the count field from the response rather than the list size, so
                // the two can differ.
                count.text = "(共${result.count}个)"
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                stopRefreshAndLoadMore()
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_show_gift_and_commet
    }

    companion object {
        /**
         * Needs no extras, because all data is fetched from the server once the screen opens.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ShowGiftAndCommentActivity::class.java))
        }
    }
}
