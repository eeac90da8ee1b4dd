/*
 * Lets the user type a chief complaint or a diagnosis, queries the server as the text changes and
 * lists the matching strings, then hands the chosen text back to the caller through setResult,
 * using the type as the result code. The mode comes from the "type" extra put by start or
 * startFromFragment. In complaint mode, chiefComplaintItemList keeps the last search reply, so
 * saving a text that exactly matches a listed complaint first looks up its diagnosis before
 * returning. Replies for a keyword that no longer equals the input text are dropped.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.http.ApiService2
import com.dalritix.doctor_hepler.model.ChiefComplaintItem
import com.dalritix.doctor_hepler.model.DiagnoseItem
import com.dalritix.doctor_hepler.ui.adapter.ShowStringAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.subsciber.IProgressDialog
import kotlinx.android.synthetic.main.activity_search_disease_info.*

/*
搜索主诉和诊断
 */
class SearchChiefComplaintAndDiagnoseActivity : BaseActivity() {

    // Prefilled text from the "content" extra. It is set before the TextWatcher is attached, so it
    // does not start a search by itself.
    var content: String? = null
    var type: Int = SEARCH_CHIEF_COMPLAINT
    // Last accepted complaint reply, null until the first one arrives. Each accepted reply
    // replaces it, even a null or empty one, while the shown list is only replaced by non-empty
    // replies.
    var chiefComplaintItemList: ArrayList<ChiefComplaintItem>?= null
    override fun getLayoutId(): Int {
        return R.layout.activity_search_disease_info
    }

