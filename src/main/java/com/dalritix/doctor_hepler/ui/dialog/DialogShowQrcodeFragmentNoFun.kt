/*
 * Subclasses DialogShowQrcodeFragment and overrides its modifyView hook to hide the functionLayout
 * container with GONE, so it takes no space.
 */
package com.dalritix.doctor_hepler.ui.dialog

import android.view.View
import android.widget.LinearLayout
import com.dalritix.doctor_hepler.R

class DialogShowQrcodeFragmentNoFun :DialogShowQrcodeFragment(){

    override fun modifyView(view: View) {
        view.findViewById<LinearLayout>(R.id.functionLayout).visibility =View.GONE
    }
}
