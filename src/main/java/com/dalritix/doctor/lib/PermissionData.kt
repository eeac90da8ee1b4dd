/*
 * Pairs an optional id and permission array with granted and denied callbacks.
 */
package com.dalritix.doctor.lib

data class PermissionData(
        val uuid: String? = null,
        val permission: Array<String>? = null,
        val grantedCall: () -> Unit,
        var deniedCall: () -> Unit
)