    //类型（1、主诉 其他、诊断）
    val getTittle = { type: Int ->
        when (type) {
            // Only 1 maps to the complaint title. Any other value, including SEARCH_DIAGNOSE (2),
            // gets the diagnosis title.
            SEARCH_CHIEF_COMPLAINT -> {
                getString(R.string.chief_complaint)
            }
            else -> {
                getString(R.string.diagnose)
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // A missing extra falls back to complaint mode.
        type = intent.getIntExtra("type", SEARCH_CHIEF_COMPLAINT)

        content = intent?.getStringExtra("content")
        content?.let {
            inputText.setText(content)
        }

        toolbar.setTitle(getTittle(type))
        // A "tittle" extra, when present, overrides the title derived from the type.
        intent?.getStringExtra("tittle")?.let {
            toolbar.setTitle(it)
        }
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        toolbar.addRightTextButton(R.string.save, QMUIViewHelper.generateViewId()).setOnClickListener {
            // Empty input only shows the no_input message, filled with the current title, and
            // keeps the screen open.
            if (inputText.text.toString().isEmpty()) {
                Utils.showToast(String.format(getString(R.string.no_input), getTittle(
                    type
                )))
                return@setOnClickListener
            }

            // Example: the cached list holds an item whose mainComplain equals the typed text, so
            // getDiagnose runs with that item's icd10Code under a progress dialog, and its
            // onSuccess sets the result and finishes. With no exact match, only the raw text is
            // returned.
            if (type == SEARCH_CHIEF_COMPLAINT) {
                chiefComplaintItemList?.let {
                    for(item in it) {
                        if (item.mainComplain == inputText.text.toString()) {
                            getDiagnose(item.icd10Code, Utils.createProgress(this))
                            return@setOnClickListener
                        }
                    }
                }
                setResult(type, Intent().apply {
                    putExtra(SEARCH_RESULT_KET, inputText.text.toString())
                })
                finish()
            } else {
                setResult(type, Intent().apply {
                    putExtra(SEARCH_RESULT_KET, inputText.text.toString())
                })
                finish()
            }

        }
        showStringRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }

        showStringRecyclerView.adapter = adapter

        // Tapping a row copies its text into the input and sets the result, but does not finish.
        // The setText also fires the TextWatcher, which starts a new search for that text.
        adapter.setOnItemClickListener { adapter, view, i ->
            setResult(type, Intent().apply {
                inputText.setText("${adapter.getItem(i)}")
                inputText.setSelection(inputText.text.toString().length)
                putExtra(SEARCH_RESULT_KET, inputText.text.toString())
            })
        }

        inputText.addTextChangedListener(object : TextWatcher {
            // Each edit sends a request; nothing delays or merges them.
            override fun afterTextChanged(s: Editable?) {
                if (type == SEARCH_CHIEF_COMPLAINT) {
                    getChiefComplaintByKey(s.toString())
                } else {
                    // A null dialog means no progress dialog appears during search-as-you-type.
                    getDiagnose(s.toString(), null)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    val adapter = ShowStringAdapter()

    fun getChiefComplaintByKey(key: String) {
        ApiService2.getChiefComplaint(key, object : ProgressDialogCallBack<ArrayList<ChiefComplaintItem>>(null) {
            override fun onSuccess(t: ArrayList<ChiefComplaintItem>?) {
                // Example: "he" is typed, then "hea"; the reply for "he" arrives after the text is
                // "hea" and is ignored.
                if (key != inputText.text.toString()) return
                chiefComplaintItemList = t
                t?.let {
                    // An empty reply leaves the previously shown suggestions in place.
                    if (it.size > 0) {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                        for (item in it) {
                            adapter.addData(item.mainComplain)
                        }
                    }
                }
            }
        })
    }

    fun getDiagnose(keyword: String, dialog: IProgressDialog?) {
        ApiService2.getDiagnose(keyword, object : ProgressDialogCallBack<ArrayList<DiagnoseItem>>(
            dialog
        ) {
            override fun onSuccess(t: ArrayList<DiagnoseItem>?) {
                // In complaint mode this callback comes only from the save button. It returns the
                // text plus the first diseaseName, if any, and then finishes, without the
                // stale-keyword check.
                if (this@SearchChiefComplaintAndDiagnoseActivity.type == SEARCH_CHIEF_COMPLAINT) {
                    setResult(this@SearchChiefComplaintAndDiagnoseActivity.type, Intent().apply {
                        putExtra(SEARCH_RESULT_KET, inputText.text.toString())
                        t?.let {
                            if (it.size > 0) {
                                putExtra(SEARCH_RESULT_SECOND_KET, it[0].diseaseName)
                            }
                        }
                    })
                    finish()
                } else {
                    // Diagnosis mode uses this call for suggestions, so stale replies are dropped
                    // as in getChiefComplaintByKey.
                    if (keyword != inputText.text.toString()) return
                    t?.let {
                        if (it.size > 0) {
                            adapter.data.clear()
                            adapter.notifyDataSetChanged()
                            for (item in it) {
                                adapter.addData(item.diseaseName)
                            }
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * These values double as the result codes passed to setResult.
         */
        const val SEARCH_CHIEF_COMPLAINT = 1
        const val SEARCH_DIAGNOSE = 2

        const val SEARCH_RESULT_KET = "search_result_key"
        const val SEARCH_RESULT_SECOND_KET = "search_result_second_key"

        /**
         * Both launchers put the same extras. Only the first vararg is used, as the title
         * override. The result comes back to onActivityResult with request code 10086.
         */
        @JvmStatic
        fun start(context: FragmentActivity, type: Int, content: String?, vararg args: String) {
            context.startActivityForResult(Intent(context, SearchChiefComplaintAndDiagnoseActivity::class.java).apply {
                putExtra("type", type)
                content?.let {
                    putExtra("content", it)
                }
                if (args.isNotEmpty()) {
                    putExtra("tittle", args[0])
                }
            }, 10086)
        }

        /**
         * The result is delivered to the fragment's onActivityResult rather than the activity's.
         */
        @JvmStatic
        fun startFromFragment(fragment: Fragment, type: Int, content: String?, vararg args: String) {
            fragment.startActivityForResult(Intent(fragment.context, SearchChiefComplaintAndDiagnoseActivity::class.java).apply {
                putExtra("type", type)
                content?.let {
                    putExtra("content", it)
                }
                if (args.isNotEmpty()) {
                    putExtra("tittle", args[0])
                }
            }, 10086)
        }
    }

}
