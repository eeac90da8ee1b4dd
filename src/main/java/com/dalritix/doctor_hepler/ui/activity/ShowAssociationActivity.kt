/*
 * Shows the signed-in user's real name and offers a join button that opens AuthActivity. The
 * companion start lets any Context launch this screen without building an intent itself.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.content.Context
import android.os.Bundle
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseActivity
import com.dalritix.doctor_hepler.model.User
import com.dalritix.doctor_hepler.ui.authentication.AuthActivity
import kotlinx.android.synthetic.main.activity_show_association.*
import org.jetbrains.anko.startActivity

/*
*
* 提示是否加入团队
*
*
* */
class ShowAssociationActivity: BaseActivity(){


    companion object {
        fun start(context: Context) {
            context.startActivity<ShowAssociationActivity>()
        }
    }


    override fun init(savedInstanceState: Bundle?) {

        // The name is read from User.getSelf() once, when the screen is set up.
        doctorNameAndRole.text = User.getSelf().realName
        confirmButtonJoin.setOnClickListener{
            startActivity<AuthActivity>()
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_association
    }
}
