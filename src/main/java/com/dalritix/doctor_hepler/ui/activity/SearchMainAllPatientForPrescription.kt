/*
 * A patient picker that is started for a result: typing a name and pressing the keyboard's search
 * action queries the server, and the reply fills three lists of history, in-hospital and
 * signed-team patients. Tapping a row turns that row into JSON with fastjson and hands it back to
 * the caller under DATA_KEY, with a result code that names the list it came from. The three
 * section labels open SearchPatientByTypeActivity1 instead. onActivityResult passes that screen's
 * JSON on to this screen's caller, mapping its result codes to this class's codes. The word field
 * keeps the latest query so that replies to older queries are ignored.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.AllPatienrItem1
import com.dalritix.doctor_hepler.model.OutHospPatientInfoItem
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.adapter.InHospAdapter1
import com.dalritix.doctor_hepler.ui.adapter.OutHospAdapter1
import com.dalritix.doctor_hepler.ui.adapter.SignTeamMemberAdapter1
import com.zhouyou.http.callback.ProgressDialogCallBack

/**
 * 用法 添加回调onActivityResult
 * SearchMainAllPatientForPrescription.start(this)
 * 回传数据使用
 * SEARCH_OUT_HOSP 库历史院中患者
 * SEARCH_IN_HOSP  在院患者
 * SEARCH_SIGN_HOSP  签约团队患者
 * 数据为json数据 可使用JSON.parseObject(data,Model::class.java)解析实体
 *
 */
class SearchMainAllPatientForPrescription : BaseActivity() {
    companion object {
        /**
         * Uses startActivityForResult with REQUEST_CODE, so the calling activity gets the picked
         * patient in its own onActivityResult.
         */
        fun start(context: FragmentActivity) {
            context.startActivityForResult(
                    Intent(context, SearchMainAllPatientForPrescription::class.java),
                    REQUEST_CODE)
        }

        /**
         * The request code callers should check. The codes below are result codes, not request
         * codes.
         */
        const val REQUEST_CODE = 100

        const val DATA_KEY = "data"
        /**
         * The caller should switch on these resultCode values to know which model class to parse
         * from DATA_KEY. Leaving through cancelClick or back never calls setResult, so the caller
         * then gets the framework default.
         */
        const val SEARCH_OUT_HOSP = 101
        const val SEARCH_IN_HOSP = 102
        const val SEARCH_SIGN_HOSP = 103
    }

