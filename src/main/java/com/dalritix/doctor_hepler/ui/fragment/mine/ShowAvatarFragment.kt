/*
 * Shows the avatar screen under a top bar with a title and a back button. The confirm button and
 * the back button both pop this fragment off the back stack. A right-hand text button is also
 * added to the bar.
 */
package com.dalritix.doctor_hepler.ui.fragment.mine

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dalritix.doctor_hepler.R
import com.dalritix.doctor_hepler.base.BaseFragment

class ShowAvatarFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<RelativeLayout>(R.id.confirmButton).setOnClickListener {
            popBackStack()
        }

        getView()!!.findViewById<QMUITopBarLayout>(R.id.toolbar).addLeftBackImageButton().setOnClickListener {
            popBackStack()
        }
        getView()!!.findViewById<QMUITopBarLayout>(R.id.toolbar).setTitle(getString(R.string.setting_icon))

        // The right button's id is produced by QMUIViewHelper.generateViewId(), so it does not
        // clash with the ids already in the layout.
        getView()!!.findViewById<QMUITopBarLayout>(R.id.toolbar).addRightTextButton(getString(R.string.hospitalQueueId), QMUIViewHelper.generateViewId()).setOnClickListener {

        }
    }


    /**
     * Returning true lets this screen be closed with the drag-back gesture as well as with the
     * buttons.
     */
    override fun canDragBack(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_show_avatart
    }

}
