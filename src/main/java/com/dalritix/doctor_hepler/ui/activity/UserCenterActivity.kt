/*
 * Shows one doctor's profile, built from a UserMedical that start() turns into a JSON extra and
 * init() parses back. init() fills the top bar, name, avatar, hospital, department, introduction,
 * skills, hospital level and job title from that object. It also starts a server request for two
 * counts, which fill their views later, only on success. The profile must be parsed before any
 * field is read, so the assignment to userMedical comes first in init().
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.DApplication
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.common.ImageLoader
import com.dalritix.doctor_hepler.http.ApiService
import com.dalritix.doctor_hepler.model.MineCount
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.model.UserMedical
import com.zhouyou.http.callback.ProgressDialogCallBack

class UserCenterActivity : BaseActivity() {
    companion object {
        /**
         * The JSON text is stored under the key "userMedical", the same key init() reads, so the
         * two must change together.
         */
        fun start(context: Context, userMedical: UserMedical) {
            val intent = Intent(context, UserCenterActivity::class.java)
            intent.putExtra("userMedical", JSON.toJSONString(userMedical))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_centert
    }

    /**
     * Assigned only in init(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userMedical: UserMedical

    override fun init(savedInstanceState: Bundle?) {
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        userMedical = JSON.parseObject(intent.getStringExtra("userMedical"), UserMedical::class.java)
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(userMedical.userMedicalInfo.name)

        findViewById<TextView>(R.id.userName).text = userMedical.userMedicalInfo.name
        // A "0" sex code gives the women icon and any other value gives the man icon; this is set
        // first so a remote headIcon loaded next can replace it.
        findViewById<QMUIRadiusImageView2>(R.id.avatar).setImageResource(if (userMedical.userMedicalInfo.sex == "0") R.mipmap.icon_women else R.mipmap.icon_man)
        if (userMedical.headIcon != null) {
            ImageLoader.into(findViewById<QMUIRadiusImageView2>(R.id.avatar), userMedical.headIcon)
        }

        findViewById<TextView>(R.id.hospName).text = userMedical.userMedicalOrg.yznHosp.hospName
        findViewById<TextView>(R.id.deptName).text = userMedical.userMedicalOrg.yznHospDept.deptName

        findViewById<TextView>(R.id.userIntroduce).text = userMedical.userMedicalInfo.summary
        findViewById<TextView>(R.id.userSkill).text = userMedical.userMedicalInfo.skilled

        val userMedicalId = userMedical.userMedicalInfo.userMedicalId
        // The request is asynchronous, so signCount and serverCount keep their layout text until
        // onSuccess runs.
        countServerPatient(userMedicalId)


        findViewById<TextView>(R.id.hospLevel).text = getHostLevelByType(userMedical.userMedicalOrg.yznHosp.hospType)
        // The fallback string is used when jobTitle is null; the safe call also covers a null
        // userMedicalInfo here, though earlier lines already read it directly.
        findViewById<TextView>(R.id.career).text = userMedical.userMedicalInfo?.jobTitle
                ?: DApplication.getContext().getString(R.string.jobtittle_unknow)

    }

    /**
     * Several codes share a label: "1" to "4" give one, "5" to "7" another, "8", "9" and "a" a
     * third. "z" has its own label, and any other code, including "", falls to the else label.
     */
    fun getHostLevelByType(type: String): String {
        return when (type) {
            "0" -> "医生"
            "1" -> "三级"
            "2" -> "三级"
            "3" -> "三级"
            "4" -> "三级"
            "5" -> "二级"
            "6" -> "二级"
            "7" -> "二级"
            "8" -> "一级"
            "9" -> "一级"
            "a" -> "一级"
            "z" -> "未知"
            else -> "未知级别"

        }
    }

    private fun countServerPatient(userId: String) {
        // Passes null instead of a Utils.createProgress provider, unlike the settings screens.
        ApiService.countServerPatient(userId, object : ProgressDialogCallBack<MineCount>(null) {
            override fun onSuccess(t: MineCount?) {
                // A missing field or a null response shows "0"; for example, a null t sets both
                // views to "0".
                findViewById<TextView>(R.id.signCount).text = (t?.signAmout ?: 0).toString()
                findViewById<TextView>(R.id.serverCount).text = (t?.serverAmount ?: 0).toString()
            }
        })
    }
}
