/*
 * Displays three gift counts and a list of comments, each fetched by its own ApiService2 request
 * when the screen opens and again on pull-to-refresh. getGift writes coloured count strings
 * straight into three text views, while getComment feeds the shared adapter field that init
 * attaches to the vertical RecyclerView. The refresh spinner is closed only from getComment's
 * callbacks, so its end follows the comment request, not the gift one.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.http.custome.Result
import com.dalritix.doctor_hepler.model.CommentItem
import com.dalritix.doctor_hepler.ui.adapter.CommentAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_show_gift_and_commet.*

class ShowGiftAndCommetActivity : BaseActivity() {

    // Created with the activity, so init and the comment callback work on the same instance;
    // setNewData replaces its whole list on each load.
    val adapter: CommentAdapter = CommentAdapter()

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ShowGiftAndCommetActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun init(savedInstanceState: Bundle?) {
        giftToolbar.setTitle("我的礼物")
        giftToolbar.addLeftBackImageButton().setOnClickListener { finish() }
        getGift()
        getComment()
        // Pull-to-refresh reruns both requests; load-more is switched off below, so finishRefresh
        // is the only thing that ever needs closing.
        refreshLayout.setOnRefreshListener {
            getComment()
            getGift()
        }
        refreshLayout.setEnableLoadMore(false)
        commentInfoRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        commentInfoRecyclerView.adapter = adapter

    }

    private fun getGift() {
        ApiService2.getGift(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(s: String) {
                // Only a responseCode of 0 is handled; any other code leaves the three counts as
                // they were.
                val commonResponse = Utils.parseResponseResult(s)
                if(commonResponse.responseCode==0) {
                    Log.d("getGift_", commonResponse.responseBody)
                    // The body is read as a map from string keys to integer counts; each of the
                    // three keys below fills one text view, and a missing key leaves that view
                    // unchanged.
                    val map: Map<String, Int> = Gson().fromJson(commonResponse.responseBody, object : TypeToken<Map<String, Int>>() {}.type)
                    // Colour only the count, not the three-character unit suffix
                    if (map["101"] != null) {
                        val stc = "${map["101"].toString()}朵鲜花"
                        val builder = SpannableString(stc).apply {
                            // Worked example: a count of 12 gives a five-character string, so the
                            // span covers indices 0 to 2, exactly the digits "12".
                            setSpan(ForegroundColorSpan(Color.parseColor("#F89F57")), 0, stc.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        flowerCount0.text = builder
                    }
                    if (map["102"] != null) {
                        val stc = "${map["102"].toString()}束鲜花"
                        val builder = SpannableString(stc).apply {
                            setSpan(ForegroundColorSpan(Color.parseColor("#F89F57")), 0, stc.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        flowerCount1.text = builder
                    }
                    if (map["103"] != null) {
                        val stc = "${map["103"].toString()}篮鲜花"
                        val builder = SpannableString(stc).apply {
                            setSpan(ForegroundColorSpan(Color.parseColor("#F89F57")), 0, stc.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        flowerCount2.text = builder
                    }
                }



            }
        })

    }

    // Called from both comment callbacks so the spinner stops on success or error.
    fun stopRefreshAndLoadMore() {
        refreshLayout.finishRefresh()
    }

    private fun getComment() {
        ApiService2.getComment(object : ProgressDialogCallBack<String>(null) {
            override fun onSuccess(s: String) {
                // Unlike getGift, the raw response is parsed directly as a Result wrapper and its
                // data list is handed to the adapter.
                adapter.setNewData(Gson().fromJson<Result<List<CommentItem>>>(s, object : TypeToken<Result<List<CommentItem>>>() {}.type).data)
                stopRefreshAndLoadMore()
            }

            override fun onError(e: ApiException?) {
                // The superclass handler runs first, then the spinner is stopped so a failed
                // refresh does not keep spinning.
                super.onError(e)
                stopRefreshAndLoadMore()
            }
        })
    }


    override fun getLayoutId(): Int = R.layout.activity_show_gift_and_commet
}
