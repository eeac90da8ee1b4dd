// Stand-in for EasyFloat 2.x (com.lzf.easyfloat), written from the app's callers.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {
    class Builder {
        internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
        internal var drag: ((View, MotionEvent) -> Unit)? = null
        internal var dismiss: (() -> Unit)? = null

        /** Whether the float was created, the reason if not, and its view. */
        fun createResult(action: (Boolean, String?, View?) -> Unit) {
            createResult = action
        }

        fun drag(action: (View, MotionEvent) -> Unit) {
            drag = action
        }

        fun dismiss(action: () -> Unit) {
            dismiss = action
        }
    }
}
