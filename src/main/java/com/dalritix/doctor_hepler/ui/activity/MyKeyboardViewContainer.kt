/*
 * Exposes keyboardContainer, a ViewGroup that every implementing class must provide.
 */
package com.dalritix.doctor_hepler.ui.activity

import android.view.ViewGroup

interface MyKeyboardViewContainer {
    val keyboardContainer: ViewGroup
}
