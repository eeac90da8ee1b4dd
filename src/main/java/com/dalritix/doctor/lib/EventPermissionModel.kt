/*
 * Bundles an activity or fragment, an id and requested permissions into one value.
 */
package com.dalritix.doctor.lib

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

data class EventPermissionModel(var context: FragmentActivity?, var fragment : Fragment?, var id: String?, val permissions: Array<String>) {

}
