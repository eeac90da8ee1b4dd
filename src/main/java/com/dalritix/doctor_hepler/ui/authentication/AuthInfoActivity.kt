/*
 * Loads the signed-in user's review record from the server and fills five labelled text rows and a
 * stack of image views. initData fetches the record behind a progress dialog and hands a non-null
 * model to bindData. The refresh subscriber simply calls initData again, so each reload overwrites
 * the rows and rebuilds the image list. Nothing loads when there is no current user.
 */
package com.dalritix.doctor_hepler.ui.authentication

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseToolbarActivity
import com.dalritix.doctor_hepler.common.IdCardVerification
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.common.Utils
import com.dalritix.doctor_hepler.common.dp2px
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserAuthModel
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.exception.ApiException
import org.simple.eventbus.Subscriber

/**
 * The authentication data the doctor submitted (/appUser/getUserExamine): name, masked ID number,
 * hospital, department, title and the uploaded photos. "修改" opens AuthActivity3, whose
 * resubmission posts "auth_info_refresh" to reload this screen.
 */
class AuthInfoActivity : BaseToolbarActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AuthInfoActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_auth_info

    override fun initView() {
        setTitle("认证信息")
        hideEmptyView()
        // AuthActivity3 opens on top; this screen stays as it is and reloads only when the refresh
        // event arrives.
        addRightTextButton("修改", R.color.main_color) { AuthActivity3.start(this) }
    }

    override fun initData() {
        // Without a signed-in user no request is made, and the views keep their layout defaults.
        val self = User.getSelf() ?: return
        ApiService.getUserExamine(self.id, object : ProgressDialogCallBack<UserAuthModel>(Utils.createProgress(this)) {
            override fun onSuccess(t: UserAuthModel?) {
                // A null body leaves the previously shown values in place.
                t?.let { bindData(it) }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                e?.let { Utils.toast(it.message) }
            }
        })
    }

    @Subscriber(tag = "auth_info_refresh")
    fun refresh(tag: String) {
        initData()
    }

    private fun bindData(model: UserAuthModel) {
        findViewById<TextView>(R.id.authName).text = "姓名：${model.name ?: ""}"
        // The masked form of the ID number is shown; a null result shows as empty text after the
        // label.
        findViewById<TextView>(R.id.authIdNumber).text = "身份证号：${IdCardVerification.desensitizedIdCard(model.idNumber) ?: ""}"
        findViewById<TextView>(R.id.authHosp).text = "医院：${model.hosp ?: ""}"
        findViewById<TextView>(R.id.authDept).text = "科室：${model.dept ?: ""}"
        findViewById<TextView>(R.id.authJobTitle).text = "职称：${model.jobTitle ?: ""}"
        // ID card sides, then the practising, work, title and qualification certificates, then
        // the extra cards ("|"-joined); empty ones are left out.
        val images = listOf(model.idcardFront, model.idcardBack, model.certificateCard, model.employCard,
            model.professionalCard, model.qualificationCard) + (model.auxiliaryCards?.split("|") ?: listOf())
        val container = findViewById<LinearLayout>(R.id.authImages)
        // Clearing first stops repeated refreshes from stacking duplicate images.
        container.removeAllViews()
        // Example: a front and a back ID photo plus auxiliaryCards "a||b" give four images,
        // because split yields "a", "" and "b" and the empty piece is dropped.
        images.filterNot { TextUtils.isEmpty(it) }.forEach {
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            // Each image takes the full width and a fixed height of 180dp, with a 10dp gap above
            // it. FIT_CENTER keeps the picture's proportions inside that box.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(180f))
            params.topMargin = dp2px(10f)
            container.addView(image, params)
            ImageLoader.into(image, it)
        }
    }
}
