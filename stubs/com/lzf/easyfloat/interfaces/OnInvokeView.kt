// Stand-in for EasyFloat 2.x (com.lzf.easyfloat), written from the app's callers.
package com.lzf.easyfloat.interfaces

import android.view.View

/** Called with the float's inflated layout, before it is shown. */
fun interface OnInvokeView {
    fun invoke(view: View)
}
