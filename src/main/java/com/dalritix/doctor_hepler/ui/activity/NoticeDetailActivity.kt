/*
 * Shows one notice, received as a JSON extra, with its creation time passed through a companion
 * field, and lets the user agree to or refuse type "1" notices. start stores the time and
 * serializes the item, and init parses the item back, fills the views and picks the controls from
 * type and isAgree. A reply goes through responseNotice, which closes this screen and
 * NoticeActivity on a zero response code.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.AppManager
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.NoticeAttachItem
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_notice_detail.*

class NoticeDetailActivity : BaseActivity() {
    companion object {
        /**
         * Every instance shares this field: start writes it before launching, and init reads
         * whatever the latest start call left.
         */
        var createTime = ""
        fun start(context: Context, item: NoticeAttachItem,createTime: String) {
            this.createTime = createTime
            val intent = Intent(context, NoticeDetailActivity::class.java)
            intent.putExtra("item", JSON.toJSONString(item))
            context.startActivity(intent)
        }
    }

    lateinit var item: NoticeAttachItem

    override fun init(savedInstanceState: Bundle?) {
        toolbar.setTitle(getString(R.string.notice_tittle))
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        item = JSON.parseObject<NoticeAttachItem>(intent.getStringExtra("item"), NoticeAttachItem::class.java)

        tittle.text = item.title
        
        // Only the first 10 characters are shown, so a 19-character value is cut to 10, and a
        // value of 10 characters or fewer leaves the time view as it was.
        if (createTime.length>10)
            time.text = createTime.substring(0,10)

        content.text = "    " + item.content

        refuse.setOnClickListener {
            // Refusing sends "1" and agreeing sends "0", the same codes the isAgree check below
            // turns into labels.
            responseNotice(item.id, "1")
        }

        agree.setOnClickListener {
            responseNotice(item.id, "0")
        }

        confirmedText.setOnClickListener {
            finish()
        }

        if (item.type == "1") {

            // A non-null isAgree means the notice was already answered, so a label replaces the
            // buttons; a value other than "0" or "1" leaves the label text unchanged.
            if (item.isAgree != null) {
                selectLayout.visibility = View.GONE
                confirmedText.visibility = View.VISIBLE
                if (item.isAgree == "0") {
                    confirmedText.text = "已同意"
                } else if (item.isAgree == "1") {
                    confirmedText.text = "已拒绝"
                }
            } else {
                confirmedText.visibility = View.GONE
                selectLayout.visibility = View.VISIBLE
            }

        } else {
            confirmedText.visibility = View.GONE
            selectLayout.visibility = View.GONE
        }
    }

    private fun responseNotice(noticeId: String, isAgree: String) {
        ApiService2.responseNotice(noticeId, isAgree, object : ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            override fun onSuccess(t: String?) {
                val parseResponseResult = Utils.parseResponseResult(t)
                // A nonzero code is ignored: there is no toast and the screen stays open.
                if (parseResponseResult.responseCode == 0) {

                    if (isAgree == "0") {
                        Utils.showToast("已同意")
                    } else if (isAgree == "1") {
                        Utils.showToast("已拒绝")
                    }

                    // NoticeActivity is finished through AppManager before this screen closes, so
                    // neither is left on the stack.
                    AppManager.getAppManager().finishActivityByName(NoticeActivity::class.java)
                    finish()

                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                Utils.toast(e)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice_detail
    }
}
