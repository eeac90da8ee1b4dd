/*
 * Edits one piece of text and returns it to the caller. start or startByFragment opens the screen
 * for a result, passing a title and optional initial content. Save sends the text back under
 * RESULT_KEY with result code RESULT_CODE and closes the screen, while back closes it without
 * setting a result.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import kotlinx.android.synthetic.main.activity_search_disease_info.*

class InputTextActivity : BaseActivity() {


    override fun init(savedInstanceState: Bundle?) {
        val mTittleContent = intent.getStringExtra(TITTLE_KEY)
        inputText.setText(intent.getStringExtra(CONTENT_KEY))

        // The title is the format argument of the no_input string.
        toolbar.setTitle(String.format(getString(R.string.no_input), mTittleContent))
        toolbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        toolbar.addRightTextButton(
            R.string.save,
            QMUIViewHelper.generateViewId()
        ).setOnClickListener {
            val intent = Intent()
            intent.putExtra(RESULT_KEY, inputText.text.toString())
            // Callers should check for 10, not RESULT_OK, before reading RESULT_KEY.
            setResult(RESULT_CODE, intent)
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_search_disease_info

    companion object {
        const val TITTLE_KEY = "tittle_key"
        const val CONTENT_KEY = "content_key"
        const val RESULT_KEY = "result_key"
        const val RESULT_CODE = 10
        /**
         * requestCode is chosen by the caller and comes back unchanged with the result.
         */
        fun start(activity: FragmentActivity, tittle: String, content: String?, requestCode: Int) {
            val intent = Intent(activity, InputTextActivity::class.java)
            intent.putExtra(TITTLE_KEY, tittle)
            intent.putExtra(CONTENT_KEY, content)

            activity.startActivityForResult(
                intent,
                requestCode
            )
        }

        fun startByFragment(fragment: Fragment, tittle: String, content: String?, requestCode: Int){
            // The fragment must be attached, since a null context throws here; the result then
            // returns to the fragment's onActivityResult.
            val intent = Intent(fragment.context!!, InputTextActivity::class.java)
            intent.putExtra(TITTLE_KEY, tittle)
            intent.putExtra(CONTENT_KEY, content)

            fragment.startActivityForResult(
                intent,
                requestCode
            )
        }

    }

}