    /**
     * The adapters are created once and reused for every search. onSuccess empties their data
     * before it refills them.
     */
    val inHospAdapter = InHospAdapter1()
    val outHospAdapter = OutHospAdapter1()
    val signHospAdapter = SignTeamMemberAdapter1()
    /**
     * The query most recently sent by getDataFromNet. The network callback compares its own query
     * against this.
     */
    var word = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_search_main
    }

    override fun init(savedInstanceState: Bundle?) {

        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        findViewById<RecyclerView>(R.id.outHospRecyclerView).layoutManager =
                LinearLayoutManager(this).apply {
                    orientation = RecyclerView.VERTICAL
                }
        findViewById<RecyclerView>(R.id.inHospRecyclerView).layoutManager =
                LinearLayoutManager(this).apply {
                    orientation = RecyclerView.VERTICAL
                }
        findViewById<RecyclerView>(R.id.signHospRecyclerView).layoutManager =
                LinearLayoutManager(this).apply {
                    orientation = RecyclerView.VERTICAL
                }
        findViewById<RecyclerView>(R.id.outHospRecyclerView).adapter = outHospAdapter
        findViewById<RecyclerView>(R.id.inHospRecyclerView).adapter = inHospAdapter
        findViewById<RecyclerView>(R.id.signHospRecyclerView).adapter = signHospAdapter

        inHospAdapter.setOnItemClickListener { adapter, view, position ->
            val item =
                    inHospAdapter.getItem(position)
            // setResult comes before finish so the result is set when the activity closes. The
            // item is serialised as whatever type the adapter holds.
            setResult(SEARCH_IN_HOSP, Intent().apply { putExtra(DATA_KEY, JSON.toJSONString(item)) })
            finish()
        }
        outHospAdapter.setOnItemClickListener { adapter, view, position ->
            val item =
                    outHospAdapter.getItem(position)
            setResult(SEARCH_OUT_HOSP, Intent().apply { putExtra(DATA_KEY, JSON.toJSONString(item)) })
            finish()
        }
        signHospAdapter.setOnItemClickListener { adapter, view, position ->
            val item =
                    signHospAdapter.getItem(position)
            setResult(SEARCH_SIGN_HOSP, Intent().apply { putExtra(DATA_KEY, JSON.toJSONString(item)) })
            finish()
        }

        // Only IME_ACTION_SEARCH is handled. Returning true consumes it, and any other action
        // returns false so the keyboard's default handling still runs.
        findViewById<EditText>(R.id.searchEdit)
                .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Fades the category shortcuts out only when they are fully shown and
                        // there is text, so a second search does not start the animation again.
                        if (findViewById<LinearLayout>(R.id.searchTypeLayout).alpha == 1f && findViewById<EditText>(
                                        R.id.searchEdit).text.toString().isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.searchTypeLayout).animate().alpha(0f)
                                    .setDuration(300)
                        }
                        if (findViewById<EditText>(R.id.searchEdit).text.toString().isNotEmpty()) {
                            getDataFromNet()
                        } else {
                            // An empty query shows a toast and sends no request.
                            Utils.showToast(getString(R.string.input_search_key))
                        }
                        return@OnEditorActionListener true
                    }
                    false
                })
        findViewById<EditText>(R.id.searchEdit).hint="搜索患者名称"
        findViewById<EditText>(R.id.searchEdit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The shortcuts come back only when the text is cleared after the fade-out has
                // fully reached alpha 0. The result area is hidden at the same time, so an empty
                // box shows the shortcuts again.
                if (s.toString().isEmpty()
                        && findViewById<LinearLayout>(R.id.searchTypeLayout).alpha == 0f) {
                    findViewById<LinearLayout>(R.id.searchTypeLayout).animate().alpha(1f)
                            .setDuration(300)
                    findViewById<LinearLayout>(R.id.dataLayout).visibility = View.GONE
                }
                // The clear icon is shown only while there is text. INVISIBLE keeps its space in
                // the layout.
                findViewById<ImageView>(R.id.clearEditText).visibility =
                        if (s.toString().isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<ImageView>(R.id.clearEditText).setOnClickListener {
            // Setting empty text fires afterTextChanged above, which restores the shortcuts and
            // hides this icon.
            findViewById<EditText>(R.id.searchEdit).setText("")
        }
        findViewById<TextView>(R.id.cancelClick).setOnClickListener {
            finish()
        }
        // This title is passed only when the history list is opened. The other two calls use start
        // without a title.
        val tittle = "历史患者"
        findViewById<TextView>(R.id.outHospText).text = tittle
        findViewById<TextView>(R.id.outHospText).setOnClickListener {
            // The chosen patient from that screen comes back through onActivityResult under
            // SearchPatientByTypeActivity.REQUEST_CODE.
            SearchPatientByTypeActivity1.start(this, SearchPatientByTypeActivity.OUT_HOSP, tittle)
        }
        findViewById<TextView>(R.id.inHospText).setOnClickListener {
            SearchPatientByTypeActivity1.start(this, SearchPatientByTypeActivity.IN_HOSP)
        }
        findViewById<TextView>(R.id.signHospText).setOnClickListener {
            SearchPatientByTypeActivity1.start(this, SearchPatientByTypeActivity.SIGN_HOSP)
        }

    }

    fun getDataFromNet() {
        word = findViewById<EditText>(R.id.searchEdit).text.toString()
        // Captures the query for this request. For example, if a search for "Li" is followed by
        // "Lin" and the "Li" reply arrives last, requestWord "Li" differs from word "Lin" and that
        // reply is dropped.
        val requestWord = word
        ApiService2.getAllPatientForPrescription(
                findViewById<EditText>(R.id.searchEdit).text.toString(),
                object : ProgressDialogCallBack<AllPatienrItem1>(null) {
                    override fun onSuccess(t: AllPatienrItem1?) {
                        if (requestWord != word) return
                        // The result area starts hidden and is also hidden again when the box is
                        // cleared, so it is shown on every reply that is accepted.
                        if (findViewById<LinearLayout>(R.id.dataLayout).visibility == View.GONE) {
                            findViewById<LinearLayout>(R.id.dataLayout).visibility = View.VISIBLE
                        }

                        // All three lists are emptied first, so rows from a previous query cannot
                        // remain in a section that this reply leaves empty.
                        outHospAdapter.data.clear()
                        outHospAdapter.notifyDataSetChanged()

                        inHospAdapter.data.clear()
                        inHospAdapter.notifyDataSetChanged()

                        signHospAdapter.data.clear()
                        signHospAdapter.notifyDataSetChanged()

                        // History entries arrive in a different model. Each one is copied into an
                        // OutHospPatientInfoItem so outHospAdapter rows have the same shape that
                        // its click handler serialises.
                        if (t?.historyPatient != null && t.historyPatient.size > 0) {
                            findViewById<RelativeLayout>(R.id.outHospLayout).visibility =
                                    View.VISIBLE
                            t.historyPatient.forEach {
                                val item = OutHospPatientInfoItem()
                                item.userId = it.userPatientId
                                item.patientIdcardId = it.tbIdcardId
                                item.patientName = it.name
                                item.patientSex = it.sex
                                item.patientAge = it.userPatientIdcard.age
                                // Department and hospital are not taken from the patient entry.
                                // They come from the logged-in doctor in User.self, so every
                                // history row carries the current user's organisation.
                                item.deptCode = User.self.userMedicalOrg.yznDeptId;
                                item.deptName = User.self.userMedicalOrg.yznHospDept.deptName;
                                item.hospCode = User.self.userMedicalOrg.yznHosp.hospCode;
                                item.hospName = User.self.userMedicalOrg.yznHosp.hospName;
                                // Rows are added one at a time, each with its own adapter update.
                                outHospAdapter.addData(
                                        item
                                )
                            }
                        } else {
                            findViewById<RelativeLayout>(R.id.outHospLayout).visibility =
                                    View.GONE
                        }


                        if (t?.inHospPatient != null && t.inHospPatient.size > 0) {
                            findViewById<RelativeLayout>(R.id.inHospLayout).visibility =
                                    View.VISIBLE
                            // In-hospital and signed-team lists need no conversion and replace the
                            // adapter data directly.
                            inHospAdapter.setNewData(t.inHospPatient)
                        } else {
                            findViewById<RelativeLayout>(R.id.inHospLayout).visibility =
                                    View.GONE
                        }
                        if (t?.signTeam != null && t.signTeam.size > 0) {
                            findViewById<RelativeLayout>(R.id.signHospLayout).visibility =
                                    View.VISIBLE
                            signHospAdapter.setNewData(t.signTeam)
                        } else {
                            findViewById<RelativeLayout>(R.id.signHospLayout).visibility =
                                    View.GONE
                        }
                        //空页面判断 显示
                        if (findViewById<RelativeLayout>(R.id.inHospLayout).visibility == View.GONE
                                && findViewById<RelativeLayout>(R.id.signHospLayout).visibility == View.GONE
                                && findViewById<RelativeLayout>(R.id.outHospLayout).visibility == View.GONE) {
                            findViewById<ImageView>(R.id.emptySymPic).visibility = View.VISIBLE
                        } else {
                            // INVISIBLE rather than GONE keeps the picture's space in the layout
                            // when results are shown.
                            findViewById<ImageView>(R.id.emptySymPic).visibility = View.INVISIBLE

                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only replies from the by-type screen are handled. A missing intent or missing DATA_KEY
        // extra makes json null, so run is skipped and this screen stays open.
        if (requestCode == SearchPatientByTypeActivity.REQUEST_CODE) {
            var json = data?.getStringExtra(DATA_KEY);
            json?.run {
                // The JSON is passed on unchanged, and only the result code is mapped to this
                // class's codes. A result code matching none of the three branches leaves this
                // screen open.
                when (resultCode) {
                    SearchPatientByTypeActivity.OUT_HOSP -> {
                        setResult(SEARCH_OUT_HOSP, Intent().apply { putExtra(DATA_KEY, json) })
                        finish()
                    }
                    SearchPatientByTypeActivity.IN_HOSP -> {
                        setResult(SEARCH_IN_HOSP, Intent().apply { putExtra(DATA_KEY, json) })
                        finish()
                    }
                    SearchPatientByTypeActivity.SIGN_HOSP -> {
                        setResult(SEARCH_SIGN_HOSP, Intent().apply { putExtra(DATA_KEY, json) })
                        finish()
                    }
                }
            }

        }
    }
}
